/*
 * Shows the user's cash-in-hand balance and lets them record a cash deposit of it into one of
 * their accounts. Each resume fetches the balance through DonationBusinessImpl, prints it with
 * grouped digits, and disables the deposit button when the value is "0". The button opens a popup
 * built from the accounts in the stored login details, with a date picker that defaults to today
 * and fields for slip, amount and branch code. Submitting checks the fields in order, builds a
 * request, asks for confirmation and posts it. On success it closes the popup and fetches the
 * balance again. The spinner and date picker write accountId and selectDate, requestbody reads
 * them, and one ProgressDialog serves both network calls.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quavovo.donations.aim.R;
import com.quavovo.donations.aim.business.impl.DonationBusinessImpl;
import com.quavovo.donations.aim.callbacks.ResponseCallBack;
import com.quavovo.donations.aim.info.AccountsResponseInfo;
import com.quavovo.donations.aim.info.AuthenticationResponseInfo;
import com.quavovo.donations.aim.info.BaseResponseInfo;
import com.quavovo.donations.aim.info.CashInHandResponseInfo;
import com.quavovo.donations.aim.info.DonationRequestInfo;
import com.quavovo.donations.aim.info.DonationResponseInfo;
import com.quavovo.donations.aim.presentation.activities.MainActivity;
import com.quavovo.donations.aim.utils.Alerts;
import com.quavovo.donations.aim.utils.CommonUtils;
import com.quavovo.donations.aim.utils.Preference;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Implements View.OnClickListener only for the cash-in-hand button found in initialization.
 */
public class CashInHandFragment extends BaseFragment implements View.OnClickListener {
    //Variables
    private AlertDialog popup;
    private AlertDialog.Builder builder;
    private MainActivity context;
    private Button btnCashInHand;
    private DatePickerDialog datePickerDialog;
    private Button btnSelectDate;
    private Preference preference;
    private ArrayAdapter<String> accountAdapter;
    /**
     * Account types in the same order as the stored accounts list, so spinner index i matches
     * accountsResponse.get(i).
     */
    private ArrayList<String> listAccountId;
    /**
     * Holds the id of the chosen account as text, or "-1" when the spinner's hint entry is chosen,
     * which makes requestbody refuse the request.
     */
    private String accountId;
    private MaterialSpinner spinnerAccountId;
    private EditText etDepositSlip;
    private EditText etDepositAmount;
    private EditText etBranchCode;
    /**
     * Holds the deposit date as year-month-day with a padded month and day. It is reset to today
     * each time the popup opens.
     */
    private String selectDate;
    private TextView tvCihAmount;
    /**
     * One dialog is shared by the balance fetch and the deposit post, and each callback dismisses
     * it.
     */
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cash_in_hand, container, false);

        initialization(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreateView refreshes the balance and the button state
        // every time the fragment comes back to the foreground.
        fetchCashInHand();
    }

    private void initialization(View view) {
        // The context set in onAttach is already available here, because onAttach runs before
        // onCreateView.
        preference = new Preference(context);
        dialog = new ProgressDialog(context);

        btnCashInHand = (Button) view.findViewById(R.id.btn_cih);
        btnCashInHand.setOnClickListener(this);

        tvCihAmount = (TextView) view.findViewById(R.id.tv_cih_amount);

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be MainActivity; any other host throws ClassCastException.
        this.context = (MainActivity) context;
    }

    @Override
    public void onDetach() {

        super.onDetach();
    }

    // API CALL FOR FETCHING DETAILS
    private void fetchCashInHand() {
        // When offline, only an alert is shown and no progress dialog is opened, so there is
        // nothing to dismiss.
        if (CommonUtils.isNetworkAvailable(context)) {
            CommonUtils.showProgressDialog(dialog, "Loading...", context);
            DonationBusinessImpl donationBusiness = new DonationBusinessImpl();
            donationBusiness.fetchCashInHand(new ResponseCallBack<CashInHandResponseInfo>() {

                @Override
                public void onSuccess(CashInHandResponseInfo body) {

                    DecimalFormat formatter = new DecimalFormat("#,###,###");
                    // The balance arrives as a String and is parsed with Integer.valueOf, so
                    // "25000" shows as "PKR. 25,000". Text that is not a whole number throws
                    // NumberFormatException before the progress dialog is dismissed.
                    tvCihAmount.setText("PKR. " + formatter.format(Integer.valueOf(body.getCashInHand())));

                    // DISABLING BUTTON IF CIH IS 0
                    if (body.getCashInHand().equals("0")) {
                        // The zero check compares the raw text with "0", so only that exact string
                        // disables the button.
                        btnCashInHand.setClickable(false);
                        btnCashInHand.setEnabled(false);
                    } else {
                        btnCashInHand.setClickable(true);
                        btnCashInHand.setEnabled(true);
                    }
                    CommonUtils.dismissProgressDialog(dialog);
                }

                @Override
                public void onError(BaseResponseInfo baseResponseInfo) {
                    Alerts.dialogue(context, baseResponseInfo.getMessage());
                    // The dialog is dismissed on error too, so a failed fetch does not leave the
                    // spinner blocking the screen.
                    CommonUtils.dismissProgressDialog(dialog);
                }
            });
        } else {
            Alerts.dialogue(context, getResources().getString(R.string.internet_connection));
        }


    }

    //---------------POST CIH AMOUNT---------------

    private void postDialogue() {

        // set values for building a custom layout for dialog
        builder = new AlertDialog.Builder(getActivity());
        popup = builder.create();
        View popupView = LayoutInflater.from(context).inflate(R.layout.post_cih, null);
        // The custom layout is set on the dialog before show(), so it is shown as soon as the
        // dialog appears.
        popup.setView(popupView);
        // retrun no title
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup.show();

        // size and background of the dialog window
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // The window's current attributes are copied after show() and then overwritten, so only
        // width and height change and the other window settings are kept.
        lp.copyFrom(popup.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        popup.getWindow().setAttributes(lp);
        popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Touches outside do not close the popup. It closes after a successful post, or by the
        // back key, which is still allowed.
        popup.setCanceledOnTouchOutside(false);

        //---------Fetch Account number from preference----------
        final AuthenticationResponseInfo authenticationResponseInfo = preference.getLoginDetails(context);
        // The accounts come from the login details saved in Preference, and their types fill the
        // spinner in the same order.
        final List<AccountsResponseInfo> accountsResponse = authenticationResponseInfo.getAccounts();
        // getting account type for spinner
        listAccountId = new ArrayList<>();
        for (AccountsResponseInfo accountsResponseInfo : accountsResponse) {
            listAccountId.add(accountsResponseInfo.getAccountType());
        }

        //Find your id
        etDepositSlip = (EditText) popupView.findViewById(R.id.et_deposit_slip);
        etDepositAmount = (EditText) popupView.findViewById(R.id.et_amount);
        etBranchCode = (EditText) popupView.findViewById(R.id.et_branch_code);

        Button btnPostDepostCIH = (Button) popupView.findViewById(R.id.btn_deposit_cih);
        btnSelectDate = (Button) popupView.findViewById(R.id.btn_select_date);

        // set defualt current date
        btnSelectDate.setText(CommonUtils.getCurrentDateWithMonthName());
        selectDate = CommonUtils.getCurrentDate();

        // use materials spinner from Library
        spinnerAccountId = (MaterialSpinner) popupView.findViewById(R.id.spinner_account_id);
        spinnerAccountId.setSelection(1);

        spinnerAccountId.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                //-1 index contains "select account number"
                if (adapterView != null && listAccountId != null) {
                    // Index i maps straight into accountsResponse because listAccountId was built
                    // from it in the same order.
                    if (i != -1)
                        accountId = String.valueOf(accountsResponse.get(i).getId());
                    else
                        accountId = "-1";

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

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
                // Hides the keyboard before validation, so error messages and dialogs are not
                // covered.
                CommonUtils.hideSoftKeyboard(context);
                postCihRequest();
            }
        });

    }

    private void setAccountAdapter() {
        // spinner_item styles the closed spinner, and the platform layout styles the dropdown
        // rows.
        accountAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, listAccountId);
        accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerAccountId.setAdapter(accountAdapter);
    }

    //------------VALIDATE POST DIALOGUE BOX----------------
    private void postCihRequest() {

        CommonUtils.hideSoftKeyboard(context);
        // Field validation runs first, then requestbody checks the account, and only then is the
        // confirmation shown. Nothing is posted unless the user presses Yes.
        if (isValidatePostCIHRequest()) {
            final DonationRequestInfo donationRequestInfo = requestbody();
            // A null result means no account is chosen; requestbody has already shown the alert.
            if (donationRequestInfo != null)
                new AlertDialog.Builder(context, R.style.MyDialogTheme)
                        .setTitle("Confirmation")
                        .setIcon(R.mipmap.ic_launcher)
                        .setMessage("Do you really want to submit Rs. " + donationRequestInfo.getAmount() + " ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                CommonUtils.hideSoftKeyboard(context);
                                // The post runs only from the Yes button; No just closes the
                                // confirmation and keeps the popup and its input.
                                postDonationCIHResponse(donationRequestInfo);
                            }
                        })
                        .setNegativeButton("No", null)
                        .show();


        }

    }

    // -----------API CALL-------------
    private void postDonationCIHResponse(DonationRequestInfo donationRequestInfo) {
        if (CommonUtils.isNetworkAvailable(context)) {
            CommonUtils.showProgressDialog(dialog, "Loading...", context);
            DonationBusinessImpl donationBusiness = new DonationBusinessImpl();
            // DonationRequestInfo carries the slip, branch code, date, amount, account id and
            // deposit type collected by requestbody.
            donationBusiness.postCIH(donationRequestInfo, new ResponseCallBack<DonationResponseInfo>() {
                @Override
                public void onSuccess(DonationResponseInfo body) {

                    CommonUtils.dismissProgressDialog(dialog);

                    Alerts.dialogue(context, body.getMessage());
                    // The popup closes only on success, and the refetch updates both the balance
                    // text and the button's enabled state.
                    popup.dismiss();
                    fetchCashInHand();
                }

                @Override
                public void onError(BaseResponseInfo baseResponseInfo) {
                    // On error the popup stays open, so the user can correct the input and submit
                    // again.
                    CommonUtils.dismissProgressDialog(dialog);
                    Alerts.dialogue(context, baseResponseInfo.getMessage());
                }
            });
        } else {
            Alerts.dialogue(context, getResources().getString(R.string.internet_connection));
        }
    }

    // Param body for api call
    private DonationRequestInfo requestbody() {

        // All text fields are trimmed, so a field that holds only spaces counts as empty and is
        // sent as "".
        String depositSlip = etDepositSlip.getText().toString().trim();
        String amount = etDepositAmount.getText().toString().trim();
        String accountNumberId = accountId;
        String branchCode = etBranchCode.getText().toString().trim();
        // The deposit type is always "cash" for this screen.
        String depositType = "cash";
        // The date is today's date set in postDialogue unless the date picker accepted another
        // one.
        String depositDate = selectDate;
        DonationRequestInfo donationRequestInfo;

        // The comparison ignores case, although "-1" has no letters, so it works as an exact match
        // with the hint value.
        if (accountNumberId.equalsIgnoreCase("-1")) {
            Alerts.dialogue(context, "Please select account number !");
            donationRequestInfo = null;
        } else {
            donationRequestInfo = new DonationRequestInfo();
            donationRequestInfo.setDeposit_slip(depositSlip);
            donationRequestInfo.setBank_branch_detail(branchCode);
            donationRequestInfo.setDeposit_date(depositDate);
            donationRequestInfo.setAmount(amount);
            donationRequestInfo.setAccountId(accountNumberId);
            donationRequestInfo.setDepositType(depositType);
        }

        return donationRequestInfo;
    }

    // validatate post cih request
    private boolean isValidatePostCIHRequest() {

        // The checks stop at the first empty field, so only that field gets an error and focus, in
        // the order slip, amount, branch code.
        if (!isValidateDepositSlip())
            return false;
        else if (!isValidateDepositAmount())
            return false;
        else if (!isValidateBranchCode())
            return false;


        return true;
    }

    private boolean isValidateDepositSlip() {
        boolean flag = true;
        String depositSlip = etDepositSlip.getText().toString().trim();

        if (depositSlip.isEmpty()) {
            etDepositSlip.setError("Enter number !");
            requestFocus(etDepositSlip);
            flag = false;
        }
        return flag;
    }

    private boolean isValidateDepositAmount() {
        boolean flag = true;
        String donationAmount = etDepositAmount.getText().toString().trim();

        if (donationAmount.isEmpty()) {
            etDepositAmount.setError("Enter amount !");
            requestFocus(etDepositAmount);
            flag = false;
        }
        return flag;
    }

    private boolean isValidateBranchCode() {
        boolean flag = true;
        String branchCode = etBranchCode.getText().toString().trim();

        if (branchCode.isEmpty()) {
            etBranchCode.setError("Enter code !");
            requestFocus(etBranchCode);
            flag = false;
        }
        return flag;
    }

    private void requestFocus(View view) {
        // The keyboard is forced visible only when the field actually took focus.
        if (view.requestFocus()) {
            getActivity().getWindow()
                    .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    //---------DATE PICK----------
    // For setting  from date
    private void selectDate() {
        // The picker always opens on today's date.
        Calendar now = Calendar.getInstance();

        // The picker is created once and reused. Later calls reinitialize it with the same
        // listener and today's date instead of building a new one.
        if (datePickerDialog == null) {
            datePickerDialog = DatePickerDialog.newInstance(
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                            // The library gives a zero-based month, so adding one turns 0 into 1
                            // for January. fmonth pads it, so 3 becomes "03".
                            int month = monthOfYear + 1;

                            String fmonth = String.valueOf(month);
                            if (fmonth.length() == 1) {
                                fmonth = "0" + fmonth;
                            }

                            // The unpadded form is used only for the check. The stored selectDate
                            // pads the month and the day, e.g. month 3, day 5 stores "…-03-05".
                            String selectedDate = year + "-" + month + "-" + dayOfMonth;
                            String curretndate = CommonUtils.getCurrentDate();

                            // If the check fails, the user gets an alert and selectDate and the
                            // button text keep their previous values.
                            if (CommonUtils.validateAfterDate(selectedDate, curretndate)) {
                                selectDate = year + "-" + fmonth + "-" + (dayOfMonth < 10 ? "0" : "") + dayOfMonth;
                                // Integer.valueOf turns the padded month back into a number, so
                                // "03" becomes 3 for the name lookup.
                                String monthName = CommonUtils.getMonth(Integer.valueOf(fmonth));

                                // The button shows the unpadded day, the month name and the year,
                                // while selectDate keeps the padded form.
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
        } else {
            // This branch repeats the same listener as the first one, so both paths store and show
            // dates the same way.
            datePickerDialog.initialize(
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

                            int month = monthOfYear + 1;
                            String fmonth = String.valueOf(month);
                            if (fmonth.length() == 1) {

                                fmonth = "0" + fmonth;
                            }

                            String selectedDate = year + "-" + month + "-" + dayOfMonth;
                            String curretndate = CommonUtils.getCurrentDate();

                            if (CommonUtils.validateAfterDate(selectedDate, curretndate)) {
                                selectDate = year + "-" + fmonth + "-" + (dayOfMonth < 10 ? "0" : "") + dayOfMonth;
                                String monthName = CommonUtils.getMonth(Integer.valueOf(fmonth));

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
        // Shown through the activity's FragmentManager under a fixed tag.
        datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");

    }

    @Override
    public void onClick(View view) {
        // Only the cash-in-hand button is registered with this listener, so that is the only case
        // handled.
        switch (view.getId()) {
            case R.id.btn_cih:
                postDialogue();
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, reporting that this fragment has not handled the back press.
        return false;
    }
}
