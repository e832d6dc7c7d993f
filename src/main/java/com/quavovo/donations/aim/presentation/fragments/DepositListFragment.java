/*
 * Fetches the deposit slips from DonationBusinessImpl each time the fragment resumes, lists them
 * in a vertical RecyclerView and shows their summed amount. onAttach keeps the MainActivity,
 * onCreateView sets up the list, and onResume triggers the request. Its success callback builds a
 * fresh adapter and total. Tapping a row packs that deposit into a bundle and swaps in a
 * DepositDetailFragment on the back stack. Coming back from the detail screen resumes this
 * fragment, so the list is fetched again.
 */
package com.quavovo.donations.aim.presentation.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovo.donations.aim.R;
import com.quavovo.donations.aim.business.impl.DonationBusinessImpl;
import com.quavovo.donations.aim.callbacks.ResponseCallBack;
import com.quavovo.donations.aim.info.BaseResponseInfo;
import com.quavovo.donations.aim.info.DepositListResponse;
import com.quavovo.donations.aim.info.DepositListResponseInfo;
import com.quavovo.donations.aim.presentation.activities.MainActivity;
import com.quavovo.donations.aim.presentation.adapters.DepositListAdapter;
import com.quavovo.donations.aim.utils.Alerts;
import com.quavovo.donations.aim.utils.CommonUtils;
import com.quavovo.donations.aim.utils.OnItemClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class DepositListFragment extends BaseFragment {

    /**
     * Set in onAttach and used by every later step, including the progress dialog and the fragment
     * transactions.
     */
    private MainActivity context;
    private ProgressDialog dialog;
    private RecyclerView rvDepositSlip;
    private TextView tvAmount;
    private DecimalFormat formatter = new DecimalFormat("#,###,###");
    private DepositListAdapter depositListAdapter;
    /**
     * Copy of the last successful response; it stays null until the first success, which is why
     * onError checks it before clearing.
     */
    private List<DepositListResponse> depositListResponses;
    private DepositDetailFragment depositDetailFragment;

    public DepositListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning from the detail screen reloads the list from the
        // server.
        getDepositSlips();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deposit_list, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        dialog = new ProgressDialog(context);
        rvDepositSlip = view.findViewById(R.id.rv_depost_list);
        tvAmount = view.findViewById(R.id.tv_amount);

        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvDepositSlip.setLayoutManager(llm);

    }

    private void getDepositSlips() {

        // Without a network no request is made: the alert is shown and any list already on screen
        // stays as it is.
        if (CommonUtils.isNetworkAvailable(context)) {
            CommonUtils.showProgressDialog(dialog, "Loading...", context);
            DonationBusinessImpl donationBusiness = new DonationBusinessImpl();
            donationBusiness.getDepositSlips(new ResponseCallBack<DepositListResponseInfo>() {
                @Override
                public void onSuccess(DepositListResponseInfo body) {
                    CommonUtils.dismissProgressDialog(dialog);
                    setRecyclerViewAdapter(body.getDetails());
                }

                @Override
                public void onError(BaseResponseInfo baseResponseInfo) {
                    CommonUtils.dismissProgressDialog(dialog);
                    // Clears a previously loaded list so stale rows are not shown next to the
                    // error. The adapter exists whenever this list is non-null, because
                    // setRecyclerViewAdapter sets both together.
                    if (depositListResponses != null) {
                        depositListResponses.clear();
                        depositListAdapter.notifyDataSetChanged();
                    }

                    tvAmount.setText("Rs. 0");

                    Alerts.dialogue(context, baseResponseInfo.getMessage());
                }
            });

        } else {
            Alerts.dialogue(context, getResources().getString(R.string.internet_connection));
        }

    }

    /**
     * A new list and a new adapter are created on each successful fetch instead of updating the
     * old ones.
     */
    private void setRecyclerViewAdapter(List<DepositListResponse> body) {
        depositListResponses = new ArrayList<>();
        depositListResponses.addAll(body);

        depositListAdapter = new DepositListAdapter(depositListResponses);
        rvDepositSlip.setAdapter(depositListAdapter);

        depositListAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The parcelable key, the deposit_detail string, must match the one
                // DepositDetailFragment reads in onCreateView.
                depositDetailFragment = new DepositDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable(getResources().getString(R.string.deposit_detail), depositListResponses.get(position));
                depositDetailFragment.setArguments(bundle);
                depositDetail();
            }
        });

        // Sums every deposit amount; for amounts 1000 and 2500 the label reads "Rs.3,500".
        int amount = 0;
        for (int i = 0; i < depositListResponses.size(); i++) {
            amount += depositListResponses.get(i).getDepositAmount();
        }
        tvAmount.setText("Rs." + formatter.format(amount));
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (MainActivity) context;
        ((MainActivity) context).getToolbarTitle().setText(getResources().getString(R.string.deposit_slips));
        ((MainActivity) context).getToolbarFilter().setVisibility(View.GONE);
        CommonUtils.hideSoftKeyboard((MainActivity) context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void depositDetail() {
        Fragment fragment = context.getSupportFragmentManager().findFragmentById(R.id.container);
        // Skips the transaction when the container already holds a detail screen, so a second
        // quick tap does not push a second copy.
        if (!(fragment instanceof DepositDetailFragment)) {
            context.getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right)
                    .replace(R.id.container, depositDetailFragment)
                    .addToBackStack(getResources().getString(R.string.deposit_detail))
                    .commit();
            // Runs the commit at once, so on the next tap findFragmentById already sees the detail
            // fragment.
            context.getSupportFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, unlike the two detail screens, which reset the toolbar and return true.
        return false;
    }
}
