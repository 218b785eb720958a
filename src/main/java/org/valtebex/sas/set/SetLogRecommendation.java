/*
 * Logs a recommendation to the server. set copies sixteen caller-supplied strings into fields and
 * starts the task. doInBackground appends them as query parameters to the recommendation log URL
 * and posts an empty JSON body, and onPostExecute discards the reply. Unlike the forecast and main
 * log tasks, the user, device and OS values come from the caller rather than from AppDelegate.
 */
package org.valtebex.sas.set;

import android.content.Context;
import android.os.AsyncTask;

import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.HTTPDataHandler;
import org.json.JSONObject;

public class SetLogRecommendation extends AsyncTask<String, Void, String> {
	
	Context mContext;

	AppDelegate appDelegate = AppDelegate.getInstance(); 
	
	/**
	 * Each field becomes one query parameter under a different name; for example,
	 * fungicideApplication is sent as lastfungicide and aAplication as arecommendation. Values are
	 * concatenated as given, so a null field appears as the text "null" in the URL.
	 */
	String userId;
	String stationId;
	String fungicideApplication;
	String productsApplied;
	String currentPeakOfBloom;
	String symptomsPresent;
	String aAplication;
	String bAplication;
	String productsA;
	String productsB;
	String device;
	String osVersion;
	String anthracnoseIndex;
	String anthracnoseRisk;
	String botrytisIndex;
	String botrytisRisk;
	
	public void set(Context mContext, String userId, String stationId, String fungicideApplication, String productsApplied,
					String currentPeakOfBloom, String symptomsPresent, String aAplication, String bAplication, String productsA,
					String productsB, String device, String osVersion, String anthracnoseIndex, String anthracnoseRisk, String botrytisIndex,
					String botrytisRisk){
		
		this.mContext = mContext;
		this.userId = userId;
		this.stationId = stationId;
		this.fungicideApplication = fungicideApplication;
		this.productsApplied = productsApplied;
		this.currentPeakOfBloom = currentPeakOfBloom;
		this.symptomsPresent = symptomsPresent;
		this.aAplication = aAplication;
		this.bAplication = bAplication;
		this.productsA = productsA;
		this.productsB = productsB;
		this.device = device;
		this.osVersion = osVersion;
		this.anthracnoseIndex = anthracnoseIndex;
		this.anthracnoseRisk = anthracnoseRisk;
		this.botrytisIndex = botrytisIndex;
		this.botrytisRisk = botrytisRisk;
		
		// All fields are assigned before execute, so the worker thread reads complete values. A
		// second call to set on the same instance would fail, because an AsyncTask executes once.
		this.execute();
	}
	
	@Override
    protected String doInBackground(String... params) {
		
		// url
		String url = appDelegate.getAppUrl() + "/log/recommendation.php?"
						+"user=" + userId	
						+"&station=" + stationId
						+"&lastfungicide=" + fungicideApplication
						+"&fungicides=" + productsApplied
						+"&peakbloom=" + currentPeakOfBloom
						+"&asymptons=" + symptomsPresent
						+"&arecommendation=" + aAplication
						+"&brecommendation=" + bAplication
						+"&aproducts=" + productsA
						+"&bproducts=" + productsB
						+"&device=" + device
						+"&os=" + osVersion
						+"&aindex=" + anthracnoseIndex
						+"&arisk=" + anthracnoseRisk
						+"&bindex=" + botrytisIndex
						+"&brisk=" + botrytisRisk;
		
		// Every value is already in the query string, so the posted body is empty.
		JSONObject body = new JSONObject(); 
		
		HTTPDataHandler httpData = new HTTPDataHandler();
		String result = httpData.PostHTTPData(url, body, AppDelegate.getPostMethod());		
		return result;
	}
	
	@Override
	 protected void onPostExecute(String result) {
	}
}
