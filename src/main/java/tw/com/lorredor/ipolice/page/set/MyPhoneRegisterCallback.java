/*
 * Adapts MyPhoneRegisterPage to both callback interfaces: the no-argument callback finishes the
 * page, and the string callback passes a phone number on to setPageTwoWithPhone.
 */
package tw.com.lorredor.ipolice.page.set;

import tw.com.lorredor.ipolice.core.callback.DefaultCallback;
import tw.com.lorredor.ipolice.core.callback.DefaultStringCallback;

public final class MyPhoneRegisterCallback implements DefaultStringCallback, DefaultCallback {
    public final MyPhoneRegisterPage page;

    public MyPhoneRegisterCallback(MyPhoneRegisterPage page) {
        this.page = page;
    }

    @Override
    public final void onCallback() {
        this.page.finishPage();
    }

    @Override
    public final void onCallback(String phone) {
        this.page.setPageTwoWithPhone(phone);
    }
}
