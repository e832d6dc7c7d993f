/*
 * One static method builds and shows an AlertDialog at once; the OK button has a null listener, so
 * it just closes the dialog.
 */
package com.quavovo.donations.aim.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Plain message dialogs shared by every screen.
 */
public class Alerts {

    public static void dialogue(Context context, String message) {
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
