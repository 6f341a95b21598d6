/*
 * Click listener that forwards a view click to one of two unrelated owners, held as a plain Object
 * and cast to the type the kind requires.
 */
package tw.com.lorredor.ipolice.page;

import android.view.View;

public final class ClickDispatcher implements View.OnClickListener {
    @Override
    public void onClick(View view) {
        // kind 0 needs an IPolicePage and hides the keyboard; any other value needs a
        // PoliceAdvocacyPage.LoadImage and opens its file URL. A mismatched target throws
        // ClassCastException.
        switch (kind) {
            case 0: {
                IPolicePage policePage = (IPolicePage) target;
                IPolicePage.hideKeyboardOnClick(policePage, view);
                break;
            }
            default: {
                PoliceAdvocacyPage.LoadImage image = (PoliceAdvocacyPage.LoadImage) target;
                PoliceAdvocacyPage.LoadImage.openFileUrl(image, view);
                break;
            }
        }
    }

    public final Object target;

    public ClickDispatcher(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    public final int kind;
}
