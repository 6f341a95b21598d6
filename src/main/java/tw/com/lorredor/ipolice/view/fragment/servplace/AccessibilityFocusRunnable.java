/*
 * A Runnable that the two servplace list fragments post with a delay, so that accessibility focus
 * moves onto their first list row after the list has moved to its top.
 */
package tw.com.lorredor.ipolice.view.fragment.servplace;

import androidx.fragment.app.Fragment;

public final class AccessibilityFocusRunnable implements Runnable {
    public final int kind;
    public final Fragment fragment;

    public AccessibilityFocusRunnable(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // The kind must match the fragment's class, 0 for ServplaceAreaContentFragment and
        // anything else for ServplaceCurrLocFragment, or the cast fails.
        switch(this.kind) {
            case 0:
                ((ServplaceAreaContentFragment) this.fragment).accessibilityFocusFirst();
                break;
            default:
                ((ServplaceCurrLocFragment) this.fragment).accessibilityFocusFirst();
                break;
        }
    }
}
