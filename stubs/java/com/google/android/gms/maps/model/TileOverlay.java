/*
 * Stand-in for com.google.android.gms.maps.model.TileOverlay (play-services-maps, needs Google Play services):
 * an overlay kept by the stand-in GoogleMap.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class TileOverlay {

    private final GoogleMap map;
    private boolean fadeIn = true;

    public TileOverlay(GoogleMap map, TileOverlayOptions options) {
        this.map = map;
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public boolean getFadeIn() {
        return fadeIn;
    }

    public void remove() {
        map.removeTileOverlay(this);
    }
}
