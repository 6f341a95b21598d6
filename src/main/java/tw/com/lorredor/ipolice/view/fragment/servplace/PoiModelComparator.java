/*
 * Lets one Comparator class stand for two PoiModel distance orderings, chosen by the mode fixed at
 * construction.
 */
package tw.com.lorredor.ipolice.view.fragment.servplace;

import java.util.Comparator;

import tw.com.lorredor.ipolice.core.model.PoiModel;

public final class PoiModelComparator implements Comparator {
    public final int mode;

    public PoiModelComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object first, Object second) {
        // Mode 0 uses the current-location ordering, and any other value falls to the area-content
        // ordering.
        switch (mode) {
            case 0:
                return ServplaceCurrLocFragment.MyAsyncTask.compareByDistance((PoiModel) first, (PoiModel) second);
            default:
                return ServplaceAreaContentFragment.compareByDistance((PoiModel) first, (PoiModel) second);
        }
    }
}
