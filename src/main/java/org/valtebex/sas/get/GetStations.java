/*
 * Fetches the same season list as GetStationNotifications and rebuilds the app-wide station list
 * from it. Each Station gets its id, name, field id, location and users, plus its position in the
 * response as a tag. A selected station whose id reappears is swapped for the newly parsed object.
 * get prepares the helper and starts the task, and onPostExecute parses on the UI thread and
 * reports to MainActivity through stationsLoaded or stationsLoadFailed.
 */
package org.valtebex.sas.get;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.valtebex.sas.MainActivity;
import org.valtebex.sas.model.Station;
import org.valtebex.sas.model.User;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.HTTPDataHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetStations extends AsyncTask<String, Void, String> {
    private static final String TAG = "GetStations";
    DateMethods dateMethods;

    Context mContext;
    AppDelegate appDelegate;

    public GetStations(){
        appDelegate = AppDelegate.getInstance();
    }


    public void get(Context context) {
        mContext = context;
        dateMethods = new DateMethods(this.mContext);

        this.execute("");
    }

    @Override
    protected String doInBackground(String... params) {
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

                // Both lists are emptied before parsing. The user-station list is not refilled
                // here, and a failure partway through leaves only the stations read before it.
                appDelegate.setArrayUserStations(new ArrayList<Station>());
                //multiple stations
                appDelegate.setArrayStations(new ArrayList<Station>());


                if(jsonArray != null){
                    //station IDs found
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Station s = new Station();
                        // The tag is the zero-based response index, so the third entry gets 2. No
                        // sorting follows, so list position and tag stay equal.
                        s.setTag(i);

                        // _id and name are required. field, location, lat, lon and users are
                        // optional, but each user entry needs user and admin.
                        s.setId( jsonObject.getString("_id") );
                        s.setName( jsonObject.getString("name") );
                        if( !jsonObject.isNull("field") ){
                            JSONObject jsonObjField = jsonObject.getJSONObject("field");
                            if(jsonObjField != null){
                                s.setStationId(jsonObjField.getString("_id"));

                                if( !jsonObjField.isNull("location") ){
                                    JSONObject jsonObjLocation = jsonObjField.getJSONObject("location");
                                    if(jsonObjLocation != null){
                                        if( !jsonObjLocation.isNull("lat") ) s.setLatitude( jsonObjLocation.getDouble("lat") );
                                        if( !jsonObjLocation.isNull("lon") ) s.setLongitude( jsonObjLocation.getDouble("lon") );
                                    } //end location json object
                                } //end isnull location
                            }//end field json object

                            //users
                            if( !jsonObjField.isNull("users") ){
                                JSONArray jsonArrayUsers = jsonObjField.getJSONArray("users");
                                //users found
                                for (int j = 0; j < jsonArrayUsers.length(); j++) {
                                    JSONObject jsonObjectUser = jsonArrayUsers.getJSONObject(j);
                                    User u = new User();

                                    u.setUserId( jsonObjectUser.getString("user") );
                                    u.setAdmin( jsonObjectUser.getBoolean("admin") );
                                    s.getUsers().add(u);
                                }//end user loop
                            }//end users
                        }//end field

                        // When the ids match, the selection is replaced by this new Station, so it
                        // carries the fresh data. If no entry matches, the old selected object
                        // stays.
                        if( appDelegate.getStationSelected() != null){
                            if( appDelegate.getStationSelected().getId().equals(s.getId()) ) appDelegate.setStationSelected(s);
                        }

                        appDelegate.getArrayStations().add(s);
                    }//end stationsId loop
                }

                // An empty list is loaded too: the map then shows no station.
                if(MainActivity.getActivityInstance() != null){
                    MainActivity.getActivityInstance().stationsLoaded();
                }

            }catch (JSONException e){
                //json exception
                if(MainActivity.getActivityInstance() != null){
                    // Parse errors, other exceptions and a null response all end in
                    // stationsLoadFailed, and the lists are not restored.
                    MainActivity.getActivityInstance().stationsLoadFailed();
                }
                e.printStackTrace();
            }catch (Exception e){
                // exception
                if(MainActivity.getActivityInstance() != null){
                    MainActivity.getActivityInstance().stationsLoadFailed();
                }
                e.printStackTrace();
            }
        }else{
            //Station Error AsyncTask
            if(MainActivity.getActivityInstance() != null){
                MainActivity.getActivityInstance().stationsLoadFailed();
            }
        }
    }//end post

}
