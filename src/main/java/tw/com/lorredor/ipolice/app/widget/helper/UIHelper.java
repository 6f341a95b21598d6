package tw.com.lorredor.ipolice.app.widget.helper;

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
 * The Class UIHelper.
 */
public class UIHelper {

    /**
     * 轉換 dp to pixel.
     *
     * @param dp      the dp
     * @param context the context
     * @return the float
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * ((float) metrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    /**
     * Date picker dialog 的UI.
     *
     * @param context           activity context
     * @param onDateSetListener date life cycle listener
     * @param year              西元年
     * @param month             月
     * @param day               日
     * @return DatePickerDialog 物件
     */
    public static DatePickerDialog date(
            Context context, DatePickerDialog.OnDateSetListener onDateSetListener, int year, int month, int day) {
        return new DatePickerDialog(context, onDateSetListener, year, month, day);
    }

    /**
     * Message alert dialog 的UI.
     *
     * @param context activity context
     * @param message 訊息內容
     * @return AlertDialog 物件
     */
    public static AlertDialog message(Context context, String message) {
        return message(context, message, context.getString(R.string.std_notification));
    }

    /**
     * Progress dialog 的UI.
     *
     * @param context activity context
     * @return ProgressDialog 物件
     */
    public static ProgressDialog progress(Context context) {
        return progress(context, context.getString(R.string.std_loading));
    }

    public static ProgressDialog progressBar(Context context){
        ProgressDialog loading = new ProgressDialog(context);
        loading.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        loading.setProgress(100);
        loading.setCancelable(false);
        return loading;
    }

    /**
     * Time picker dialog 的UI.
     *
     * @param context          activity context
     * @param onTimeSetListener time life cycle listener
     * @param hour             時
     * @param minute           分
     * @param is24Hour         是否為24小時
     * @return TimePickerDialog 物件
     */
    public static TimePickerDialog time(
            Context context, TimePickerDialog.OnTimeSetListener onTimeSetListener, int hour, int minute, boolean is24Hour) {
        return new TimePickerDialog(context, onTimeSetListener, hour, minute, is24Hour);
    }

    /**
     * Toast short 的UI.
     *
     * @param context activity context
     * @param strId   String property int
     * @return Toast 物件
     */
    public static Toast toast(Context context, int strId) {
        return toast(context, context.getString(strId), context.getResources().getInteger(R.integer.std_toast_interval));
    }

    /**
     * Message alert dialog 的UI.
     *
     * @param context activity context
     * @param message 訊息內容
     * @param title   the title
     * @return AlertDialog 物件
     */
    public static AlertDialog message(Context context, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.std_confirm, null);
        return builder.create();
    }

    /**
     * Progress dialog 的UI.
     *
     * @param context activity context
     * @param message 訊息內容
     * @return ProgressDialog 物件
     */
    public static ProgressDialog progress(Context context, String message) {
        return progress(context, message, null);
    }

    /**
     * Toast short 的UI.
     *
     * @param context activity context
     * @param txt     訊息內容
     * @return Toast 物件
     */
    public static Toast toast(Context context, String txt) {
        return toast(context, txt, context.getResources().getInteger(R.integer.std_toast_interval));
    }

    /**
     * Progress dialog 的UI.
     *
     * @param context activity context
     * @param message 訊息內容
     * @param title   標題
     * @return ProgressDialog 物件
     */
    public static ProgressDialog progress(Context context, String message, String title) {
        ProgressDialog progress = ProgressDialog.show(context, title, message);
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        return progress;
    }

    /**
     * Toast short 的UI.
     *
     * @param context  activity context
     * @param txt      內容
     * @param duration Toast period 常數
     * @return Toast 物件
     */
    public static Toast toast(Context context, String txt, int duration) {
        Toast toast = Toast.makeText(context, txt, duration);
        toast.show();
        return toast;
    }

    /**
     * Message dialog的UI.
     *
     * @param context         activity context
     * @param onClickListener button 監聽器
     * @param message         訊息內容
     * @return AlertDialog 物件
     */
    public static AlertDialog message(Context context, DialogInterface.OnClickListener onClickListener, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.std_notification));
        builder.setMessage(message);
        builder.setNegativeButton(R.string.std_confirm, onClickListener);
        return builder.create();
    }

    /**
     * Message alert dialog的UI.
     *
     * @param context         activity context
     * @param onClickListener button 監聽器
     * @param message         訊息內容
     * @param title           標題
     * @return AlertDialog 物件
     */
    public static AlertDialog message(Context context, DialogInterface.OnClickListener onClickListener, String message, String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        } else {
            builder.setTitle(context.getString(R.string.std_notification));
        }
        builder.setMessage(message);
        builder.setNegativeButton(R.string.std_confirm, onClickListener);
        builder.setPositiveButton(R.string.std_cancel, null);
        return builder.create();
    }

    /**
     * Message alert dialog的UI.
     *
     * @param context         activity context
     * @param onClickListener button 監聽器
     * @param message         訊息內容
     * @param title           標題
     * @param strId           the str id
     * @return AlertDialog 物件
     */
    public static AlertDialog message(
            Context context, DialogInterface.OnClickListener onClickListener, String message, String title, int strId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) {
            builder.setTitle(title);
        } else {
            builder.setTitle(context.getString(R.string.std_notification));
        }
        builder.setMessage(message);
        builder.setNegativeButton(strId, onClickListener);
        builder.setPositiveButton(R.string.std_cancel, null);
        return builder.create();
    }


}
