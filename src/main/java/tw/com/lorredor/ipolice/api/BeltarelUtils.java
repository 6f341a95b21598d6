package tw.com.lorredor.ipolice.api;

import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The older screens' name for core.BeltarelUtils, plus what only they use.
 */
public class BeltarelUtils extends tw.com.lorredor.ipolice.core.BeltarelUtils {

    /**
     * Sets the paint's text size so that text spans the given width.
     */
    public static void setTextSizeForWidth(Paint paint, float desiredWidth, String text) {
        final float testTextSize = 48f;
        paint.setTextSize(testTextSize);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        paint.setTextSize(testTextSize * desiredWidth / bounds.width());
    }
}
