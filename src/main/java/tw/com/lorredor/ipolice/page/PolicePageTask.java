/*
 * Runnable that performs one deferred step on an IPolicePage, chosen by kind.
 */
package tw.com.lorredor.ipolice.page;

public final class PolicePageTask implements Runnable {
    @Override
    public final void run() {
        // 0 sends the menu accessibility event and 1 unlocks navigation after a pop. Any other
        // value unlocks navigation after a push.
        switch(kind) {
            case 0:
                IPolicePage.sendMenuAccessibilityEvent(
                        page
                );
                break;
            case 1:
                IPolicePage.unlockNavAfterPop(
                        page
                );
                break;
            default:
                IPolicePage.unlockNavAfterPush(
                        page
                );
                break;
        }
    }

    public PolicePageTask(IPolicePage page, int i) {
        this.kind = i;
        this.page = page;
    }

    public final int kind;
    public final IPolicePage page;
}
