package tw.com.lorredor.ipolice.core.callback;

import tw.com.lorredor.ipolice.page.servapply.ServApplyPage;

/**
 * Delayed accessibility announcement after a ServApplyPage step change: kind 0 the date field of
 * step 1, any other kind the incident type of step 2.
 */
public final class PageDelayRunnable implements Runnable {
    public final int kind;
    public final ServApplyPage page;

    public PageDelayRunnable(ServApplyPage page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ServApplyPage.announceDate(page);
                return;
            default:
                ServApplyPage.announceType(page);
                return;
        }
    }
}
