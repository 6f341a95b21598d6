package tw.gov.prisalin.ad00010801.page;

/**
 * kind 0 re-enables leaving the page; any other value takes the delayed variant.
 */
public final class PatrolBoxRunnable implements Runnable {
    public final int kind;
    public final PatrolBoxPage page;

    public PatrolBoxRunnable(PatrolBoxPage patrolBoxPage, int i) {
        this.kind = i;
        this.page = patrolBoxPage;
    }

    @Override
    public final void run() {
        int i = this.kind;
        PatrolBoxPage patrolBoxPage = this.page;
        if (i != 0) {
            PatrolBoxPage.enablePopPageAfterDelay(patrolBoxPage);
        } else {
            PatrolBoxPage.enablePopPage(patrolBoxPage);
        }
    }
}
