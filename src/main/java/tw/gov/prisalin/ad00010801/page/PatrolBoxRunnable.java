/*
 * Defers one of two page methods until run() is called. Kind 0 calls enablePopPage, and every
 * other kind calls enablePopPageAfterDelay.
 */
package tw.gov.prisalin.ad00010801.page;

public final class PatrolBoxRunnable implements Runnable {
    public final int kind;
    public final PatrolBoxPage page;

    public PatrolBoxRunnable(PatrolBoxPage patrolBoxPage, int i) {
        this.kind = i;
        this.page = patrolBoxPage;
    }

    @Override
    public final void run() {
        if (kind != 0) {
            page.enablePopPageAfterDelay();
        } else {
            page.enablePopPage();
        }
    }
}
