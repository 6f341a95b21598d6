/*
 * Manages image files on the device. It deletes leftover captures from three app folders, creates
 * a named file in a private app directory, and writes a bitmap as JPEG into the shared
 * Pictures/iPolice folder. Saving goes through MediaStore from Android 10 on and through a direct
 * file plus a media scan before that, and returns a Uri either way.
 */
package tw.com.lorredor.ipolice.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 檔案存取工具
 */
public class FileHelper {
    public static final String TAG = "FileHelper";

    /**
     * 清除應用程式內部檔案
     *
     * @param context 上下文
     */
    public static void clearWorkingFile(Context context) {
        // Every file in the EasyImage cache folder is deleted, whatever its extension.
        File IPcaptureMediaStorage = new File(context.getCacheDir(), "EasyImage");
        if (IPcaptureMediaStorage.exists()) {
            for (File f : IPcaptureMediaStorage.listFiles())
                f.delete();
        }

        // In the internal files folder and in the external Pictures folder below, only names
        // ending in .jpg are deleted; other files stay.
        IPcaptureMediaStorage = context.getFilesDir();
        if (IPcaptureMediaStorage.exists()) {
            for (File f : IPcaptureMediaStorage.listFiles()) {
                if (f.getName().endsWith(".jpg")) {
                    f.delete();
                }
            }
        }

        IPcaptureMediaStorage = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (IPcaptureMediaStorage.exists()) {
            for (File f : IPcaptureMediaStorage.listFiles()) {
                if (f.getName().endsWith(".jpg")) {
                    f.delete();
                }
            }
        }
    }

    /**
     * 建立輸出檔案
     *
     * @param context 上下文
     * @param prefix 檔名前段
     * @param suffix 檔名後段
     * @return 建立的檔案
     * @throws IOException 檔案建立失敗
     */
    public static File createWorkingFile(Context context, String prefix, String suffix) throws IOException {
        ContextWrapper cw = new ContextWrapper(context);
        // getDir returns a private folder named from iPolice and creates it when it is absent.
        File directory = cw.getDir("iPolice", Context.MODE_PRIVATE);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        // The name is prefix and suffix joined with nothing between, so the suffix must carry its
        // own dot: "photo" + ".jpg" gives photo.jpg. An existing file of that name is returned as
        // it is, with its contents kept.
        File mypath = new File(directory.getPath(), prefix + suffix);
        if (!mypath.exists())
            mypath.createNewFile();

        return mypath;
    }

    /**
     * 儲存圖檔
     * @param context 上下文
     * @param btm 位元圖
     * @param displayName 顯示名稱
     * @return Uri
     * @throws IOException 儲存失敗
     */
    public static Uri saveImage(Context context,Bitmap btm,
                                   @NonNull String displayName) throws IOException {
        final String mime = "image/jpg";
        OutputStream fos = null;
        File imageFile = null;
        Uri uri = null;
        // Android 10 and later: insert a MediaStore row under Pictures/iPolice and write through
        // its content Uri. No extension is added to the display name on this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final ContentResolver resolver = context.getContentResolver();

            final ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, displayName);
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, mime);
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
                    Environment.DIRECTORY_PICTURES + File.separator + "iPolice"
            );

            // A null result means no record was created, so nothing is written.
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            if (uri == null)
                throw new IOException("Failed to create new MediaStore record.");

            fos = resolver.openOutputStream(uri);
        } else {
            // Before Android 10: write straight into the public Pictures/iPolice folder with .jpg
            // added to the display name. An existing file of that name is overwritten.
            String imagesDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES).toString() + File.separator + "iPolice";

            File fileFolder = new File(imagesDir);
            if (!fileFolder.exists())
                fileFolder.mkdir();

            imageFile = new File(fileFolder, displayName + ".jpg");
            fos = new FileOutputStream(imageFile);
        }

        try {
            // Quality 100 is the highest JPEG setting. A false return is turned into an
            // IOException so that both paths share the catch below.
            if (!btm.compress(Bitmap.CompressFormat.JPEG, 100, fos))
                throw new IOException("Failed to save bitmap.");
            fos.flush();
        } catch (IOException e) {
            // On Android 10 and later the inserted MediaStore record is removed when saving fails.
            if (imageFile == null && uri != null)
                context.getContentResolver().delete(uri, null, null);
            throw e;
        } finally {
            // The stream is closed on success and on failure alike.
            if (fos != null)
                fos.close();
        }

        // Only the pre-Android-10 path sets imageFile. That file is scanned so it appears in the
        // gallery, and a file Uri replaces the null one. On Android 10 and later the MediaStore
        // content Uri is returned.
        if (imageFile != null) {
            MediaScannerConnection.scanFile(context, new String[]{imageFile.toString()}, null, null);
            uri = Uri.fromFile(imageFile);
        }


        return uri;
    }
}
