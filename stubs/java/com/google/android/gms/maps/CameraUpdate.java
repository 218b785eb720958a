// Plain stand-in for the Google Maps SDK so the app can run here.
package com.google.android.gms.maps;

public final class CameraUpdate {
}
