/*
 * Posts a main-screen log entry in the background. The URL carries the user id, device and OS
 * version read from the AppDelegate singleton, the body is an empty JSON object, and the server
 * reply is discarded.
 */
package org.valtebex.sas.set;

import android.content.Context;
import android.os.AsyncTask;

import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.HTTPDataHandler;
import org.json.JSONObject;

public class SetLogMain extends AsyncTask<String, Void, String> {

	Context mContext;
	
	AppDelegate appDelegate = AppDelegate.getInstance(); 
	
	public void set(Context mContext){
        this.mContext = mContext;

		// An AsyncTask can be executed only once, so set works once per instance.
		this.execute();
	}
	
	@Override
    protected String doInBackground(String... params) {
		
		// url
		String url = appDelegate.getAppUrl() + "/log/main.php?"
						+ "user=" + appDelegate.getUser().getUserId()
						+"&device=" + appDelegate.getDevice()
						+"&os=" + appDelegate.getOsversion();
		
		JSONObject body = new JSONObject(); 
		
		HTTPDataHandler httpData = new HTTPDataHandler();
		
		
		String result = httpData.PostHTTPData(url, body, AppDelegate.getPostMethod());		
		return result;
	}
	
	@Override
	 protected void onPostExecute(String result) {
	}
}
