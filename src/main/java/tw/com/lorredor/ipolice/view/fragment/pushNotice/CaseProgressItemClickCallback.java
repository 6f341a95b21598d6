/*
 * Adapts a per-row button press in the case-progress adapter into a delete or a view of that row.
 * kind 0 means delete, and any other value means view. The row position is passed unchanged to the
 * fragment's static helpers.
 */
package tw.com.lorredor.ipolice.view.fragment.pushNotice;

import tw.com.lorredor.ipolice.view.adapter.pushNotice.CaseProgressAdapter;

/**
 * CaseProgressPositionCallback.onClick(int) for the two action buttons
 * of a case-progress item: delete (kind 0) and view (other kinds).
 */
public final class CaseProgressItemClickCallback implements CaseProgressAdapter.CaseProgressPositionCallback {
    public final int kind;
    public final CaseProgressFragment fragment;

    public CaseProgressItemClickCallback(CaseProgressFragment caseProgressFragment, int i) {
        this.kind = i;
        this.fragment = caseProgressFragment;
    }

    @Override
    public void onClick(int i) {
        // The position is used as a list index by deleteItem and viewItem, so it must lie within
        // the current list.
        switch (kind) {
            case 0: CaseProgressFragment.onDeleteClick(this.fragment, i); break;
            default: CaseProgressFragment.onViewClick(this.fragment, i); break;
        }
    }
}
