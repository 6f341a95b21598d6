/*
 * Runnable that moves accessibility focus to one of three ServplacePage lists, picked by kind.
 */
package tw.com.lorredor.ipolice.page;

public final class ServplaceTask implements Runnable {
    @Override
    public final void run() {
        // 0 targets the district list and 1 the area list. Any other value targets the
        // current-location list.
        switch(kind) {
            case 0:
                page.focusDistrictListAccessibility();
                break;
            case 1:
                page.focusAreaListAccessibility();
                break;
            default:
                page.focusCurrLocListAccessibility();
                break;
        }
    }

    public ServplaceTask(ServplacePage page, int i) {
        this.kind = i;
        this.page = page;
    }

    public final int kind;
    public final ServplacePage page;
}
