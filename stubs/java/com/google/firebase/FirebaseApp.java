// Plain stand-in for the Firebase SDK so the app can run here.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    public static void initializeApp(Context context) {
    }
}
