/*
 * Registers the device, or updates its OS version, on the server from a background thread. After
 * the reply arrives, it stores the device and OS values in preferences on the main thread. An
 * AsyncTask runs only once, so manage can be called just once per instance.
 */
package org.valtebex.sas.util;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

public class ManageDeviceLog extends AsyncTask<String, Void, String> {

	Context mContext;
	boolean result;
	AppDelegate appDelegate = AppDelegate.getInstance();
	SavePreferences savePreferences = new SavePreferences();
	
	
	public ManageDeviceLog(){}
	
	public void manage(Context c){
		mContext = c;
		execute();
	}
	
	@Override
	protected String doInBackground(String... params) {
		// When this is not the first run and the OS version is unchanged, the URL stays empty.
		// Building the request then fails, PostHTTPData returns null, and onPostExecute saves
		// nothing.
		String url = "";
		if (appDelegate.isFirstTime()) {
			url = appDelegate.getAppUrl()
					+ "/set/device.php?" 
					+ "device=" + appDelegate.getDevice()
					+ "&osversion=" + appDelegate.getOsversion();
		} else {
			if(!(appDelegate.getOsversion().equals(appDelegate.getOldOsVersion()))){
				url = appDelegate.getAppUrl()
						+ "/edit/device.php?" 
						+ "device=" + appDelegate.getDevice()
						+ "&osversion=" + appDelegate.getOsversion()
						+ "&os=" + appDelegate.getOldOsVersion();
			}
		}

		HTTPDataHandler httpHandle = new HTTPDataHandler();
		// All data travels in the query string, and the body is an empty JSON object.
		String stream = httpHandle.PostHTTPData(url, new JSONObject(), AppDelegate.getPostMethod());
		return stream;
	}

	@Override
	protected void onPostExecute(String stream) {
		try {
			if (stream != null) {
				// Success is recognised only by this marker in the body. Error statuses already
				// arrive here as null.
				if (stream.contains("-->DeviceSet<--")) {
					if (appDelegate.isFirstTime){
						// Storing "N" under first_time marks registration as done, and only the
						// first-run branch does this.
						savePreferences.SavePreferencesString("first_time", "N", mContext);
						savePreferences.SavePreferencesString("device", appDelegate.getDevice(), mContext);
						savePreferences.SavePreferencesString("os", appDelegate.getOsversion(), mContext);
					}else{
						savePreferences.SavePreferencesString("device", appDelegate.getDevice(), mContext);
						savePreferences.SavePreferencesString("os", appDelegate.getOsversion(), mContext);
					}
				}
			}
		} catch (Exception e) {
		}
	}

}
