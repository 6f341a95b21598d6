/*
 * Stand-in for com.google.android.gms.maps.model.TileOverlayOptions (play-services-maps, needs Google Play
 * services).
 */
package com.google.android.gms.maps.model;

/**
 * Holds only a tile provider, unlike the Maps SDK options, which also take fade-in, visibility,
 * z-index and transparency.
 */
public final class TileOverlayOptions {

    private TileProvider tileProvider;

    public TileOverlayOptions tileProvider(TileProvider tileProvider) {
        this.tileProvider = tileProvider;
        return this;
    }

    public TileProvider getTileProvider() {
        return tileProvider;
    }
}
