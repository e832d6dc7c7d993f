/*
 * The adapter keeps the caller's list reference and reads it at bind time, so the caller must
 * notify the adapter after changing that list. onCreateViewHolder inflates a row, and ViewHolder
 * caches its five TextViews. onBindViewHolder fills them and wires a click that reports the row
 * position to the listener given to setOnItemClickListener.
 */
package com.quavovo.donations.aim.presentation.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovo.donations.aim.R;
import com.quavovo.donations.aim.info.ChequeListResponseInfo;
import com.quavovo.donations.aim.utils.OnItemClickListener;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Binds each ChequeListResponseInfo to a cheque_list_item row showing donor, bank, cheque number,
 * amount and received date.
 */
public class ChequeListAdapter extends RecyclerView.Adapter<ChequeListAdapter.ViewHolder> {

    private List<ChequeListResponseInfo> chequeListResponseInfos;
    // for formatting interger with , after every 3 digits
    private DecimalFormat formatter = new DecimalFormat("#,###,###");
    /**
     * Set through setOnItemClickListener before rows can be tapped, because onClick calls it with
     * no null check.
     */
    private OnItemClickListener mItemClickListener;

    public ChequeListAdapter(List<ChequeListResponseInfo> chequeListResponseInfos) {
        this.chequeListResponseInfos = chequeListResponseInfos;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent still supplies
        // the layout params.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cheque_list_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ChequeListResponseInfo cheque = chequeListResponseInfos.get(position);
        holder.tvName.setText(cheque.getName());
        holder.tvBankName.setText(cheque.getBankName());
        // Labels are built here: amount 25000 shows as "Rs. 25,000", and draft number 00123 shows
        // as "Cheque # 00123".
        holder.tvChequeNo.setText("Cheque # " + cheque.getChequeDraftNo());
        holder.tvAmount.setText("Rs. " + formatter.format(cheque.getAmount()));
        holder.tvReceivedDate.setText(cheque.getRecvDate());

        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Reports the position captured at bind time, an index into the list given to the
                // constructor.
                mItemClickListener.onItemClick(view, position);
            }
        });
    }

    public void setOnItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no rows.
        return chequeListResponseInfos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvBankName;
        private TextView tvChequeNo;
        private TextView tvAmount;
        private TextView tvReceivedDate;

        /**
         * Looks up the five views once for each inflated row, so binding needs no findViewById.
         */
        private ViewHolder(View v) {
            super(v);
            tvName = (TextView) v.findViewById(R.id.tv_name);
            tvBankName = (TextView) v.findViewById(R.id.tv_bank_name);
            tvChequeNo = (TextView) v.findViewById(R.id.tv_cheque_no);
            tvAmount = (TextView) v.findViewById(R.id.tv_cheque_amount);
            tvReceivedDate = (TextView) v.findViewById(R.id.tv_rec_date);
        }
    }
}
