/*
 * Static helpers for a network check, alerts with a single OK button, and dates written in the one
 * form held in DATE_FORMAT.
 */
package com.dalvolia.utils;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.DatePicker;
import android.widget.TextView;

import com.dalvolia.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class AppUtils {

    /**
     * The one date form of the app: what the pickers write and the Seva API reads.
     */
    private static final String DATE_FORMAT = "dd-MM-yyyy";

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null ConnectivityManager is treated as offline instead of throwing.
        NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    public static void alertForNoInternet(Context context) {
        alertWithOk(context, context.getString(R.string.popup_no_internet));
    }

    public static void alertWithOk(Context context, String message) {
        // The OK button has no listener, so tapping it only closes the dialog.
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public static String getCurrentDate() {
        // A fixed Locale.US keeps the digits and form the same whatever the device language, so
        // this matches the text the picker writes.
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(Calendar.getInstance().getTime());
    }

    /**
     * Opens a date picker on today's date and writes the chosen date into the view as dd-MM-yyyy.
     */
    public static void getdate(Context context, final TextView view) {
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int monthOfYear, int dayOfMonth) {
                Calendar chosen = Calendar.getInstance();
                // The picker's month is zero-based like Calendar's, so it passes through
                // unchanged: choosing the third month gives monthOfYear 2. The time of day stays
                // that of now, but only the date part is formatted.
                chosen.set(year, monthOfYear, dayOfMonth);
                view.setText(new SimpleDateFormat(DATE_FORMAT, Locale.US).format(chosen.getTime()));
            }
        };
        // Calendar.MONTH is already zero-based, which is what DatePickerDialog expects.
        new DatePickerDialog(context, listener, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
