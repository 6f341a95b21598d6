/*
 * Stand-in for com.google.android.gms.maps.model.TileOverlay (play-services-maps, needs Google Play services):
 * an overlay kept by the stand-in GoogleMap with the tile provider the code gave it.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class TileOverlay {

    private final GoogleMap map;
    private final TileProvider tileProvider;
    private boolean fadeIn = true;

    public TileOverlay(GoogleMap map, TileOverlayOptions options) {
        this.map = map;
        this.tileProvider = options.getTileProvider();
    }

    public TileProvider getTileProvider() {
        return tileProvider;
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
