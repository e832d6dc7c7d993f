/*
 * Every method is static and keeps no state, and the date helpers create a new SimpleDateFormat on
 * each call, so threads share no formatter. Dates go to the server as yyyy-MM-dd, while
 * comparisons parse the looser yyyy-M-d pattern, which also accepts zero-padded parts.
 */
package com.quavovo.donations.aim.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Patterns;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Scanner;

/**
 * Static helpers shared by the screens: network state, progress dialog, keyboard, dates and assets.
 */
public class CommonUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A null result means there is no active network.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Made non-cancelable, so the back key does not close the dialog; the caller closes it by
     * passing the same instance to dismissProgressDialog.
     */
    public static void showProgressDialog(ProgressDialog dialog, String message, Context context) {
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void dismissProgressDialog(ProgressDialog dialog) {
        // A null dialog or one that is not showing is ignored, so this can be called on every exit
        // path.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        // Sets the window's input mode first, then hides the keyboard for the focused view; with
        // nothing focused, only the mode changes.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Today as yyyy-MM-dd, the form the server takes.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * The English name of a month numbered 1 to 12.
     */
    public static String getMonth(int month) {
        // month is 1-based: getMonth(3) reads getMonths()[2], which is "March"; 0 gives index -1
        // and throws.
        return new DateFormatSymbols(Locale.US).getMonths()[month - 1];
    }

    /**
     * Today as the date pickers write it, e.g. "5 March 2024".
     */
    public static String getCurrentDateWithMonthName() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH is 0-based, hence the +1; in July MONTH is 6, and getMonth(7) returns
        // "July".
        return now.get(Calendar.DAY_OF_MONTH) + " " + getMonth(now.get(Calendar.MONTH) + 1) + " " + now.get(Calendar.YEAR);
    }

    /**
     * True when the selected yyyy-M-d date is not after the current one.
     */
    public static boolean validateAfterDate(String selectedDate, String currentDate) {
        Date selected = parseDate(selectedDate);
        Date current = parseDate(currentDate);
        // A date that fails to parse makes the result false; equal dates pass, e.g. "2024-3-5"
        // against "2024-03-05" gives true.
        return selected != null && current != null && !selected.after(current);
    }

    /**
     * True when both dates are empty, or both are yyyy-M-d dates with from not after to.
     */
    public static boolean validateDates(String fromDate, String toDate) {
        // When only one date is empty, it reaches validateAfterDate, fails to parse there, and the
        // result is false.
        if (fromDate.isEmpty() && toDate.isEmpty()) {
            return true;
        }
        return validateAfterDate(fromDate, toDate);
    }

    private static Date parseDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d", Locale.US);
        // Non-lenient, so "2024-2-30" is rejected and does not roll over into March.
        format.setLenient(false);
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String loadJSONFromAsset(Context context, String fileName) {
        try (InputStream inputStream = context.getAssets().open(fileName);
             Scanner scanner = new Scanner(inputStream, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        } catch (IOException e) {
            e.printStackTrace();
            // null, unlike "", means the asset could not be opened or read.
            return null;
        }
    }

    public static boolean isValidEmail(String email) {
        // null is rejected before matching against the platform's email pattern.
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
