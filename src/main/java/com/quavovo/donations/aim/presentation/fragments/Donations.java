/*
 * Shows a list of donations fetched for a date range and payment type, with the summed amount
 * above it, and opens a detail screen when a row is tapped. The toolbar filter icon toggles a
 * panel holding two date pickers, and the payment-type tabs set currentTabName. The Apply button
 * closes the panel, shows the active filters as labels with cancel icons, and reloads the list.
 * The shared fields fromDate, toDate and currentTabName carry the filter between the pickers,
 * tabs, labels and fetchList. Each fetch replaces the list and total on success, or empties them
 * on error.
 */
package com.quavovo.donations.aim.presentation.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovo.donations.aim.R;
import com.quavovo.donations.aim.business.impl.DonationBusinessImpl;
import com.quavovo.donations.aim.callbacks.ResponseCallBack;
import com.quavovo.donations.aim.info.BaseResponseInfo;
import com.quavovo.donations.aim.info.DonationListResponseInfo;
import com.quavovo.donations.aim.presentation.activities.MainActivity;
import com.quavovo.donations.aim.presentation.adapters.DonationListAdapter;
import com.quavovo.donations.aim.utils.Alerts;
import com.quavovo.donations.aim.utils.CommonUtils;
import com.quavovo.donations.aim.utils.OnItemClickListener;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Every clickable view set up in initialization routes its click to onClick below, which
 * dispatches on the view id.
 */
public class Donations extends BaseFragment implements View.OnClickListener {

    private ImageView ivCancel, ivCancelName;
    private Button btnDateFrom, btnDateTo, btnApplyFilter;
    private TextView tvTotalAmount, tvFilterDates, tvFilterName;
    private TextView tvAll, tvCash, tvDemandDraftPayOrder, tvCheque;
    /**
     * Set in onAttach and used for the toolbar, dialogs, fragment transactions and the network
     * check; it is the hosting activity cast to MainActivity.
     */
    private MainActivity context;
    private RelativeLayout rlFilter;
    private RecyclerView rvDonationList;
    private List<DonationListResponseInfo> donationListResponseInfos;
    private DonationListAdapter donationListAdapter;
    private ProgressDialog dialog;
    private DonationDetailFragment donationDetailFragment;
    private AlertDialog.Builder builder;
    private AlertDialog popup;
    private DatePickerDialog datePickerDialog;
    /**
     * Holds the start date as a year-month-day string built by the picker, or today's date from
     * CommonUtils.getCurrentDate; fetchList sends it unchanged as the range start.
     */
    private String fromDate;
    private String toDate;
    /**
     * True while the filter panel is open: the first toolbar tap opens the panel and sets it, and
     * the next tap closes the panel and clears it.
     */
    private boolean isenableFilterLayout = false;
    /**
     * Sent to the server as the filter value, so its literal text ("all", "cash", "pay
     * order/demand draft", "cheque") matters; "all" also hides the name label.
     */
    private String currentTabName;
    /**
     * Groups the total in thousands with no decimals, e.g. 1234567 prints as "1,234,567".
     */
    private DecimalFormat formatter = new DecimalFormat("#,###,###");

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // The cast requires the host to be MainActivity; any other activity fails here with a
        // ClassCastException.
        this.context = (MainActivity) context;
        CommonUtils.hideSoftKeyboard((MainActivity) context);
    }

    private void toolbarFilter() {

        // The filter icon lives in the activity's toolbar, so it is shown here on every resume and
        // hidden again in onDetach.
        context.getToolbarFilter().setVisibility(View.VISIBLE);
        context.getToolbarFilter().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                filterVisibility();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_donations, container, false);
        initialization(view);
        return view;
    }

    private void filterVisibility() {

        // When the panel is open, closing it brings the filter labels back and refreshes their
        // text. The two helper calls then hide a label again if its filter is at its default.
        if (isenableFilterLayout) {
            rlFilter.setVisibility(View.GONE);
            ivCancel.setVisibility(View.VISIBLE);
            tvFilterDates.setVisibility(View.VISIBLE);
            tvFilterName.setVisibility(View.VISIBLE);
            ivCancelName.setVisibility(View.VISIBLE);
            filterDateTextView(fromDate, toDate);
            filterNameTextView(currentTabName);
        } else {
            // Opening the panel hides both labels and their cancel icons so that only the panel
            // shows the filter controls.
            rlFilter.setVisibility(View.VISIBLE);
            ivCancel.setVisibility(View.GONE);
            tvFilterDates.setVisibility(View.GONE);
            tvFilterName.setVisibility(View.GONE);
            ivCancelName.setVisibility(View.GONE);
        }
        // Flipped here. The Apply button hides rlFilter and clears this flag.
        isenableFilterLayout = !isenableFilterLayout;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Each resume resets the screen: the title, the toolbar filter, the "all" tab, and a fetch
        // with empty dates. Dates picked earlier stay in the fields and buttons but are not used
        // for this load.
        context.getToolbarTitle().setText(getResources().getString(R.string.donations));
        toolbarFilter();
        tvAllSelected();
        currentTabName = "all";
        String startDate = "";
        String endDate = "";
        fetchList(startDate, endDate, currentTabName);
    }

    @Override
    public void onDetach() {

        super.onDetach();
        // Undoes the toolbar change made in onResume so the filter icon does not remain on other
        // screens.
        context.getToolbarFilter().setVisibility(View.GONE);
    }

    private void initialization(View view) {

        // Created once per view and reused by fetchList to show and dismiss the loading spinner.
        dialog = new ProgressDialog(context);
        tvTotalAmount = view.findViewById(R.id.tv_amount);
        tvFilterDates = view.findViewById(R.id.tv_filter_dates);
        rlFilter = view.findViewById(R.id.rl_filter);
        ivCancel = view.findViewById(R.id.iv_cancel);
        tvAll = view.findViewById(R.id.tv_all);
        tvCash = view.findViewById(R.id.tv_cash);
        tvDemandDraftPayOrder = view.findViewById(R.id.tv_demand_draft_pay_order);
        tvCheque = view.findViewById(R.id.tv_cheque);
        tvFilterName = view.findViewById(R.id.tv_filter_name);
        ivCancelName = view.findViewById(R.id.iv_cancel_name);
        btnDateFrom = view.findViewById(R.id.btn_date_from);
        btnDateTo = view.findViewById(R.id.btn_date_to);
        // Both buttons start with today's date in display form, while fromDate and toDate hold the
        // same day in the format the request uses.
        btnDateFrom.setText(CommonUtils.getCurrentDateWithMonthName());
        btnDateTo.setText(CommonUtils.getCurrentDateWithMonthName());
        fromDate = CommonUtils.getCurrentDate();
        toDate = CommonUtils.getCurrentDate();
        btnApplyFilter = view.findViewById(R.id.btn_apply_filter);
        rvDonationList = view.findViewById(R.id.rv_donation_list);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvDonationList.setLayoutManager(llm);
        btnDateFrom.setOnClickListener(this);
        btnDateTo.setOnClickListener(this);
        btnApplyFilter.setOnClickListener(this);
        ivCancel.setOnClickListener(this);
        ivCancelName.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        tvCash.setOnClickListener(this);
        tvDemandDraftPayOrder.setOnClickListener(this);
        tvCheque.setOnClickListener(this);
    }

    private void fetchList(String fromDate, String toDate, String filterBy) {

        // Checks run in order: no network shows the connection alert, then a failed date check
        // shows the check_date alert; only when both pass is the request made.
        if (CommonUtils.isNetworkAvailable(context)) {
            if (CommonUtils.validateDates(fromDate, toDate)) {
                CommonUtils.showProgressDialog(dialog, "Loading...", context);
                DonationBusinessImpl donationBusiness = new DonationBusinessImpl();
                donationBusiness.getDonationsList(fromDate, toDate, filterBy, new ResponseCallBack<List<DonationListResponseInfo>>() {

                    @Override
                    public void onSuccess(List<DonationListResponseInfo> body) {

                        // Dismissing before building the adapter keeps the spinner from staying up
                        // if the adapter work throws.
                        CommonUtils.dismissProgressDialog(dialog);
                        setRecyclerViewAdapter(body);
                    }

                    @Override
                    public void onError(BaseResponseInfo baseResponseInfo) {

                        CommonUtils.dismissProgressDialog(dialog);
                        // The list is still null before the first successful load. Because the
                        // adapter is created together with it, a non-null list means the adapter
                        // can be notified safely.
                        if (donationListResponseInfos != null) {
                            donationListResponseInfos.clear();
                            donationListAdapter.notifyDataSetChanged();
                        }
                        // On any error the total is reset to zero, so it never shows a sum for a
                        // list that has been cleared.
                        tvTotalAmount.setText("Rs. 0");
                        Alerts.dialogue(context, baseResponseInfo.getMessage());
                    }
                });
            } else {
                Alerts.dialogue(context, getResources().getString(R.string.check_date));
            }
        } else {
            Alerts.dialogue(context, getResources().getString(R.string.internet_connection));
        }
    }

    private void setRecyclerViewAdapter(List<DonationListResponseInfo> body) {

        // Copies the response into a fresh list and builds a new adapter on every load, instead of
        // updating the old one; the click listener below reads from this field.
        donationListResponseInfos = new ArrayList<>();
        donationListResponseInfos.addAll(body);
        int amount = 0;
        // Sums getAmount over all rows into an int. An empty response gives a total of 0 and an
        // empty list.
        for (int i = 0; i < donationListResponseInfos.size(); i++) {
            amount += donationListResponseInfos.get(i).getAmount();
        }
        tvTotalAmount.setText("Rs. " + formatter.format(amount));
        donationListAdapter = new DonationListAdapter(donationListResponseInfos);
        rvDonationList.setAdapter(donationListAdapter);
        donationListAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                // A new detail fragment is created per tap, carrying the tapped row as a
                // Parcelable under the donation_detail string key.
                donationDetailFragment = new DonationDetailFragment();
                Bundle bundle = new Bundle();
                bundle.putParcelable(getResources().getString(R.string.donation_detail), donationListResponseInfos.get(position));
                donationDetailFragment.setArguments(bundle);
                donationDetail();
            }
        });
    }

    private void fromDate() {

        // The picker always opens on today's date, not on the date chosen before.
        Calendar now = Calendar.getInstance();
        // One DatePickerDialog instance is shared by both date buttons. It is created on first
        // use, and later calls rebind its listener with initialize, so the last-opened button
        // decides which field the next choice writes.
        if (datePickerDialog == null) {
            datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                    // The picker's month is zero-based, so it is shifted by one and padded to two
                    // digits, e.g. monthOfYear 2 becomes "3" and then "03". The day is appended
                    // without padding.
                    String month = String.valueOf(monthOfYear + 1);
                    if (month.length() == 1) {
                        month = "0" + month;
                    }
                    fromDate = "" + year + "-" + month + "-" + dayOfMonth;
                    // The padded month string converts back to a number for the month name, e.g.
                    // "03" gives 3, and the button shows "day monthName year".
                    String monthName = CommonUtils.getMonth(Integer.valueOf(month));
                    btnDateFrom.setText("" + dayOfMonth + " " + monthName + " " + year);
                }
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        } else {
            datePickerDialog.initialize(new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                    String month = String.valueOf(monthOfYear + 1);
                    if (month.length() == 1) {
                        month = "0" + month;
                    }
                    fromDate = "" + year + "-" + month + "-" + dayOfMonth;
                    String monthName = CommonUtils.getMonth(Integer.valueOf(month));
                    btnDateFrom.setText("" + dayOfMonth + " " + monthName + " " + year);
                }
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        }
        // Accent color and show are applied on both paths, because the reused instance needs them
        // every time it opens.
        datePickerDialog.setAccentColor(Color.parseColor("#117C18"));
        // The dialog is shown through the activity's platform FragmentManager, not the support
        // manager used for the detail screen.
        datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    private void toDate() {

        // Mirrors fromDate() but writes toDate and btnDateTo. Since the picker instance is shared,
        // opening this one replaces the listener set by the start-date picker.
        Calendar now = Calendar.getInstance();
        if (datePickerDialog == null) {
            datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                    // Same zero-based month shift and two-digit padding as for the start date.
                    String month = String.valueOf(monthOfYear + 1);
                    if (month.length() == 1) {
                        month = "0" + month;
                    }
                    toDate = "" + year + "-" + month + "-" + dayOfMonth;
                    String monthName = CommonUtils.getMonth(Integer.valueOf(month));
                    btnDateTo.setText("" + dayOfMonth + " " + monthName + " " + year);
                }
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        } else {
            datePickerDialog.initialize(new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                    String month = String.valueOf(monthOfYear + 1);
                    if (month.length() == 1) {
                        month = "0" + month;
                    }
                    // Same date string construction as the start date, written to toDate instead.
                    toDate = "" + year + "-" + month + "-" + dayOfMonth;
                    String monthName = CommonUtils.getMonth(Integer.valueOf(month));
                    btnDateTo.setText("" + dayOfMonth + " " + monthName + " " + year);
                }
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        }
        // Re-applied on each opening for the same reason as in fromDate().
        datePickerDialog.setAccentColor(Color.parseColor("#117C18"));
        datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    private void filterDateTextView(String startDate, String endDate) {

        // The label reads "start  to  end" with two spaces on each side, and the equality checks
        // below depend on that spacing.
        tvFilterDates.setText("" + startDate + "  to  " + endDate);
        // The date label and its cancel icon are hidden in three cases: the range is today to
        // today (the default), the dates fail validation, or the text is just "to". Otherwise both
        // are shown.
        if (tvFilterDates.getText().equals(CommonUtils.getCurrentDate() + "  to  " + CommonUtils.getCurrentDate()) || CommonUtils.validateDates(startDate, endDate) == false || tvFilterDates.getText().equals("to")) {
            tvFilterDates.setVisibility(View.GONE);
            ivCancel.setVisibility(View.GONE);
        } else {
            tvFilterDates.setVisibility(View.VISIBLE);
            ivCancel.setVisibility(View.VISIBLE);
        }
    }

    private void filterNameTextView(String name) {

        tvFilterName.setText(name);
        // The name label is hidden for "all", because that tab means no payment-type filter is
        // active.
        if (tvFilterName.getText().equals("all")) {
            tvFilterName.setVisibility(View.GONE);
            ivCancelName.setVisibility(View.GONE);
        } else {
            tvFilterName.setVisibility(View.VISIBLE);
            ivCancelName.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

        // Tab taps only change the highlight and currentTabName; nothing reloads until Apply or a
        // cancel icon is pressed.
        switch (view.getId()) {

            case R.id.btn_apply_filter:
                callForApplyButton();
                break;

            case R.id.btn_date_from:
                fromDate();
                break;

            case R.id.btn_date_to:
                toDate();
                break;

            case R.id.iv_cancel:
                onCancel();
                break;

            case R.id.iv_cancel_name:
                onCancelName();
                break;

            case R.id.tv_all:
                tvAllSelected();
                break;

            case R.id.tv_cash:
                tvCashSelected();
                break;

            case R.id.tv_demand_draft_pay_order:
                tvDemandAndPayOderSelected();
                break;

            case R.id.tv_cheque:
                tvChequeSelected();
                break;
        }
    }

    private void tvAllSelected() {

        // Each tab method sets one tab to the selected drawable with white text and resets the
        // other three to the unselected style, so exactly one tab looks selected.
        currentTabName = "all";
        tvAll.setBackgroundResource(R.drawable.bg_tab_black_selected);
        tvAll.setTextColor(getResources().getColor(R.color.White));
        tvCash.setBackgroundResource(R.drawable.bg_tab_black);
        tvCash.setTextColor(getResources().getColor(R.color.btn_tab));
        tvDemandDraftPayOrder.setBackgroundResource(R.drawable.bg_tab_black);
        tvDemandDraftPayOrder.setTextColor(getResources().getColor(R.color.btn_tab));
        tvCheque.setBackgroundResource(R.drawable.bg_tab_black);
        tvCheque.setTextColor(getResources().getColor(R.color.btn_tab));
    }

    private void tvCashSelected() {

        // This tab's filter value is "cash".
        currentTabName = "cash";
        tvAll.setBackgroundResource(R.drawable.bg_tab_black);
        tvAll.setTextColor(getResources().getColor(R.color.btn_tab));
        tvCash.setBackgroundResource(R.drawable.bg_tab_black_selected);
        tvCash.setTextColor(getResources().getColor(R.color.White));
        tvDemandDraftPayOrder.setBackgroundResource(R.drawable.bg_tab_black);
        tvDemandDraftPayOrder.setTextColor(getResources().getColor(R.color.btn_tab));
        tvCheque.setBackgroundResource(R.drawable.bg_tab_black);
        tvCheque.setTextColor(getResources().getColor(R.color.btn_tab));
    }

    private void tvDemandAndPayOderSelected() {

        // This literal is both the request filter value and the text shown in the name label.
        currentTabName = "pay order/demand draft";
        tvAll.setBackgroundResource(R.drawable.bg_tab_black);
        tvAll.setTextColor(getResources().getColor(R.color.btn_tab));
        tvCash.setBackgroundResource(R.drawable.bg_tab_black);
        tvCash.setTextColor(getResources().getColor(R.color.btn_tab));
        tvDemandDraftPayOrder.setBackgroundResource(R.drawable.bg_tab_black_selected);
        tvDemandDraftPayOrder.setTextColor(getResources().getColor(R.color.White));
        tvCheque.setBackgroundResource(R.drawable.bg_tab_black);
        tvCheque.setTextColor(getResources().getColor(R.color.btn_tab));
    }

    private void tvChequeSelected() {

        // This tab's filter value is "cheque".
        currentTabName = "cheque";
        tvAll.setBackgroundResource(R.drawable.bg_tab_black);
        tvAll.setTextColor(getResources().getColor(R.color.btn_tab));
        tvCash.setBackgroundResource(R.drawable.bg_tab_black);
        tvCash.setTextColor(getResources().getColor(R.color.btn_tab));
        tvDemandDraftPayOrder.setBackgroundResource(R.drawable.bg_tab_black);
        tvDemandDraftPayOrder.setTextColor(getResources().getColor(R.color.btn_tab));
        tvCheque.setBackgroundResource(R.drawable.bg_tab_black_selected);
        tvCheque.setTextColor(getResources().getColor(R.color.White));
    }

    private void callForApplyButton() {

        String startDate = fromDate;
        String endDate = toDate;
        rlFilter.setVisibility(View.GONE);
        // Cleared here as well, so the next toolbar tap opens the panel instead of trying to close
        // it.
        isenableFilterLayout = false;
        // The labels are updated from the same values that are fetched, so what is displayed
        // matches the request.
        filterDateTextView(startDate, endDate);
        filterNameTextView(currentTabName);
        fetchList(startDate, endDate, currentTabName);
    }

    private void onCancel() {

        // Clearing the date filter keeps the selected payment type and resets both buttons to
        // today.
        ivCancel.setVisibility(View.GONE);
        tvFilterDates.setVisibility(View.GONE);
        btnDateFrom.setText(CommonUtils.getCurrentDateWithMonthName());
        btnDateTo.setText(CommonUtils.getCurrentDateWithMonthName());
        // The fetch runs with empty dates, meaning no date range. The fields are then set back to
        // today so a later Apply starts from today, not from empty strings.
        fromDate = "";
        toDate = "";
        String startDate = "";
        String endDate = "";
        fetchList(startDate, endDate, currentTabName);
        fromDate = CommonUtils.getCurrentDate();
        toDate = CommonUtils.getCurrentDate();
    }

    private void onCancelName() {

        // Clearing the payment-type filter keeps the chosen date range and switches back to the
        // "all" tab before reloading.
        ivCancelName.setVisibility(View.GONE);
        tvFilterName.setVisibility(View.GONE);
        String startDate = fromDate;
        String endDate = toDate;
        currentTabName = "all";
        // tvAllSelected also sets currentTabName to "all", so the fetch below uses "all" either
        // way.
        tvAllSelected();
        fetchList(startDate, endDate, currentTabName);
    }

    private void donationDetail() {

        // The detail fragment is added only if one is not already on top of the container, so a
        // quick second tap does not stack a second copy.
        Fragment fragment = context.getSupportFragmentManager().findFragmentById(R.id.container);
        if (!(fragment instanceof DonationDetailFragment)) {
            // Using add rather than replace keeps this list fragment beneath the detail screen,
            // and the back-stack entry lets the back press return to it with the reverse slide
            // animations.
            context.getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right).
                    add(R.id.container, donationDetailFragment).addToBackStack(getResources().getString(R.string.donation_detail)).commit();
            // Running the transaction at once means findFragmentById sees the new detail fragment
            // on the very next tap.
            context.getSupportFragmentManager().executePendingTransactions();
        }
    }


    @Override
    public boolean onBackPressed() {
        // Returns false on every call.
        return false;
    }
}
