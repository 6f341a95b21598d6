/*
 * Routes editor actions from a text field to one of two static handlers on
 * ServApplyApplyContentFragment, chosen by the kind given at construction, and returns that
 * handler's boolean as the action's handled flag.
 */
package tw.com.lorredor.ipolice.view.fragment.servapply;

import android.view.KeyEvent;
import android.widget.TextView;

public final class ServApplyEditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final ServApplyApplyContentFragment fragment;

    public ServApplyEditorActionListener(ServApplyApplyContentFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        // Kind 0 calls onOccurAddrEditorAction; any other value, not only 1, falls through to
        // onProcPoliceEditorAction.
        switch (this.kind) {
            case 0: return ServApplyApplyContentFragment.onOccurAddrEditorAction(this.fragment, textView, i, keyEvent);
            default: return ServApplyApplyContentFragment.onProcPoliceEditorAction(this.fragment, textView, i, keyEvent);
        }
    }
}
