package tw.com.lorredor.ipolice.view.fragment.illegal;

import android.view.View;

/**
 * Click listener for the rule fragment; kind selects which of its two
 * click handlers receives the view.
 */
public final class IllegRuleClickListener implements View.OnClickListener {
    public final int kind;
    public final IllegRuleFragment fragment;

    /**
     * The argument order is fragment then kind, unlike the field order.
     */
    public IllegRuleClickListener(IllegRuleFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    /**
     * kind 0 goes to the primary handler; every other value goes to the secondary one.
     */
    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                this.fragment.openPhotoInfo(v);
                return;
            default:
                this.fragment.goToNext(v);
                return;
        }
    }
}
