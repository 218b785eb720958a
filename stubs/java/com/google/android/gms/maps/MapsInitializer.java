// Plain stand-in for the Google Maps SDK so the app can run here.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static void initialize(Context context) {
    }
}
