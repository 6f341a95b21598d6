/*
 * Stand-in for com.google.android.libraries.places.api.model.Place, in the API the app calls (Places SDK 2.x; the
 * served 6.0.2 lacks getName/getLatLng and the NAME/LAT_LNG fields). Only the requested fields are filled.
 */
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {

    private final String id;
    private final String name;
    private final LatLng latLng;

    private Place(String id, String name, LatLng latLng) {
        this.id = id;
        this.name = name;
        this.latLng = latLng;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public LatLng getLatLng() {
        return latLng;
    }

    /**
     * Only three fields exist in this stub, while the Places SDK's Place.Field has many more, such
     * as ADDRESS.
     */
    public enum Field {
        ID,
        NAME,
        LAT_LNG
    }

    public static final class Builder {

        private String id;
        private String name;
        private LatLng latLng;

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setLatLng(LatLng latLng) {
            this.latLng = latLng;
            return this;
        }

        public Place build() {
            return new Place(id, name, latLng);
        }
    }
}
