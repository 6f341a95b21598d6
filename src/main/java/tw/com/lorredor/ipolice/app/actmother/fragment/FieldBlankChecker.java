package tw.com.lorredor.ipolice.app.actmother.fragment;

import android.widget.TextView;

/**
 * Form checks of the older screens: compares a field's trimmed text with a value ("" = blank).
 */
public class FieldBlankChecker {

    public static boolean textEquals(TextView view, String text) {
        return view.getText().toString().trim().equals(text);
    }

    public static boolean isBlank(TextView view, String text) {
        return textEquals(view, text);
    }
}
