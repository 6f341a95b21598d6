/*
 * Tab click listener for the two tabs of PushNoticePage.
 */
package tw.com.lorredor.ipolice.page;

import android.view.View;

public final class PushNoticeClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        // kind 0 selects the first tab and any other value the second, passing the clicked view to
        // the page.
        switch(kind) {
            case 0:
                page.selectTabOne(
                        view
                );
                break;
            default:
                page.selectTabTwo(
                        view
                );
                break;
        }
    }

    public PushNoticeClickListener(PushNoticePage page, int i) {
        this.kind = i;
        this.page = page;
    }

    public final int kind;
    public final PushNoticePage page;
}
