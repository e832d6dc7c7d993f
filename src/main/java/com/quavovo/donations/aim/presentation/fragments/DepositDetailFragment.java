/*
 * Shows one deposit slip passed in through the fragment arguments and lets the user file a dispute
 * about it. onAttach stores the hosting MainActivity and sets the toolbar title, and onCreateView
 * reads the parcelable deposit and fills the labels. Tapping the dispute row opens a popup whose
 * spinner choice and description feed requestBody. submitDispute then posts the request through
 * DonationBusinessImpl and shows the server's message on success or on error. The popup views are
 * replaced each time it opens, while selectedDisputeType keeps the last spinner choice.
 */
package com.quavovo.donations.aim.presentation.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovo.donations.aim.R;
import com.quavovo.donations.aim.business.impl.DonationBusinessImpl;
import com.quavovo.donations.aim.callbacks.ResponseCallBack;
import com.quavovo.donations.aim.info.BaseResponseInfo;
import com.quavovo.donations.aim.info.DepositListResponse;
import com.quavovo.donations.aim.info.DisputeRequestInfo;
import com.quavovo.donations.aim.info.DonationDisputeResponseInfo;
import com.quavovo.donations.aim.presentation.activities.MainActivity;
import com.quavovo.donations.aim.utils.Alerts;
import com.quavovo.donations.aim.utils.CommonUtils;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class DepositDetailFragment extends BaseFragment {

    /**
     * Hosting activity, cast in onAttach; onCreateView, the dialogs and the callbacks all use it,
     * and the cast throws ClassCastException if the host is any other activity.
     */
    private MainActivity context;
    private ProgressDialog dialog;
    private AlertDialog.Builder builder;
    private AlertDialog popup;
    private EditText etDescription;
    private Button btnDispute;
    /**
     * Text of the spinner item last reported by onItemSelected; it is null until the first
     * selection, and in that case requestBody refuses to build a request.
     */
    private String selectedDisputeType;
    private MaterialSpinner spinnerDepositDisputeType;
    private ArrayAdapter<String> disputeAdapter;
    private List<String> listDispute;
    /**
     * The pattern groups digits by threes with no decimals, so 1234567 becomes "1,234,567" and
     * 2500 becomes "2,500".
     */
    private DecimalFormat formatter = new DecimalFormat("#,###,###");
    private DepositListResponse depositListResponse;

    public DepositDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_deposit_detail, container, false);
        // The key is the deposit_detail string, which must match the key DepositListFragment uses
        // with putParcelable.
        depositListResponse = getArguments()
                .getParcelable(getResources().getString(R.string.deposit_detail));
        initView(view);
        return view;
    }

    private void initView(View view) {

        // Built here because onAttach has already run and set context; the same dialog is reused
        // for every dispute submission.
        dialog = new ProgressDialog(context);

        TextView tvDepositSlip = view.findViewById(R.id.tv_deposit_slip);
        TextView tvDepositDate = view.findViewById(R.id.tv_deposit_date);
        TextView tvStatus = view.findViewById(R.id.tv_status);
        TextView tvType = view.findViewById(R.id.tv_deposit_type);
        TextView tvAmount = view.findViewById(R.id.tv_deposit_amount);

        tvDepositSlip.setText(depositListResponse.getDepositSlip());
        tvDepositDate.setText(depositListResponse.getDepositDate());
        tvStatus.setText(depositListResponse.getStatus());
        tvAmount.setText("Rs. " + formatter.format(depositListResponse.getDepositAmount()));
        tvType.setText(depositListResponse.getPaymentMethod());

        // The case-insensitive check picks the status icon: "Pending" gets the red drawable,
        // "APPROVED" the blue one, and any other status leaves the label without an icon.
        if (depositListResponse.getStatus().equalsIgnoreCase("pending")) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.red, 0, 0, 0);
        } else if (depositListResponse.getStatus().equalsIgnoreCase("approved")) {
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.blue, 0, 0, 0);
        }


        RelativeLayout relativeLayout = view.findViewById(R.id.rl_dispute);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postDispute();
            }
        });

    }

    /**
     * Builds and shows a new dispute popup on each tap of the dispute row, replacing the previous
     * popup, spinner, description and button references.
     */
    public void postDispute() {
        builder = new AlertDialog.Builder(context);
        popup = builder.create();
        View popupView = LayoutInflater.from(context).inflate(R.layout.deposit_dispute, null);

        popup.setView(popupView);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup.show();
        // Copies the window's current attributes and overrides only width and height, so the popup
        // wraps its content instead of taking the default dialog width.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(popup.getWindow().getAttributes());

        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        popup.getWindow().setAttributes(lp);
        // A transparent background leaves only the inflated layout's own drawing visible, and
        // touches outside the popup do not close it.
        popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setCanceledOnTouchOutside(false);


        spinnerDepositDisputeType = popupView.findViewById(R.id.spinner_deposit_dispute_type);
        // Fills the spinner and hooks its selection listener before the description field and
        // button are looked up.
        spinnerListener();

        etDescription = popupView.findViewById(R.id.et_description);

        btnDispute = popupView.findViewById(R.id.btn_dispute);
        btnDispute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is dismissed before validation, so when no type is selected the user
                // sees the alert and must tap the dispute row again.
                CommonUtils.hideSoftKeyboard(context);
                popup.dismiss();
                submitDispute();
            }
        });
    }

    private void spinnerListener() {
        // The choices come from the deposit_detail_dispute string array resource.
        listDispute = Arrays.asList(context.getResources().getStringArray(R.array.deposit_detail_dispute));
        spinnerDepositDisputeType.setSelection(1);
        spinnerDepositDisputeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Reads the chosen text from the spinner's first child view rather than looking it
                // up in the list by position.
                TextView textView = (TextView) adapterView.getChildAt(0);
                selectedDisputeType = textView.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        setDisputeAdapter();
        spinnerDepositDisputeType.setAdapter(disputeAdapter);
    }

    private void setDisputeAdapter() {
        disputeAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, listDispute);
        disputeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDepositDisputeType.setAdapter(disputeAdapter);
    }

    /**
     * Validates through requestBody, then shows the progress dialog and posts the dispute; both
     * callbacks dismiss the dialog before showing the returned message.
     */
    private void submitDispute() {

        DisputeRequestInfo disputeRequestInfo = requestBody();
        // requestBody has already shown an alert in this case, so nothing else is needed here.
        if (disputeRequestInfo == null) {
            return;
        }

        CommonUtils.showProgressDialog(dialog, "Loading...", context);
        DonationBusinessImpl donationBusiness = new DonationBusinessImpl();
        donationBusiness.postDepositDispute(disputeRequestInfo, new ResponseCallBack<DonationDisputeResponseInfo>() {
            @Override
            public void onSuccess(DonationDisputeResponseInfo body) {
                CommonUtils.dismissProgressDialog(dialog);
                Alerts.dialogue(context, body.getMessage());
            }

            @Override
            public void onError(BaseResponseInfo baseResponseInfo) {
                CommonUtils.dismissProgressDialog(dialog);
                Alerts.dialogue(context, baseResponseInfo.getMessage());
            }
        });
    }

    private DisputeRequestInfo requestBody() {
        // The deposit's id is sent as a string in the donationId field; the description may be
        // empty, and only the type is required.
        String donationId = String.valueOf(depositListResponse.getId());
        String discription = etDescription.getText().toString();
        String type = selectedDisputeType;

        DisputeRequestInfo disputeRequestInfo = null;
        if (type != null && !type.isEmpty()) {
            disputeRequestInfo = new DisputeRequestInfo();

            disputeRequestInfo.setDonationId(donationId);
            disputeRequestInfo.setType(type);
            disputeRequestInfo.setDescription(discription);
        } else {
            Alerts.dialogue(context, "Please select type.");
        }
        return disputeRequestInfo;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for the later lifecycle steps; onAttach runs before onCreateView, so context is
        // already set when initView uses it.
        this.context = (MainActivity) context;
        ((MainActivity) context).getToolbarTitle().setText(getResources().getString(R.string.deposit_detail));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean onBackPressed() {
        // Puts back the deposit slips title that DepositListFragment set, since onAttach here
        // replaced it with the detail title.
        context.getToolbarTitle().setText(getResources().getString(R.string.deposit_slips));
        return true;
    }
}
