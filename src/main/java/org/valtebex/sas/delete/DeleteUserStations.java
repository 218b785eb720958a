/*
 * Asks the server to remove the current user from a station's field on a background thread, then
 * tells the station selection screen whether this worked. Callers use delete(), which stores the
 * station and context and then starts the task. doInBackground builds a JSON body holding the
 * field id and a user object, and sends it to the getCropDataUrl address with the remove path
 * added. onPostExecute counts a parsed response that has a "data" key as success. A null,
 * unparsable or data-less response counts as failure, and the screen is told only when its
 * instance exists.
 */
package org.valtebex.sas.delete;

import android.content.Context;
import android.os.AsyncTask;

import org.valtebex.sas.model.Station;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.HTTPDataHandler;
import org.valtebex.sas.view_controllers.SelectStationsNViewController;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteUserStations extends AsyncTask<String, Integer, String> {
    AppDelegate appDelegate = AppDelegate.getInstance();
    Station station;
    Context mContext;

    /**
     * Both fields must be set before execute() because doInBackground reads them; an AsyncTask
     * runs only once, so calling delete twice on one instance throws IllegalStateException.
     */
    public void delete(Context context, Station station){
        this.station = station;
        this.mContext = context;

        execute();
    }

    @Override
    protected String doInBackground(String... arg0){
        String pURL;
        String result = null;
        String method;

        pURL = appDelegate.getCropDataUrl() + "/landunit/field/user/remove";

        HTTPDataHandler hh = new HTTPDataHandler();

        JSONObject postDataParams = new JSONObject();
        JSONObject posts = new JSONObject();

        // If a put fails, the stack trace is printed and the request is still sent with whatever
        // fields were added.
        try {
            postDataParams.put("fieldId", station.getStationId());
            posts.put("user", appDelegate.getUser().getUserId());
            posts.put("admin", false);
            postDataParams.put("user", posts);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The method string comes from AppDelegate.getPutMethod(), so the handler sends this body
        // with that method rather than a fixed POST.
        method = AppDelegate.getPutMethod();
        result = hh.PostHTTPData(pURL, postDataParams, method);
        return result;
    }

    @Override
    protected void onPostExecute(String response) {
        if (response != null){
            try {
                JSONObject jsonObj = new JSONObject(response);
                if (jsonObj.has("data")) {
                    if (SelectStationsNViewController.getActivityInstance() != null) {
                        SelectStationsNViewController.getActivityInstance().userStationDeleted();
                    }
                } else {
                    if (SelectStationsNViewController.getActivityInstance() != null) {
                        SelectStationsNViewController.getActivityInstance().userStationDeleteFailed();
                    }
                }
            } catch (JSONException e) {
                if (SelectStationsNViewController.getActivityInstance() != null) {
                    SelectStationsNViewController.getActivityInstance().userStationDeleteFailed();
                }
                e.printStackTrace();
            }
        } else{
            if (SelectStationsNViewController.getActivityInstance() != null) {
                SelectStationsNViewController.getActivityInstance().userStationDeleteFailed();
            }
        }
    }
}
