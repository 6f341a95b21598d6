/*
 * Routes callbacks from a FirstConsentPage: the no-argument callback chooses one of four page
 * actions by the type fixed at construction, and the string callback passes a phone number on to
 * gotoPage3WithPhone.
 */
package tw.com.lorredor.ipolice.page.set;

import tw.com.lorredor.ipolice.core.callback.DefaultCallback;
import tw.com.lorredor.ipolice.core.callback.DefaultStringCallback;

public final class FirstConsentCallback implements DefaultCallback, DefaultStringCallback {
    public final int type;
    public final FirstConsentPage page;

    public FirstConsentCallback(FirstConsentPage page, int type) {
        this.type = type;
        this.page = page;
    }

    @Override
    public final void onCallback() {
        // Type 0 selects page index 0, types 1 and 2 call their own steps, and every other value,
        // including negative ones, falls through to pushHomePage.
        switch (type) {
            case 0:
                this.page.setPageSelect(0);
                break;
            case 1:
                this.page.gotoPage1();
                break;
            case 2:
                this.page.markInitAndEnterHome();
                break;
            default:
                this.page.pushHomePage();
                break;
        }
    }

    @Override
    public final void onCallback(String phone) {
        this.page.gotoPage3WithPhone(phone);
    }
}
