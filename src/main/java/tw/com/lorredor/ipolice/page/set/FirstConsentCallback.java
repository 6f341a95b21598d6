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
        switch (type) {
            case 0:
                FirstConsentPage.showSystemAgreePage(this.page);
                break;
            case 1:
                FirstConsentPage.showLocationPage(this.page);
                break;
            case 2:
                FirstConsentPage.enterHomeAfterInit(this.page);
                break;
            default:
                FirstConsentPage.openHomePage(this.page);
                break;
        }
    }

    @Override
    public final void onCallback(String phone) {
        FirstConsentPage.showPhoneRegisterWithPhone(this.page, phone);
    }
}
