/*
 * Runnable that moves accessibility focus to one of three lists on an AirDefensetPage, picked by
 * kind. It holds no state beyond the page and kind.
 */
package tw.com.lorredor.ipolice.page;

public final class AirDefensetTask implements Runnable {
    @Override
    public final void run() {
        // 0 targets the first tab's list, 1 the second tab's list, and any other value the area
        // list.
        switch (kind) {
            case 0:
                AirDefensetPage.focusTab1ListForAccessibility(
                        page
                );
                break;
            case 1:
                AirDefensetPage.focusTab2ListForAccessibility(
                        page
                );
                break;
            default:
                AirDefensetPage.focusAreaListForAccessibility(
                        page
                );
                break;
        }
    }

    public AirDefensetTask(AirDefensetPage page, int i) {
        this.kind = i;
        this.page = page;
    }

    public final int kind;
    public final AirDefensetPage page;
}
