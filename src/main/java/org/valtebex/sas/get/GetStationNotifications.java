/*
 * Loads the season list from a fixed query and builds a Station for each entry, with its field id,
 * location and users. The stations are stored, sorted by name, as the app-wide station
 * notifications list. Each station also records whether the logged-in user is among its users. get
 * prepares the helpers and starts the task, doInBackground fetches the text, and onPostExecute
 * parses it on the UI thread before calling back SelectStationsNViewController if it has an
 * instance.
 */
package org.valtebex.sas.get;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.valtebex.sas.model.Station;
import org.valtebex.sas.model.User;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.HTTPDataHandler;
import org.valtebex.sas.view_controllers.SelectStationsNViewController;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStationNotifications extends AsyncTask<String, Void, String> {
    private static final String TAG = "GetStationsNotification";
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;

    Context mContext;
    AppDelegate appDelegate;

    public GetStationNotifications(){
        appDelegate = AppDelegate.getInstance();
    }

    public void get(Context context) {
        mContext = context;
        dateMethods = new DateMethods(this.mContext);
        descriptionMethods = new DescriptionMethods(this.mContext);

        this.execute("");
    }

    @Override
    protected String doInBackground(String... params) {
        // The query is fixed and matches the one in GetStations; only the base URL from
        // AppDelegate varies.
        String urlString = appDelegate.getCropDataUrl() + "/season/seasons/commodity/59a81aaf707cbe4640bfa8f5/pvt/false/geoid/US/";
        HTTPDataHandler dataHandle = new HTTPDataHandler();
        return dataHandle.GetHTTPData(urlString);
    }

    @Override
    protected void onPostExecute(String stringStation) {

        if(stringStation != null){
            try {
                JSONObject jsonRootObject = new JSONObject(stringStation);
                JSONArray jsonArray = jsonRootObject.getJSONArray("data");

                // The stored list is replaced before parsing, so a failure partway through leaves
                // only the stations added before the error.
                appDelegate.setArrayStationNotifications(new ArrayList<Station>());

                if(jsonArray != null){
                    //station IDs found
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Station s = new Station();

                        // _id and name are required per entry; a missing one throws and ends in
                        // stationsLoadFailed.
                        s.setId( jsonObject.getString("_id") );
                        s.setName( jsonObject.getString("name") );
                        // field is optional. Without it the station gets no station id, location
                        // or users, and setContains is never called for it.
                        if( !jsonObject.isNull("field") ){
                            JSONObject jsonObjField = jsonObject.getJSONObject("field");
                            if(jsonObjField != null){
                                s.setStationId(jsonObjField.getString("_id"));

                                if( !jsonObjField.isNull("location") ){
                                    JSONObject jsonObjLocation = jsonObjField.getJSONObject("location");
                                    if(jsonObjLocation != null){
                                        // lat and lon are each optional, so a station can get only
                                        // one coordinate.
                                        if( !jsonObjLocation.isNull("lat") ) s.setLatitude( jsonObjLocation.getDouble("lat") );
                                        if( !jsonObjLocation.isNull("lon") ) s.setLongitude( jsonObjLocation.getDouble("lon") );
                                    } //end location json object
                                } //end isnull location
                            }//end field json object

                            // contains starts false and becomes true when any listed user id
                            // matches getUser. That user must be set whenever a field has users,
                            // or the load fails.
                            s.setContains(false);
                            //users
                            if( !jsonObjField.isNull("users") ){
                                JSONArray jsonArrayUsers = jsonObjField.getJSONArray("users");
                                //users found
                                for (int j = 0; j < jsonArrayUsers.length(); j++) {
                                    JSONObject jsonObjectUser = jsonArrayUsers.getJSONObject(j);
                                    User u = new User();

                                    // Each user entry must have user and admin. Users are added in
                                    // response order, and duplicates are kept.
                                    u.setUserId( jsonObjectUser.getString("user") );
                                    if( u.getUserId().equals( appDelegate.getUser().getUserId() ) ) s.setContains(true);
                                    u.setAdmin( jsonObjectUser.getBoolean("admin") );
                                    s.getUsers().add(u);
                                }//end user loop
                            }//end users
                        }//end field

                        appDelegate.getArrayStationNotifications().add(s);
                    }//end stationsId loop

                    // Sorting runs only on a non-empty list, and its result replaces the stored
                    // list, so the view controller reads stations in name order.
                    if( appDelegate.getArrayStationNotifications().size() > 0 ){
                        appDelegate.setArrayStationNotifications( descriptionMethods.orderStationsByName( appDelegate.getArrayStationNotifications() ) );
                    }

                    // This runs after sorting, including when the response held no stations.
                    if(SelectStationsNViewController.getActivityInstance() != null){
                        SelectStationsNViewController.getActivityInstance().stationsLoaded();
                    }
                }else{
                    //station IDs not found
                    if(SelectStationsNViewController.getActivityInstance() != null){
                        SelectStationsNViewController.getActivityInstance().stationsLoadFailed();
                    }
                }
            }catch (JSONException e){
                //json exception
                if(SelectStationsNViewController.getActivityInstance() != null){
                    // Parse errors, other exceptions and a null response all end in the same
                    // stationsLoadFailed call.
                    SelectStationsNViewController.getActivityInstance().stationsLoadFailed();
                }
                e.printStackTrace();
            }catch (Exception e){
                // exception
                if(SelectStationsNViewController.getActivityInstance() != null){
                    SelectStationsNViewController.getActivityInstance().stationsLoadFailed();
                }
                e.printStackTrace();
            }
        }else{
            //Station Error AsyncTask
            if(SelectStationsNViewController.getActivityInstance() != null){
                SelectStationsNViewController.getActivityInstance().stationsLoadFailed();
            }
        }
    }
}
