package tw.com.lorredor.ipolice.app.widget.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import tw.com.lorredor.ipolice.core.BeltarelUtils;

/**
 * Turns a picked content Uri into a file path.
 */
public class MagicFileChooser {

    /**
     * The file path of a file Uri, the media store's _data column, or else a copy in the cache;
     * null when none can be had.
     */
    public static String getAbsolutePathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index != -1 && cursor.getString(index) != null) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            // not a media store Uri: copied below
        }
        return BeltarelUtils.copyUriToCache(context, uri);
    }
}
