/*
 * One item-click listener class serves both servplace list fragments. The kind chosen at
 * construction decides which fragment's onItemClicked receives the tapped row's adapter view, row
 * view, position and id.
 */
package tw.com.lorredor.ipolice.view.fragment.servplace;

import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

public final class FragmentItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Fragment fragment;

    public FragmentItemClickListener(int kind, Fragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Kind 0 casts to ServplaceAreaContentFragment and any other value to
        // ServplaceCurrLocFragment, so the kind and fragment given to the constructor must agree.
        switch(this.kind) {
            case 0:
                ((ServplaceAreaContentFragment) this.fragment).onItemClicked(adapterView, view, i, j);
                break;
            default:
                ((ServplaceCurrLocFragment) this.fragment).onItemClicked(adapterView, view, i, j);
                break;
        }
    }
}
