package tw.com.lorredor.ipolice.page;

import android.widget.ScrollView;

/**
 * Scroll job for a ScrollView belonging to IPolicePage$1. kind 0 scrolls to the focused view, and
 * any other value scrolls to the bottom.
 */
public final class ScrollTask implements Runnable {
    public final IPolicePage$1 owner;
    public final ScrollView view;

    public ScrollTask(IPolicePage$1 owner, ScrollView view, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                IPolicePage$1 scrollOwner = owner;
                ScrollView scrollView = view;
                IPolicePage$1.scrollToFocusedStatic(scrollOwner, scrollView);
                break;
            }
            default: {
                IPolicePage$1 scrollOwner = owner;
                ScrollView scrollView = view;
                IPolicePage$1.scrollToBottomStatic(scrollOwner, scrollView);
                break;
            }
        }
    }

    public final int kind;
}
