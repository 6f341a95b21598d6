package tw.com.lorredor.ipolice.app.widget.helper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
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

import tw.com.lorredor.ipolice.app.widget.utils.LogUtils;

/**
 * Static helpers for working files and for saving bitmaps to the shared Pictures/iPolice folder.
 */
public class FileHelper {
    public static final String TAG = FileHelper.class.getSimpleName();

    /**
     * Creates a new temporary working file that is deleted when the VM exits.
     *
     * @param name      File name prefix
     * @param extension File name suffix
     * @return Newly created working file
     * @throws IOException if failed to create a working file
     */
    public static File createWorkingFile(String name, String extension) throws IOException {
        // createTempFile already creates an empty file, so the existence check below only matters
        // if the file vanished in between.
        File f = File.createTempFile(name, extension);
        f.deleteOnExit();
        if (!f.exists()) {
            f.createNewFile();
        }

        LogUtils.d(TAG, "Create file: " + f.getAbsolutePath());
        return f;
    }

    public static Uri saveImage(Context context, Bitmap bitmap, @NonNull String name) throws IOException {

        OutputStream fos = null;
        File imageFile = null;
        Uri imageUri = null;

        try {
            // From Android Q the image goes through MediaStore with a relative path. Older
            // versions write straight to the public Pictures directory.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = context.getContentResolver();

                ContentValues contentValues = new ContentValues();
                // DISPLAY_NAME is the bare name here, while the pre-Q branch appends ".jpg"
                // itself.
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + "iPolice");

                imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                if (imageUri == null)
                    throw new IOException("Failed to create new MediaStore record.");

                fos = resolver.openOutputStream(imageUri);

            } else {
                String imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString() + File.separator + "iPolice";

                File file = new File(imagesDir);

                if (!file.exists()) {
                    file.mkdir();
                }

                imageFile = new File(imagesDir, name + ".jpg");
                fos = new FileOutputStream(imageFile);
            }

            // Quality is 100, the maximum. A false return is turned into an IOException so the
            // caller never gets a Uri for an unwritten image.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos))
                throw new IOException("Failed to save bitmap.");

            fos.flush();

        } finally {

            // Runs on both success and failure, so the stream is always closed.
            if (fos != null) {
                fos.close();
            }
        }

        if (imageFile != null) {
            MediaScannerConnection.scanFile(context, new String[]{imageFile.toString()}, null, null);

            imageUri = Uri.fromFile(imageFile);
        }

        return imageUri;
    }

    /**
     * Creates a new working file, if a file with the specified name exist
     * already, the existing file will be returned.
     *
     * @param context   Parent directory of the "iPolice" working folder
     * @param name      File name
     * @param extension File extension
     * @return Working file
     * @throws IOException if failed to create a working file
     */
    public static File createWorkingFile(File context, String name, String extension) throws IOException {
        // Unlike the temp-file overload, this file persists and is reused if it already exists.
        // mkdirs also creates missing parent directories.
        File f = new File(context.getPath(), "iPolice");

        if (!f.exists()) {
            f.mkdirs();
        }

        f = new File(f.getPath(), name + "." + extension);

        if (!f.exists()) {
            f.createNewFile();
        }
        return f;
    }

}
