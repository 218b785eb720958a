// Plain stand-in for the Firebase SDK so the app can run here.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {
    final String from;
    final Map<String, String> data;

    public RemoteMessage(String from, Map<String, String> data) {
        this.from = from;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }
}
