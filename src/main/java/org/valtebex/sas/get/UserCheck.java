/*
 * Checks a user's credentials against the app's server on a background thread and routes the
 * result to the login screen. get() saves the email and password and starts the task;
 * doInBackground builds a GET URL from AppDelegate's base address and fetches it through
 * HTTPDataHandler; onPostExecute parses the JSON on the UI thread. On success it may record the
 * account's station IDs in AppDelegate's "stations to be added" list before calling
 * LoginViewController, which receives loaded, conflict, not-found or failed callbacks when an
 * instance exists.
 */
package org.valtebex.sas.get;

import android.content.Context;
import android.os.AsyncTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.valtebex.sas.LoginViewController;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.HTTPDataHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserCheck extends AsyncTask<String, Void, String> {
    AppDelegate appDelegate = AppDelegate.getInstance();
    Context mContext;
    String email;
    String password;
    public UserCheck(){

    }
    /**
     * Fields are set before execute() because doInBackground reads this.email and this.password,
     * not its varargs; as with any AsyncTask, each instance can be executed once, so a second
     * get() on the same object throws IllegalStateException.
     */
    public void get(Context context, String email, String password) {
        this.mContext = context;
        this.email = email;
        this.password = password;
        this.execute(email, password);
    }

    @Override
    protected String doInBackground(String... strings) {
        HTTPDataHandler hh = new HTTPDataHandler();
        String url = appDelegate.getAppUrl()+"/get/user_check.php?";
        // Query values are encoded so characters like '&' or '#' cannot alter the request
        try {
            // String.valueOf turns a null email or password into the text "null" instead of
            // throwing, so a null still produces a request.
            url = url +"username="+ URLEncoder.encode(String.valueOf(this.email), "UTF-8") +"&password="+ URLEncoder.encode(String.valueOf(this.password), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // A null result sends onPostExecute into its final else branch, which reports
            // userCheckFailed.
            return null;
        }

        return hh.GetHTTPData(url);
    }

    @Override
    protected void onPostExecute(String s) {
        if (s != null) {
            try {
                JSONObject jsonObject = new JSONObject(s);
                JSONObject responseObject = null;
                // If "data" or its "success" key is absent, no branch runs and the login screen
                // gets no callback at all.
                if (jsonObject.has("data")){
                    responseObject = jsonObject.getJSONObject("data");
                }
                if (responseObject != null){
                    if (responseObject.has("success")){
                        if (responseObject.getBoolean("success")){
                            // org.json's isNull is true for both a missing key and JSON null, so
                            // in either case station bookkeeping is skipped but userCheckLoaded
                            // still fires.
                            if (!responseObject.isNull("user_stations")){
                                JSONArray jsonArray = responseObject.getJSONArray("user_stations");
                                if (jsonArray.length()>0){
                                    // When a pending account is already recorded, its list is
                                    // replaced only if it belongs to this same email; another
                                    // account's pending list is left as is.
                                    if (appDelegate.getStationsToBeAddedUserAccount() != null){
                                        if (appDelegate.getStationsToBeAddedUserAccount().equals(this.email)){
                                            appDelegate.setStationsToBeAdded(new ArrayList<String>());
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject row = jsonArray.getJSONObject(i);
                                                appDelegate.getStationsToBeAdded().add(row.getString("station_id"));
                                            }
                                        }
                                    } else {
                                        // No pending account yet: this email claims the list,
                                        // which is rebuilt from each row's "station_id".
                                        appDelegate.setStationsToBeAddedUserAccount(this.email);
                                        appDelegate.setStationsToBeAdded(new ArrayList<String>());
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject row = jsonArray.getJSONObject(i);
                                            appDelegate.getStationsToBeAdded().add(row.getString("station_id"));
                                        }
                                    }
                                } else {
                                    // An empty station array clears the pending account and list,
                                    // but only when one was set; otherwise nothing changes.
                                    if (appDelegate.getStationsToBeAddedUserAccount() != null) {
                                        appDelegate.setStationsToBeAddedUserAccount(null);
                                        appDelegate.setStationsToBeAdded(new ArrayList<String>());
                                    }
                                }
                            }
                            // Called after the station list is updated, so the login screen sees
                            // the new AppDelegate state when it reacts.
                            if(LoginViewController.getActivityInstance() != null) {
                                LoginViewController.getActivityInstance().userCheckLoaded();
                            }
                        } else {
                            // Server codes map as: "Conflict" to userCheckConflict, "NotFound" to
                            // userCheckNotFound, any other code or no code to userCheckFailed.
                            if (responseObject.has("code")) {
                                String code = responseObject.getString("code");
                                if (code.equals("Conflict")) {
                                    if(LoginViewController.getActivityInstance() != null) {
                                        LoginViewController.getActivityInstance().userCheckConflict();
                                    }
                                } else if (code.equals("NotFound")) {
                                    if(LoginViewController.getActivityInstance() != null) {
                                        LoginViewController.getActivityInstance().userCheckNotFound();
                                    }
                                } else {
                                    if(LoginViewController.getActivityInstance() != null) {
                                        LoginViewController.getActivityInstance().userCheckFailed();
                                    }
                                }
                            } else {
                                if(LoginViewController.getActivityInstance() != null) {
                                    LoginViewController.getActivityInstance().userCheckFailed();
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                // Any parse error, including a row without "station_id", lands here; the station
                // list may by then be reset and partly filled.
                if(LoginViewController.getActivityInstance() != null) {
                    LoginViewController.getActivityInstance().userCheckFailed();
                }
                e.printStackTrace();
            }
        } else {
            if(LoginViewController.getActivityInstance() != null) {
                LoginViewController.getActivityInstance().userCheckFailed();
            }
        }
    }
}
