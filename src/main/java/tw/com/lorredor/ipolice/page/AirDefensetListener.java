/*
 * Serves one AirDefensetPage as its HTTP callback, map marker listener and district click
 * listener, forwarding each event to a static handler on that page. Only onResponse depends on
 * kind; marker and district events ignore it.
 */
package tw.com.lorredor.ipolice.page;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import tw.com.lorredor.ipolice.core.service.HttpService;
import tw.com.lorredor.ipolice.view.fragment.DistrictFragment;

public final class AirDefensetListener implements HttpService.HttpServiceCallback, GoogleMap.OnMarkerClickListener, DistrictFragment.OnDistrictClickListener {
    @Override
    public final void onResponse(String result) {
        // kind 0 treats the body as stream data; any other value treats it as the update time.
        switch (kind) {
            case 0:
                AirDefensetPage.handleStreamResponse(
                        page,
                        result
                );
                break;
            default:
                AirDefensetPage.handleUpdateTimeResponse(
                        page,
                        result
                );
                break;
        }
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        // The page's boolean is returned as is, and GoogleMap uses it to decide whether its
        // default marker behaviour still runs.
        return AirDefensetPage.handleMarkerClick(page, marker);
    }

    @Override
    public final void setDistrictClick(String district) {
        // Selects the area tab whose name matches the clicked district.
        AirDefensetPage.selectAreaTabWithName(page, district);
    }

    public AirDefensetListener(AirDefensetPage page, int i) {
        this.kind = i;
        this.page = page;
    }

    public final int kind;
    public final AirDefensetPage page;
}
