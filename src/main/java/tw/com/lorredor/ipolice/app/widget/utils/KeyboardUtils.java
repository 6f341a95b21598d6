/*
 * Static helpers that toggle, hide or show the soft keyboard through the InputMethodManager taken
 * from the given view's context. Each helper does nothing when the view is null or the service
 * cannot be obtained.
 */
package tw.com.lorredor.ipolice.app.widget.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

    public static void toggleSoftInput(View view) {
        if (view == null) {
            return;
        }

        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Flags of 0 let the input method switch between shown and hidden as it normally would.
        imm.toggleSoftInput(0, 0);
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }

        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // The view is used only for its window token. Its focus state does not matter for hiding.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }

        InputMethodManager imm =
                (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }

        // Focus is requested first because the input method shows the keyboard only for the view
        // that is receiving input.
        view.requestFocus();
        imm.showSoftInput(view, 0);
    }
}
