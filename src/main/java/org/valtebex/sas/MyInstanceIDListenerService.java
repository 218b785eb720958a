/*
 * Firebase instance-ID service whose token-refresh callback reads the current token with
 * FirebaseInstanceId.getInstance().getToken() into a local variable.
 */
package org.valtebex.sas;

import android.content.Context;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import org.valtebex.sas.util.AppDelegate;

public class MyInstanceIDListenerService extends FirebaseInstanceIdService {
    Context context;
    private static final String TAG = "MyInstanceIDLS";
    AppDelegate appDelegate = AppDelegate.getInstance();

    @Override
    public void onTokenRefresh() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
    }
}
