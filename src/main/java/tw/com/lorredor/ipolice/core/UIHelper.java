/*
 * Factory methods for the app's standard dialogs and toasts, plus a dp-to-pixel conversion, each
 * built against the given Context. Shorter overloads of message, progress and toast fill in string
 * and integer resources (notification title, loading text, toast interval) and delegate to fuller
 * ones. Only the toast and progress methods display what they create; date, time, message and
 * progressBar return an object the caller must show.
 */
package tw.com.lorredor.ipolice.core;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import tw.com.lorredor.ipolice.R;

/**
 * TW: UI 助手
 * EN: UI Helper
 */

public class UIHelper {

    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi over 160 is the scale factor: at 480 dpi, 10 dp becomes 10 × 3 = 30 px.
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * month is zero-based as in DatePickerDialog, so 0 means January.
     */
    public static DatePickerDialog date(Context context, DatePickerDialog.OnDateSetListener listener, int year, int month, int day) {
        return new DatePickerDialog(context, listener, year, month, day);
    }

    public static AlertDialog message(Context context, String message) {
        return message(context, message, context.getString(R.string.std_notification));
    }

    public static ProgressDialog progress(Context context) {
        return progress(context, context.getString(R.string.std_loading));
    }

    public static ProgressDialog progressBar(Context context) {
        ProgressDialog progressBar = new ProgressDialog(context);
        progressBar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Progress starts at 100 against the default maximum of 100, so the bar shows as full;
        // with cancelable false the back key cannot dismiss it.
        progressBar.setProgress(100);
        progressBar.setCancelable(false);
        return progressBar;
    }
    
    public static TimePickerDialog time(Context context, TimePickerDialog.OnTimeSetListener listener, int hour, int minute, boolean use24) {
        return new TimePickerDialog(context, listener, hour, minute, use24);
    }

    public static Toast toast(Context context, String message) {
        // The duration comes from the std_toast_interval integer resource and is passed straight
        // to Toast.makeText.
        return toast(context, message, context.getResources().getInteger(R.integer.std_toast_interval));
    }

    public static Toast toast(Context context, String message, int duration) {
        Toast toast = Toast.makeText(context, message, duration);
        toast.show();
        return toast;
    }

    public static AlertDialog message(Context context, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        // A null listener lets the confirm button simply dismiss the dialog.
        builder.setPositiveButton(R.string.std_confirm, null);
        return builder.create();
    }

    public static ProgressDialog progress(Context context, String message) {
        return progress(context, message, null);
    }

    public static ProgressDialog progress(Context context, String message, String title) {
        // ProgressDialog.show displays the dialog at once; from the two-argument overload the
        // title arrives as null.
        ProgressDialog dialog = ProgressDialog.show(context, title, message);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return dialog;
    }

    /**
     * Like the title-only message overload, but confirm runs the listener; there is no cancel
     * button.
     */
    public static AlertDialog message(Context context, DialogInterface.OnClickListener listener, String message ) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.std_notification));
        builder.setMessage(message);
        builder.setPositiveButton(R.string.std_confirm, listener);
        return builder.create();
    }

    public static AlertDialog message(Context context, DialogInterface.OnClickListener listener, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // A null title falls back to the standard notification string; cancel has no listener and
        // only dismisses.
        builder.setTitle(title == null ? context.getString(R.string.std_notification) : title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.std_confirm, listener);
        builder.setNegativeButton(R.string.std_cancel, null);
        return builder.create();
    }

    public static AlertDialog message(Context context, DialogInterface.OnClickListener listener, String message, String title, int confirmText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title == null ? context.getString(R.string.std_notification) : title);
        builder.setMessage(message);
        builder.setNegativeButton(R.string.std_cancel, null);
        // confirmText is a string resource ID, not literal text.
        builder.setPositiveButton(confirmText, listener);
        return builder.create();
    }


}
