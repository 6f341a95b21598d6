/*
 * Stand-in for com.google.android.gms.maps.model.Polyline (play-services-maps, needs Google Play services): a line
 * kept by the stand-in GoogleMap, with the points and style the code gave it.
 */
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final GoogleMap map;
    private final List<LatLng> points;
    private int color;
    private final float width;
    private final float zIndex;

    public Polyline(GoogleMap map, PolylineOptions options) {
        this.map = map;
        this.points = new ArrayList<>(options.getPoints());
        this.color = options.getColor();
        this.width = options.getWidth();
        this.zIndex = options.getZIndex();
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getWidth() {
        return width;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void remove() {
        map.removePolyline(this);
    }
}
