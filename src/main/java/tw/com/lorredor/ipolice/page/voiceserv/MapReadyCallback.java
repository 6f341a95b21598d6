package tw.com.lorredor.ipolice.page.voiceserv;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

import tw.com.lorredor.ipolice.view.fragment.voiceserv.VoiceservQuerySelfFragment;

/**
 * One map-ready callback serving several screens. requestId decides both the target and the cast
 * of page.
 */
public final class MapReadyCallback implements OnMapReadyCallback {

    public final int requestId;
    public final Object page;

    public MapReadyCallback(Object page, int requestId) {
        this.requestId = requestId;
        this.page = page;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        // Ids 0 and 2 go to pages, and any other id goes to the fragment. A page that does not
        // match its id throws ClassCastException.
        switch (requestId) {
            case 0 -> ((VoiceservNavigationPage) page).onMapReady(googleMap);
            case 2 -> VoiceservSpeedPage.onMapReady((VoiceservSpeedPage) page, googleMap);
            default -> VoiceservQuerySelfFragment.handleMapReady((VoiceservQuerySelfFragment) page, googleMap);
        }
    }
}
