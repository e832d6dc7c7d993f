/*
 * Shows one donation passed in through the fragment arguments and lets the user file a dispute
 * about it. onAttach stores MainActivity and sets the toolbar title, and onCreateView reads the
 * parcelable donation and fills the labels. onResume hides the toolbar filter, and onBackPressed
 * shows it again. Tapping the dispute row opens a popup where the spinner stores the chosen type
 * and requestBody checks it. submitDispute then posts a DisputeRequestInfo through
 * DonationBusinessImpl and shows the server's message on success or on error.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovo.donations.aim.R;
import com.quavovo.donations.aim.business.impl.DonationBusinessImpl;
import com.quavovo.donations.aim.callbacks.ResponseCallBack;
import com.quavovo.donations.aim.info.BaseResponseInfo;
import com.quavovo.donations.aim.info.DisputeRequestInfo;
import com.quavovo.donations.aim.info.DonationDisputeResponseInfo;
import com.quavovo.donations.aim.info.DonationListResponseInfo;
import com.quavovo.donations.aim.presentation.activities.MainActivity;
import com.quavovo.donations.aim.utils.Alerts;
import com.quavovo.donations.aim.utils.CommonUtils;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class DonationDetailFragment extends BaseFragment {

    /**
     * Hosting activity, cast in onAttach; the dialogs, the toolbar calls and the network callbacks
     * all use it.
     */
    private MainActivity context;
    private ProgressDialog dialog;
    private EditText etDescription;
    private Button btnDispute;
    private List<String> listDispute;
    /**
     * Last spinner choice; it is null until a selection arrives and is kept across popups, since
     * opening a new popup does not reset it.
     */
    private String selectedDisputeType;
    private DonationListResponseInfo donationListResponseInfo;
    /**
     * Groups digits by threes without decimals, so an amount of 15000 displays as "Rs. 15,000".
     */
    private DecimalFormat formatter = new DecimalFormat("#,###,###");
    private AlertDialog.Builder builder;
    private AlertDialog popup;

    private MaterialSpinner spinnerDonationDisputeType;
    private ArrayAdapter<String> disputeAdapter;


    public DonationDetailFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_donation_detail, container, false);
        // The key is the donation_detail string, which the screen that opens this fragment must
        // use when putting the parcelable.
        donationListResponseInfo = getArguments()
                .getParcelable(getResources().getString(R.string.donation_detail));

        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hidden on every resume; onBackPressed makes it visible again for the donations list.
        context.getToolbarFilter().setVisibility(View.GONE);
    }

    private void initView(View view) {
        dialog = new ProgressDialog(context);

        LinearLayout llCnic = view.findViewById(R.id.ll_cnic);
        TextView tvCNIC = view.findViewById(R.id.tv_cnic);
        // An empty CNIC hides the whole row, label included; the text is set either way.
        if (donationListResponseInfo.getCnic().isEmpty()) {
            llCnic.setVisibility(View.GONE);
        } else {
            llCnic.setVisibility(View.VISIBLE);
        }
        tvCNIC.setText(donationListResponseInfo.getCnic());

        TextView tvReceipt = view.findViewById(R.id.tv_receipt_no);
        tvReceipt.setText(donationListResponseInfo.getReceipt_no());

        TextView tvName = view.findViewById(R.id.tv_name);
        tvName.setText(donationListResponseInfo.getName());

        TextView tvReceiptDate = view.findViewById(R.id.tv_recv_date);
        tvReceiptDate.setText(donationListResponseInfo.getRecv_date());

        TextView tvAmount = view.findViewById(R.id.tv_amount);
        tvAmount.setText("Rs. " + formatter.format(donationListResponseInfo.getAmount()));

        TextView tvMobile = view.findViewById(R.id.tv_mobile);
        tvMobile.setText(donationListResponseInfo.getMobile());

        TextView tvType = view.findViewById(R.id.tv_type);
        tvType.setText(donationListResponseInfo.getType());

        RelativeLayout relativeLayout = view.findViewById(R.id.rl_dispute);
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postDispute();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = (MainActivity) context;
        ((MainActivity) context).getToolbarTitle().setText(getResources().getString(R.string.donation_detail));
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Each tap creates a new builder, popup and inflated layout, and the fields below are pointed
     * at the new views.
     */
    public void postDispute() {
        builder = new AlertDialog.Builder(context);
        popup = builder.create();
        View popupView = LayoutInflater.from(context).inflate(R.layout.donation_dispute, null);

        popup.setView(popupView);
        popup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popup.show();
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the window's current attributes and changes only width and height, so the popup
        // wraps its content.
        lp.copyFrom(popup.getWindow().getAttributes());

        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        popup.getWindow().setAttributes(lp);
        // A transparent background leaves only the layout's own drawing visible, and outside
        // touches do not close the popup.
        popup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setCanceledOnTouchOutside(false);


        spinnerDonationDisputeType = popupView.findViewById(R.id.spinner_donation_dispute_type);
        spinnerListener();

        etDescription = popupView.findViewById(R.id.et_description);

        btnDispute = popupView.findViewById(R.id.btn_dispute);
        btnDispute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden and the popup closed before validation, so a missing type
                // ends with an alert and the user must reopen the popup.
                CommonUtils.hideSoftKeyboard(context);
                popup.dismiss();
                submitDispute();
            }
        });
    }

    private void spinnerListener() {
        // The choices come from the donation_detail_dispute string array, separate from the
        // deposit screen's array.
        listDispute = Arrays.asList(context.getResources().getStringArray(R.array.donation_detail_dispute));
        spinnerDonationDisputeType.setSelection(1);
        spinnerDonationDisputeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Takes the label from the spinner's first child view; the position argument is
                // not used.
                TextView textView = (TextView) adapterView.getChildAt(0);
                selectedDisputeType = textView.getText().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
      
        setDisputeAdapter();
        spinnerDonationDisputeType.setAdapter(disputeAdapter);
    }

    private void setDisputeAdapter() {
        disputeAdapter = new ArrayAdapter<>(context, R.layout.spinner_item, listDispute);
        disputeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerDonationDisputeType.setAdapter(disputeAdapter);
    }

    /**
     * Returns early when requestBody yields null. Otherwise it shows the progress dialog and posts
     * the dispute, and both callbacks dismiss the dialog before showing the returned message.
     */
    private void submitDispute() {

        DisputeRequestInfo disputeRequestInfo = requestBody();
        if (disputeRequestInfo == null) {
            return;
        }

        CommonUtils.showProgressDialog(dialog, "Loading...", context);
        DonationBusinessImpl donationBusiness = new DonationBusinessImpl();
        donationBusiness.postDonationDispute(disputeRequestInfo, new ResponseCallBack<DonationDisputeResponseInfo>() {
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
        // The donation's id, converted to a string, goes in the donationId field.
        String donationId = String.valueOf(donationListResponseInfo.getId());
        String discription = etDescription.getText().toString();
        String type = selectedDisputeType;

        DisputeRequestInfo disputeRequestInfo = null;
        // Only the type is required: a null or empty type shows "Please select type." and returns
        // null, while an empty description is sent as it is.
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
    public boolean onBackPressed() {
        // Restores the donations title and the filter hidden in onResume, then returns true.
        context.getToolbarTitle().setText(getResources().getString(R.string.donations));
        context.getToolbarFilter().setVisibility(View.VISIBLE);
        return true;
    }
}
