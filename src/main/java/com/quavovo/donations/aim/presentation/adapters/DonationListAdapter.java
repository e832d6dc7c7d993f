/*
 * Binds a list of donation records to RecyclerView rows and passes row taps to a listener set from
 * outside. The adapter holds the caller's list, and getItemCount and onBindViewHolder read it
 * directly. Each row is inflated once per ViewHolder and then refilled on each bind with the name,
 * type, amount in grouped digits, and received date. A tap reports the bound position to the
 * listener set through setOnItemClickListener.
 */
package com.quavovo.donations.aim.presentation.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovo.donations.aim.R;
import com.quavovo.donations.aim.info.DonationListResponseInfo;
import com.quavovo.donations.aim.utils.OnItemClickListener;

import java.text.DecimalFormat;
import java.util.List;

public class DonationListAdapter extends RecyclerView.Adapter<DonationListAdapter.ViewHolder> {

    // for navigating from outside activity
    private OnItemClickListener mItemClickListener;
    /**
     * Stored as given, not copied, and must not be null, since getItemCount calls size() on it.
     */
    private List<DonationListResponseInfo> donationListResponseInfos;
    // for formatting interger with , after every 3 digits
    private DecimalFormat formatter = new DecimalFormat("#,###,###");

    public DonationListAdapter(List<DonationListResponseInfo> donationListResponseInfos) {

        this.donationListResponseInfos = donationListResponseInfos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.donation_list_item, parent, false);

        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.tvName.setText(donationListResponseInfos.get(position).getName());
        holder.tvType.setText(donationListResponseInfos.get(position).getType());
        // Grouping puts a comma every three digits, so 2500000 shows as "Rs. 2,500,000". Any
        // decimals are rounded away because the pattern has no fraction part.
        holder.tvAmount.setText("Rs. " + formatter.format(donationListResponseInfos.get(position).getAmount()));
        holder.tvReceivedDate.setText(donationListResponseInfos.get(position).getRecv_date());


        // The click listener is replaced on each bind, so a recycled row reports its latest
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener must already be set through setOnItemClickListener, because it is
                // called directly here.
                mItemClickListener.onItemClick(view, position);

            }
        });

    }

    //Custom Click Listener
    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getItemCount() {

        return donationListResponseInfos.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder implements OnItemClickListener {
        private TextView tvType;
        private TextView tvName;
        private TextView tvAmount;
        private TextView tvReceivedDate;

        /**
         * Finds the four text views once, so binding does not search the row again.
         */
        private ViewHolder(View v) {

            super(v);

            tvType = (TextView) v.findViewById(R.id.tv_type);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvAmount = (TextView) v.findViewById(R.id.tv_amount);
            tvReceivedDate = (TextView) v.findViewById(R.id.tv_rec_date);

        }

        @Override
        public void onItemClick(View view, int position) {
            // Forwards the holder's current position to the adapter's listener and ignores the
            // position argument.
            mItemClickListener.onItemClick(view, getPosition());
        }
    }
}
