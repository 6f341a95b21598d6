/*
 * Turns a tab index into a call to the matching static tab handler on SetPoliceSOPPage. Index 0
 * selects the first tab and 1 the second, and every other value selects the third tab.
 */
package tw.com.lorredor.ipolice.page.sop;

import android.view.View;

public final class SetPoliceSOPTabClickListener implements android.view.View.OnClickListener {
    public final int index;
    public final SetPoliceSOPPage page;

    public SetPoliceSOPTabClickListener(SetPoliceSOPPage setPoliceSOPPage, int i) {
        this.index = i;
        this.page = setPoliceSOPPage;
    }

    @Override
    public final void onClick(View view) {
        switch (index) {
            case 0:
                SetPoliceSOPPage.onTab1Clicked(page, view);
                return;
            case 1:
                SetPoliceSOPPage.onTab2Clicked(page, view);
                return;
            default:
                SetPoliceSOPPage.onTab3Clicked(page, view);
                return;
        }
    }
}
