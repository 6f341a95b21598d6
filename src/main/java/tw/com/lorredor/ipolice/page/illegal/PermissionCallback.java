package tw.com.lorredor.ipolice.page.illegal;

import io.reactivex.rxjava3.functions.Consumer;

/**
 * RxJava consumer for a permission result. The emitted Boolean goes, with the stored value, to the
 * page's media step for kind 0 or to its resident permit step otherwise.
 */
public final class PermissionCallback implements Consumer {
    public final int kind;
    public final IllegalReportFixPage page;
    /**
     * Fixed at construction, so each result reaches the page with the value chosen when the
     * consumer was built.
     */
    public final int value;

    public PermissionCallback(IllegalReportFixPage illegalReportFixPage, int i, int kind) {
        this.kind = kind;
        this.page = illegalReportFixPage;
        this.value = i;
    }

    @Override
    public final void accept(Object obj) {
        switch (kind) {
            case 0:
                IllegalReportFixPage.onMediaPermission(page, value, (Boolean) obj);
                return;
            default:
                IllegalReportFixPage.onResidentPermitPermission(page, value, (Boolean) obj);
                return;
        }
    }
}
