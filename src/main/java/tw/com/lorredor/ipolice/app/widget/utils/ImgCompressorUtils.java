package tw.com.lorredor.ipolice.app.widget.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Scales a photo down to at most MAX_SIDE pixels on its longer side and writes it as a JPEG into the
 * cache folder; the listener gets the new path, or null when the photo cannot be read or written.
 */
public class ImgCompressorUtils {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    public interface CompressListener {
        void onCompressStart();

        void onCompressEnd(CompressResult result);
    }

    public static class CompressResult {
        private final String outPath;

        CompressResult(String outPath) {
            this.outPath = outPath;
        }

        public String getOutPath() {
            return outPath;
        }
    }

    private final Context context;
    private CompressListener listener;

    private ImgCompressorUtils(Context context) {
        this.context = context.getApplicationContext();
    }

    public static ImgCompressorUtils getInstance(Context context) {
        return new ImgCompressorUtils(context);
    }

    public ImgCompressorUtils withListener(CompressListener listener) {
        this.listener = listener;
        return this;
    }

    public void starCompressWithDefault(String path) {
        listener.onCompressStart();
        listener.onCompressEnd(compress(path));
    }

    private CompressResult compress(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        File out = new File(context.getCacheDir(), "compress_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
        } catch (IOException e) {
            return null;
        } finally {
            bitmap.recycle();
        }
        return new CompressResult(out.getAbsolutePath());
    }
}
