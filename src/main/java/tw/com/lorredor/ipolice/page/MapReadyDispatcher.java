/*
 * Delivers the GoogleMap from an asynchronous map load to the page that asked for it. The stored
 * IPolicePage is cast to the page type the kind names.
 */
package tw.com.lorredor.ipolice.page;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

public final class MapReadyDispatcher implements OnMapReadyCallback {
    @Override
    public final void onMapReady(GoogleMap map) {
        // 0 expects an AirDefensetPage, 1 a MyFavoritePage and any other value a ServplacePage.
        // The cast throws ClassCastException if the stored page does not match.
        switch(kind) {
            case 0:
                AirDefensetPage.onMapReady(
                        (AirDefensetPage)page,
                        map
                );
                break;
            case 1:
                MyFavoritePage.onMapReady(
                        (MyFavoritePage) page,
                        map
                );
                break;
            default:
                ServplacePage.onMapReady(
                        (ServplacePage) page,
                        map
                );
                break;
        }
    }

    public MapReadyDispatcher(IPolicePage page, int i) {
        this.kind = i;
        this.page = page;
    }

    public final int kind;
    public final IPolicePage page;
}
