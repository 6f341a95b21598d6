/*
 * Static helpers shared by the screens: they build and show the app's dialogs, read typed values
 * out of loosely typed maps, convert times and display units, check network and GPS state, and
 * move photos between content Uris, cache files, rotated JPEGs and Base64 strings. Every method is
 * stateless, so any of them can be called in any order. Each one works only from its arguments and
 * the Android services or files those arguments reach.
 */
package tw.gov.prisalin.ad00010801.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.util.TypedValue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import tw.gov.prisalin.ad00010801.R;
import tw.gov.prisalin.ad00010801.view.BeltarelDialog;
import tw.gov.prisalin.ad00010801.view.BeltarelProgressDialog;

public class BeltarelUtils {

    /**
     * 顯示等待視窗
     */
    public static BeltarelProgressDialog showProgressDialog(Activity activity) {
        // Uses the connecting string resource as the message. The dialog is returned already
        // showing, so the caller holds it and must close it.
        return showProgressDialog(activity, activity.getString(R.string.connecting));
    }

    public static BeltarelProgressDialog showProgressDialog(Activity activity, String message) {
        BeltarelProgressDialog dialog = new BeltarelProgressDialog(activity);
        dialog.setMessage(message);
        dialog.customShow();
        return dialog;
    }

    public static void showDoneMessageDialog(Activity activity, String message) {
        showDoneMessageDialog(activity, message, null);
    }

    /**
     * A null listener is passed straight to setPositiveConfirmButton, which is how the
     * one-argument overload gets a confirm button with no callback.
     */
    public static void showDoneMessageDialog(Activity activity, String message, DialogInterface.OnClickListener listener) {
        BeltarelDialog dialog = new BeltarelDialog(activity, message);
        dialog.setPositiveConfirmButton(listener);
        dialog.customShow();
    }

    public static void showMessageDoneAndCancelDialog(Activity activity, String message, DialogInterface.OnClickListener doneListener) {
        showMessageDoneAndCancelDialog(activity, message, doneListener, null);
    }

    public static void showMessageDoneAndCancelDialog(Activity activity, String message, DialogInterface.OnClickListener doneListener, DialogInterface.OnClickListener cancelListener) {
        BeltarelDialog dialog = new BeltarelDialog(activity, message);
        dialog.setPositiveConfirmButton(doneListener);
        // Without a cancel listener the dialog falls back to setNegativeCancelButton. Otherwise a
        // negative button labelled 取消 calls cancelListener.
        if (cancelListener == null) {
            dialog.setNegativeCancelButton();
        } else {
            dialog.setNegativeButton("取消", cancelListener);
        }
        dialog.customShow();
    }

    public static void showMessageDialog(Activity activity, String message, String buttonText, DialogInterface.OnClickListener listener) {
        BeltarelDialog dialog = new BeltarelDialog(activity, message);
        dialog.setPositiveButton(buttonText, listener);
        dialog.setNegativeCancelButton();
        dialog.customShow();
    }

    public static void showErrorMessageDoneDialog(Activity activity, String message) {
        // Unlike the other builders, this one passes 錯誤 as a separate title argument ahead of the
        // message.
        BeltarelDialog dialog = new BeltarelDialog(activity, "錯誤", message);
        dialog.setPositiveConfirmButton();
        dialog.customShow();
    }

    public static String hashMapGetString(HashMap<String, Object> map, String key) {
        return hashMapGetString(map, key, "");
    }

    /**
     * Returns the default for a null map, a missing key or a null value. Any other value goes
     * through String.valueOf, so an Integer 5 becomes "5".
     */
    public static String hashMapGetString(HashMap<String, Object> map, String key, String defaultValue) {
        Object value = map == null ? null : map.get(key);
        return value == null ? defaultValue : String.valueOf(value);
    }

    /**
     * A Number is truncated, so a Double 3.9 gives 3. Any other value is parsed from its text:
     * "42" gives 42, but "4.2" throws and gives 0. A missing key becomes the text "null", which
     * also gives 0.
     */
    public static int hashMapGetInt(HashMap<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Follows the same rules as hashMapGetInt, but text such as "4.2" parses to 4.2f. Missing or
     * unparsable values give 0.
     */
    public static float hashMapGetFloat(HashMap<String, Object> map, String key) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Number) {
            return ((Number) value).floatValue();
        }
        try {
            return Float.parseFloat(String.valueOf(value));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * key, value, key, value ... 轉成 HashMap
     */
    public static HashMap<String, Object> convertToHashMap(Object... keyValues) {
        HashMap<String, Object> map = new HashMap<>();
        // The loop steps over pairs and stops when no value is left, so an odd trailing key is
        // dropped. Each key must be a String or the cast throws ClassCastException. A repeated key
        // keeps its last value.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /**
     * 現在時間 (秒)
     */
    public static long getTimeStamp() {
        // Whole seconds, truncated; for example, 12,345 ms gives 12.
        return System.currentTimeMillis() / 1000;
    }

    /**
     * "yyyy/M/d" 當日零時 (秒)
     */
    public static long getDateTimeStamp(String date) {
        try {
            // The one-letter M and d accept both "5" and "05". The result is local midnight in the
            // device's default time zone, since the locale does not set the zone. Unparsable or
            // null input returns 0 instead of throwing.
            return new SimpleDateFormat("yyyy/M/d", Locale.TAIWAN).parse(date).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String now() {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.TAIWAN).format(new Date());
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isGpsOpen(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static int convertDpToPixel(int dp, Context context) {
        // Rounds to the nearest pixel. For example, 10 dp at a density of 2.625 gives 26.25, which
        // rounds to 26.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static float spToPx(int sp, Context context) {
        // Unlike convertDpToPixel, this uses applyDimension with the SP unit, so the user's
        // font-scale setting is included and the float is not rounded.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * 取得 Uri 對應的檔案，content Uri 複製到快取目錄
     */
    public static File getFile(Context context, Uri uri) throws Exception {
        // A file Uri already names a path, so no copy is made. Any other scheme is read through
        // the ContentResolver.
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        // The name uses the current millisecond, so two copies taken in the same millisecond would
        // share one file.
        File file = new File(context.getCacheDir(), "patrol_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                out.write(buffer, 0, len);
            }
        }
        return file;
    }

    /**
     * 依 EXIF 方向將照片轉正後存回原檔
     */
    public static void autoRotatePicture(String path) throws Exception {
        int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        // Only the three plain rotations are handled. Mirrored or unknown orientations map to 0
        // and leave the file untouched.
        int degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        if (degree == 0) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // The last argument, true, filters the bitmap while createBitmap applies the rotation
        // matrix.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        try (OutputStream out = new FileOutputStream(path)) {
            // Overwrites the original path as a JPEG at quality 90.
            rotated.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    public static String pathToBase64(String path) throws Exception {
        File file = new File(path);
        // The buffer is sized from the file length cast to int. The loop keeps reading, because
        // one read may return fewer bytes. It stops early at end of stream.
        byte[] bytes = new byte[(int) file.length()];
        try (InputStream in = new FileInputStream(file)) {
            int offset = 0;
            while (offset < bytes.length) {
                int len = in.read(bytes, offset, bytes.length - offset);
                if (len < 0) break;
                offset += len;
            }
        }
        // NO_WRAP keeps the output on one line with no line breaks.
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static Bitmap base64ToBitmap(String base64) {
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        // DEFAULT decoding tolerates line breaks. decodeByteArray returns null when the bytes are
        // not an image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
