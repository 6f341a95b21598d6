/*
 * A click listener that holds an adapter, a row position and an action code, all fixed at bind
 * time. On a tap it passes the position to the adapter's delete or view handler through
 * CaseProgressAdapter's static dispatch methods.
 */
package tw.com.lorredor.ipolice.view.adapter.pushNotice;

import android.view.View;

public final class CaseProgressClickListener implements View.OnClickListener {
    public final CaseProgressAdapter adapter;
    public final int position;
    public final int action;

    public CaseProgressClickListener(CaseProgressAdapter adapter, int position, int action) {
        this.action = action;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        int pos = position;
        // action 0 deletes the entry, any other action opens it
        switch (action) {
            case 0:
                CaseProgressAdapter.dispatchDeleteClick(adapter, pos, v);
                break;
            default:
                CaseProgressAdapter.dispatchViewClick(adapter, pos, v);
        }
    }
}
