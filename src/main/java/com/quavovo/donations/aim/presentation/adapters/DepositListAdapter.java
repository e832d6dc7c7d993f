/*
 * Binds a list of deposit records to RecyclerView rows and reports row taps to an outside
 * listener. The adapter keeps the caller's list and reads it directly for the row count and for
 * each bind. onCreateViewHolder inflates a row and its ViewHolder looks up the child views once.
 * onBindViewHolder then fills the status icon, status text, date, slip number and formatted
 * amount. A tap on a row goes to the listener given through setOnItemClickListener, along with the
 * position the row was bound at.
 */
package com.quavovo.donations.aim.presentation.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavovo.donations.aim.R;
import com.quavovo.donations.aim.info.DepositListResponse;
import com.quavovo.donations.aim.utils.OnItemClickListener;

import java.text.DecimalFormat;
import java.util.List;

public class DepositListAdapter extends RecyclerView.Adapter<DepositListAdapter.ViewHolder> {

    //variables
    private List<DepositListResponse> depositListResponses;
    // for formatting interger with , after every 3 digits
    private DecimalFormat formatter = new DecimalFormat("#,###,###");
    //For itemclicklistener from activity
    private OnItemClickListener mItemClickListener;

    //parametrize constructor for initlization
    public DepositListAdapter(List<DepositListResponse> depositListResponses) {
        // The list itself is stored, not a copy, so it must not be null, because getItemCount
        // calls size() on it.
        this.depositListResponses = depositListResponses;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false applies the parent's layout params and leaves adding
        // the row to RecyclerView.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.deposit_list_item, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Status is matched ignoring case: "pending" gets the red icon and "approved" the blue
        // one. Any other status clears the icon that a recycled row had.
        if ((depositListResponses.get(position).getStatus()).equalsIgnoreCase("pending"))
            holder.ivStatus.setImageResource(R.drawable.red);
        else if ((depositListResponses.get(position).getStatus()).equalsIgnoreCase("approved"))
            holder.ivStatus.setImageResource(R.drawable.blue);
        else
            holder.ivStatus.setImageDrawable(null);

        // Shows the status, then " - ", then the payment method.
        holder.tvStatus.setText(depositListResponses.get(position).getStatus() + " - " + depositListResponses.get(position).getPaymentMethod());
        holder.tvDepositDate.setText(depositListResponses.get(position).getDepositDate());
        holder.tvDepositSlip.setText("Slip # " + depositListResponses.get(position).getDepositSlip());
        // The #,###,### pattern puts a comma every three digits from the right, so 1234567 shows
        // as "Rs. 1,234,567" and 500 as "Rs. 500". The pattern has no fraction part, so any
        // decimals are rounded away.
        holder.tvDepositAmount.setText("Rs. " + formatter.format(depositListResponses.get(position).getDepositAmount()));

        // A fresh listener is attached on each bind, so a recycled row reports the position it was
        // last bound to, not the one it was created for.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // setOnItemClickListener must be called before any row can be tapped, because the
                // listener is used directly here.
                mItemClickListener.onItemClick(view, position);

            }
        });

    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getItemCount() {

        // An empty list gives zero rows, and onBindViewHolder is then never called.
        return depositListResponses.size();
    }

    //Holder class for views of list
    public class ViewHolder extends RecyclerView.ViewHolder implements OnItemClickListener {
        private TextView tvStatus;
        private ImageView ivStatus;
        private TextView tvDepositDate;
        private TextView tvDepositSlip;
        private TextView tvDepositAmount;

        /**
         * The child views are looked up once per holder, so each bind only sets their contents.
         */
        private ViewHolder(View v) {

            super(v);
            ivStatus = (ImageView) v.findViewById(R.id.iv_status);
            tvStatus = (TextView) v.findViewById(R.id.tv_Status);
            tvDepositDate = (TextView) v.findViewById(R.id.tv_deposit_date);
            tvDepositSlip = (TextView) v.findViewById(R.id.tv_deposit_slip);
            tvDepositAmount = (TextView) v.findViewById(R.id.tv_deposit_amount);

        }

        @Override
        public void onItemClick(View view, int position) {
            // Passes the holder's own current position to the adapter's listener instead of the
            // position argument.
            mItemClickListener.onItemClick(view, getPosition());
        }

    }
}
