// Plain stand-in for the Google Maps SDK so the app can run here.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the markers added; getMarkers and clickMarker let tests see and tap them.
 */
public final class GoogleMap {
    final List<Marker> markers = new ArrayList<>();
    final UiSettings uiSettings = new UiSettings();
    int nextMarkerId;
    InfoWindowAdapter infoWindowAdapter;
    OnMarkerClickListener onMarkerClickListener;

    GoogleMap() {
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /**
     * Ignored here, unlike the SDK, which moves the camera; setPadding and
     * setOnInfoWindowClickListener also ignore their arguments.
     */
    public void moveCamera(CameraUpdate update) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setPadding(int left, int top, int right, int bottom) {
    }

    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, "m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
    }

    public void showInfoWindow(Marker marker) {
        if (infoWindowAdapter.getInfoWindow(marker) == null) {
            infoWindowAdapter.getInfoContents(marker);
        }
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    /**
     * Test hook with no SDK counterpart; it calls the listener without a null check.
     */
    public void clickMarker(Marker marker) {
        if (!onMarkerClickListener.onMarkerClick(marker)) {
            marker.showInfoWindow();
        }
    }
}
