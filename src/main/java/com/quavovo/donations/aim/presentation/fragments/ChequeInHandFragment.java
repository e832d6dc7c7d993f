/*
 * Lists the cheques in hand on a screen with a total amount, then lets the user record a bank
 * deposit for one of them through a popup form. Each resume fetches the cheques and fills the list
 * and the total. Tapping a row stores that cheque's id and opens the deposit popup with its amount
 * filled in. The popup's fields, account spinner and date picker write into shared fields
 * (accountId, selectDate and the EditTexts), which the validation and request-building methods
 * later read. Submitting needs a confirmation, then posts the deposit and, on success, closes the
 * popup and fetches the list again.
 */
package com.quavovo.donations.aim.presentation.fragments;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovo.donations.aim.R;
import com.quavovo.donations.aim.business.impl.DonationBusinessImpl;
import com.quavovo.donations.aim.callbacks.ResponseCallBack;
import com.quavovo.donations.aim.info.AccountsResponseInfo;
import com.quavovo.donations.aim.info.AuthenticationResponseInfo;
import com.quavovo.donations.aim.info.BaseResponseInfo;
import com.quavovo.donations.aim.info.ChequeInHandResponseInfo;
import com.quavovo.donations.aim.info.ChequeListResponseInfo;
import com.quavovo.donations.aim.info.DonationRequestInfo;
import com.quavovo.donations.aim.info.DonationResponseInfo;
import com.quavovo.donations.aim.presentation.activities.MainActivity;
import com.quavovo.donations.aim.presentation.adapters.ChequeListAdapter;
import com.quavovo.donations.aim.utils.Alerts;
import com.quavovo.donations.aim.utils.CommonUtils;
import com.quavovo.donations.aim.utils.OnItemClickListener;
import com.quavovo.donations.aim.utils.Preference;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ChequeInHandFragment extends BaseFragment {

    /**
     * Id of the cheque row last tapped, set in the list's click handler before the popup opens and
     * sent as the donation id.
     */
    private String donationId;
    /**
     * Id of the account picked in the spinner, or "-1" when the spinner reports position -1; stays
     * null until a selection event fires.
     */
    private String accountId;
    private DatePickerDialog datePickerDialog;
    private TextView tvAmount;
    private RecyclerView rvChequeList;
    private ProgressDialog dialog;
    /**
     * Deposit date sent to the server: set to the current date each time the popup opens and
     * replaced by the zero-padded picker value when a valid date is chosen.
     */
    private String selectDate;

    /**
     * Host activity stored in onAttach, which runs before onCreateView, so the Preference and
     * dialogs built from it get a non-null context; a host that is not a MainActivity makes the
     * cast throw.
     */
    private MainActivity context;
    private AlertDialog popup;
    private EditText etDepositNumber;
    private EditText etDepositAmount;
    private EditText etBranchCode;
    private Preference preference;
    private Button btnSelectDate;
    private MaterialSpinner spinnerAccountId;
    private AlertDialog.Builder builder;
    private ArrayList<String> listAccountId;
    private ArrayAdapter<String> accountAdapter;
    /**
     * Groups the total with commas, e.g. 1234567 becomes "1,234,567"; there is no decimal part in
     * the pattern.
     */
    private DecimalFormat formatter = new DecimalFormat("#,###,###");
    private RelativeLayout rlMain, rlNoRecord;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cheque_in_hand, container, false);
        preference = new Preference(context);
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the list and total are refreshed whenever
        // the screen comes back into view.
        fetchChequeInHand();
    }

    private void initView(View view) {
        dialog = new ProgressDialog(context);
        tvAmount = view.findViewById(R.id.tv_amount);
        rvChequeList = view.findViewById(R.id.rv_cheque_list);
        LinearLayoutManager llm = new LinearLayoutManager(context);
        llm.setOrientation(LinearLayoutManager.VERTICAL);
        rvChequeList.setLayoutManager(llm);
        rlMain = view.findViewById(R.id.rl_main);
        rlNoRecord = view.findViewById(R.id.rl_no_record);
    }

    /**
     * Shows the loading dialog, then swaps between the list layout and the no-record layout
     * depending on the answer; only code 204 shows the empty layout.
     */
    private void fetchChequeInHand() {
        CommonUtils.showProgressDialog(dialog, "Loading...", context);
        DonationBusinessImpl donationBusiness = new DonationBusinessImpl();
        donationBusiness.fetchChequeInHand(new ResponseCallBack<ChequeInHandResponseInfo>() {

            @Override
            public void onSuccess(ChequeInHandResponseInfo body) {
                CommonUtils.dismissProgressDialog(dialog);
                rlMain.setVisibility(View.VISIBLE);
                rlNoRecord.setVisibility(View.GONE);
                // The main layout is made visible again here because an earlier 204 answer may
                // have hidden it.
                setRecyclerViewAdapter(body.getChequeList());
            }

            @Override
            public void onError(BaseResponseInfo baseResponseInfo) {
                CommonUtils.dismissProgressDialog(dialog);
                // Codes other than 204 and 401 only dismiss the progress dialog and leave the
                // screen as it was.
                switch (baseResponseInfo.getCode()) {
                    case 204:
                        rlMain.setVisibility(View.GONE);
                        rlNoRecord.setVisibility(View.VISIBLE);
                        break;
                    case 401:
                        Alerts.dialogue(context, baseResponseInfo.getMessage());
                        break;
                }
            }
        });
    }

    /**
     * Builds the date picker once and on later calls re-initializes the same instance with a fresh
     * listener and today's date as the starting point.
     */
    private void selectDate() {
        final Calendar now = Calendar.getInstance();

        if (datePickerDialog == null) {
            datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                    // Pads the month to two digits: monthOfYear is zero-based, so 2 becomes "3"
                    // and then "03".
                    String monthNumber = String.valueOf(monthOfYear + 1);
                    if (monthNumber.length() == 1) {
                        monthNumber = "0" + monthNumber;
                    }
                    // strDate is not padded (month 3, day 5 give "-3-5"); it is only used to
                    // compare against today through CommonUtils.validateAfterDate.
                    final String strDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    boolean isAfter = CommonUtils.validateAfterDate(strDate, CommonUtils.getCurrentDate());
                    if (isAfter) {
                        // Only when the check passes does selectDate change; day 5 is padded to
                        // "05", so month 3 day 5 ends in "-03-05".
                        selectDate = year + "-" + monthNumber + "-" + (dayOfMonth < 10 ? "0" : "") + dayOfMonth;
                        String monthName = CommonUtils.getMonth(Integer.valueOf(monthNumber));
                        btnSelectDate.setText(dayOfMonth + " " + monthName + " " + year);
                    } else {
                        // A rejected date leaves both selectDate and the button text at their
                        // previous values.
                        Alerts.dialogue(context, "Please select current date");
                    }
                }
            },
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            );

        } else {
            // Same handling as the first-time branch; the listener is replaced so it writes to the
            // current popup's date button.
            datePickerDialog.initialize(new DatePickerDialog.OnDateSetListener() {

                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                    String monthNumber = String.valueOf(monthOfYear + 1);
                    if (monthNumber.length() == 1) {
                        monthNumber = "0" + monthNumber;
                    }
                    final String strDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;
                    boolean isAfter = CommonUtils.validateAfterDate(strDate, CommonUtils.getCurrentDate());
                    if (isAfter) {
                        selectDate = year + "-" + monthNumber + "-" + (dayOfMonth < 10 ? "0" : "") + dayOfMonth;
                        String monthName = CommonUtils.getMonth(Integer.valueOf(monthNumber));
                        btnSelectDate.setText(dayOfMonth + " " + monthName + " " + year);
                    } else {
                        Alerts.dialogue(context, "Please select current date");
                    }
                }
            },
                    now.get(Calendar.YEAR),
                    now.get(Calendar.MONTH),
                    now.get(Calendar.DAY_OF_MONTH)
            );
        }

        datePickerDialog.setAccentColor(Color.parseColor("#117C18"));
        // Shown through the activity's framework FragmentManager, which the picker's
        // show(FragmentManager, String) call takes.
        datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
    }

    /**
     * Copies the server list so the click handler and the total read the same list, then sums the
     * amounts for the header.
     */
    private void setRecyclerViewAdapter(List<ChequeListResponseInfo> body) {
        final List<ChequeListResponseInfo> list = new ArrayList<>();
        list.addAll(body);
        final ChequeListAdapter chequeListAdapter = new ChequeListAdapter(list);
        rvChequeList.setAdapter(chequeListAdapter);
        chequeListAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                // The tapped row's id is saved before the popup opens, since requestbody later
                // reads donationId rather than taking it as a parameter.
                donationId = String.valueOf(list.get(position).getId());
                postDialogue(list.get(position).getAmount());
            }
        });
        int amount = 0;
        // Sums into an int, e.g. cheques of 1500 and 2500 give 4000, shown as "Rs.4,000".
        for (int i = 0; i < list.size(); i++) {
            amount = amount + list.get(i).getAmount();
        }
        tvAmount.setText("Rs." + formatter.format(amount));
    }

    /**
     * Builds the deposit popup for one cheque: the amount is locked to the cheque amount, the date
     * defaults to today, and the account spinner is filled from the logged-in user's saved
     * accounts.
     */
    private void postDialogue(int amount) {
        builder = new AlertDialog.Builder(getActivity());
        popup = builder.create();
        View popupView = LayoutInflater.from(context).inflate(R.layout.post_cih, null);
        popup.setView(popupView);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window attributes are changed after show(), so the size and transparent background apply
        // to the dialog window once it exists.
        popup.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(popup.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        popup.getWindow().setAttributes(lp);
        popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Taps outside cannot close the popup, so it only goes away on success in
        // postDonationCIHResponse.
        popup.setCanceledOnTouchOutside(false);

        final AuthenticationResponseInfo authenticationResponseInfo = preference.getLoginDetails(context);
        final List<AccountsResponseInfo> accountsResponse = authenticationResponseInfo.getAccounts();
        listAccountId = new ArrayList<>();
        // listAccountId holds the account types as labels in the same order as accountsResponse,
        // so a spinner position also indexes accountsResponse.
        for (AccountsResponseInfo accountsResponseInfo : accountsResponse) {
            listAccountId.add(accountsResponseInfo.getAccountType());
        }

        etDepositNumber = popupView.findViewById(R.id.et_deposit_slip);
        etDepositAmount = popupView.findViewById(R.id.et_amount);
        etDepositAmount.setText(String.valueOf(amount));
        // The amount field is disabled in every way so the deposit amount always equals the tapped
        // cheque's amount.
        etDepositAmount.setEnabled(false);
        etDepositAmount.setFocusable(false);
        etDepositAmount.setClickable(false);
        etDepositAmount.setFocusableInTouchMode(false);
        etBranchCode = popupView.findViewById(R.id.et_branch_code);
        Button btnPostDepostCIH = popupView.findViewById(R.id.btn_deposit_cih);
        btnSelectDate = popupView.findViewById(R.id.btn_select_date);
        btnSelectDate.setText(CommonUtils.getCurrentDateWithMonthName());
        // Resets the date on every popup, so a date picked for an earlier cheque does not carry
        // over.
        selectDate = CommonUtils.getCurrentDate();
        spinnerAccountId = popupView.findViewById(R.id.spinner_account_id);
        // This selection is requested before the adapter is set a few lines below.
        spinnerAccountId.setSelection(1);
        spinnerAccountId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                if (adapterView != null && listAccountId != null) {
                    // A position of -1 is stored as the "-1" marker that requestbody treats as no
                    // account chosen.
                    if (position != -1) {
                        accountId = String.valueOf(accountsResponse.get(position).getId());
                    } else {
                        accountId = "-1";
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // setAccountAdapter already attaches the adapter to the spinner, so the next line sets the
        // same adapter again.
        setAccountAdapter();
        spinnerAccountId.setAdapter(accountAdapter);

        btnSelectDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                selectDate();
            }
        });

        btnPostDepostCIH.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                CommonUtils.hideSoftKeyboard(context);
                postCihRequest();
            }
        });
    }

    /**
     * Runs field validation first, then builds the request; a null request (no account) stops here
     * after requestbody has shown its alert.
     */
    private void postCihRequest() {
        CommonUtils.hideSoftKeyboard(context);
        if (isValidatePostCIHRequest()) {
            final DonationRequestInfo donationRequestInfo = requestbody();
            if (donationRequestInfo != null) {
                // The confirmation quotes the amount text from the locked field; "No" has no
                // listener, so it only closes this dialog and the popup stays open.
                new AlertDialog.Builder(context, R.style.MyDialogTheme)
                        .setTitle("Confirmation")
                        .setIcon(R.mipmap.ic_launcher)
                        .setMessage("Do you really want to submit Rs. " + donationRequestInfo.getAmount() + " ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                CommonUtils.hideSoftKeyboard(context);
                                postDonationCIHResponse(donationRequestInfo);
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();
            }
        }
    }

    /**
     * Checks the network before posting; without it only an alert is shown and nothing is sent.
     */
    private void postDonationCIHResponse(DonationRequestInfo donationRequestInfo) {
        if (CommonUtils.isNetworkAvailable(context)) {
            CommonUtils.showProgressDialog(dialog, "Loading...", context);
            DonationBusinessImpl donationBusiness = new DonationBusinessImpl();
            donationBusiness.postCIH(donationRequestInfo, new ResponseCallBack<DonationResponseInfo>() {

                @Override
                public void onSuccess(DonationResponseInfo body) {
                    CommonUtils.dismissProgressDialog(dialog);
                    Alerts.dialogue(context, body.getMessage());
                    // On success the popup is closed and the list refetched so the deposited
                    // cheque's new state and the total are shown.
                    popup.dismiss();
                    fetchChequeInHand();
                }

                @Override
                public void onError(BaseResponseInfo baseResponseInfo) {
                    CommonUtils.dismissProgressDialog(dialog);
                    // On error the popup stays open with its input kept, so the user can correct
                    // it and submit again.
                    Alerts.dialogue(context, baseResponseInfo.getMessage());
                }
            });
        } else {
            Alerts.dialogue(context, getResources().getString(R.string.internet_connection));
        }
    }

    /**
     * Collects the popup's inputs and the shared fields into one request; the deposit type is
     * always "cheque".
     */
    private DonationRequestInfo requestbody() {
        final String strDepositNumber = etDepositNumber.getText().toString().trim();
        String strDepositAmount = etDepositAmount.getText().toString().trim();
        String strAccountId = accountId;
        String strBranchCode = etBranchCode.getText().toString().trim();
        String strDepositType = "cheque";
        String strDonationId = donationId;
        String strSelectDate = selectDate;
        DonationRequestInfo donationRequestInfo = null;
        // The "-1" marker from the spinner handler makes this return null after telling the user
        // to choose an account.
        if (strAccountId.equalsIgnoreCase("-1")) {
            Alerts.dialogue(context, "Please select account number !");
        } else {
            donationRequestInfo = new DonationRequestInfo();
            donationRequestInfo.setDeposit_slip(strDepositNumber);
            donationRequestInfo.setBank_branch_detail(strBranchCode);
            donationRequestInfo.setDeposit_date(strSelectDate);
            donationRequestInfo.setAmount(strDepositAmount);
            donationRequestInfo.setAccountId(strAccountId);
            donationRequestInfo.setDepositType(strDepositType);
            donationRequestInfo.setDonationId(strDonationId);
        }
        return donationRequestInfo;
    }

    private boolean isValidatePostCIHRequest() {
        // The checks short-circuit in order slip, amount, branch code, so only the first empty
        // field gets an error and focus.
        return isValidateDepositSlip() && isValidateDepositAmount() && isValidateBranchCode();
    }

    private boolean isValidateDepositSlip() {
        final String strDepositNumber = etDepositNumber.getText().toString().trim();
        boolean isValidate = false;
        if (strDepositNumber.isEmpty()) {
            // Input is trimmed first, so a field of only spaces also counts as empty.
            etDepositNumber.setError("Enter number !");
            requestFocus(etDepositNumber);
        } else {
            isValidate = true;
        }
        return isValidate;
    }

    private boolean isValidateDepositAmount() {
        final String strDepositAmount = etDepositAmount.getText().toString().trim();
        boolean isValidate = false;
        // The amount field is filled from the cheque and locked, so this only fails if that text
        // is empty.
        if (strDepositAmount.isEmpty()) {
            etDepositAmount.setError("Enter amount !");
            requestFocus(etDepositAmount);
        } else {
            isValidate = true;
        }
        return isValidate;
    }

    private boolean isValidateBranchCode() {
        final String strBranchCode = etBranchCode.getText().toString().trim();
        boolean isValidate = false;
        if (strBranchCode.isEmpty()) {
            etBranchCode.setError("Enter code !");
            requestFocus(etBranchCode);
        } else {
            isValidate = true;
        }
        return isValidate;
    }

    /**
     * The keyboard is forced visible only when the view actually took focus.
     */
    private void requestFocus(View view) {
        if (view.requestFocus()) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    private void setAccountAdapter() {
        // Uses the account-type labels built in postDialogue, so it must run after listAccountId
        // is filled.
        accountAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, listAccountId);
        accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAccountId.setAdapter(accountAdapter);
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (MainActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
