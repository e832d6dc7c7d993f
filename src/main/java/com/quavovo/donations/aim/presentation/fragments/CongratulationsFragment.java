/*
 * The caller must put an "amount" string into the arguments before showing this DialogFragment.
 * onCreateView builds the message from that string, and the close button only dismisses the
 * dialog.
 */
package com.quavovo.donations.aim.presentation.fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavovo.donations.aim.R;

/**
 * Shown after a donation is posted: the congratulations with the donated "amount" argument in rupees.
 */
public class CongratulationsFragment extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_congratulations, container, false);
        TextView tvAmount = (TextView) view.findViewById(R.id.tv_donated_amount);
        // getArguments() must not be null here; if the "amount" key is missing, the message reads
        // "Rs. null".
        tvAmount.setText("Your donation of Rs. " + getArguments().getString("amount") + " has been posted.");
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
