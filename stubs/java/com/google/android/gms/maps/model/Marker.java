// Plain stand-in for the Google Maps SDK so the app can run here.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    final GoogleMap map;
    final String id;
    final String title;
    final BitmapDescriptor icon;

    public Marker(GoogleMap map, String id, MarkerOptions options) {
        this.map = map;
        this.id = id;
        this.title = options.title;
        this.icon = options.icon;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The SDK's Marker has no getIcon; this one returns the MarkerOptions icon.
     */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }
}
