package tw.com.lorredor.ipolice.app.widget.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * String helpers of the older screens.
 */
public class StrHelper {

    /** The current time as "yyyy-MM-dd HH:mm:ss". */
    public static String getDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }
}
