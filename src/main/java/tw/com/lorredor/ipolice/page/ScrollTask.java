package tw.com.lorredor.ipolice.page;

import android.widget.ScrollView;

/**
 * Scroll job for a ScrollView belonging to RotationFocusListener. kind 0 scrolls to the focused view, and
 * any other value scrolls to the bottom.
 */
public final class ScrollTask implements Runnable {
    public final RotationFocusListener owner;
    public final ScrollView view;

    public ScrollTask(RotationFocusListener owner, ScrollView view, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                RotationFocusListener.scrollToFocusedStatic(owner, view);
                break;
            }
            default: {
                RotationFocusListener.scrollToBottomStatic(owner, view);
                break;
            }
        }
    }

    public final int kind;
}
