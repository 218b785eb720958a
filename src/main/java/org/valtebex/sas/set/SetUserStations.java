/*
 * Adds the current user as a non-admin member of a station's field. set stores the Station and
 * starts the task. doInBackground sends {"fieldId": station id, "user": {"user": user id, "admin":
 * false}} with the PUT method to the field user add endpoint of the crop-data service.
 * onPostExecute reports to the station selection screen: "data" calls userStationSet, and any
 * other reply, a parse error or a null result calls userStationSetFailed.
 */
package org.valtebex.sas.set;

import android.content.Context;
import android.os.AsyncTask;

import org.valtebex.sas.model.Station;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.HTTPDataHandler;
import org.json.JSONException;
import org.json.JSONObject;

public class SetUserStations extends AsyncTask<String, Void, String>
{

  Context mContext;
  AppDelegate appDelegate = AppDelegate.getInstance();

  Station station;

  public void set(Context mContext, Station station)
  {
    this.mContext = mContext;
    this.station = station;
    this.execute();
  }

  @Override
  protected String doInBackground(String... params)
  {

    // url
    String url = appDelegate.getCropDataUrl();
    // String.concat returns a new string, so its result must be assigned back to url.
    url = url.concat("/landunit/field/user/add");

    HTTPDataHandler httpData = new HTTPDataHandler();

    JSONObject body = new JSONObject();
    JSONObject users = new JSONObject();

    try
    {
      body.put("fieldId", station.getStationId());
      // The user id is read from AppDelegate on the worker thread, not taken from the station, so
      // it reflects whoever is logged in when the task runs.
      users.put("user", appDelegate.getUser().getUserId());
      users.put("admin", false);
      body.put("user", users);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
    String result = httpData.PostHTTPData(url, body, AppDelegate.getPutMethod());
    return result;

  }

  @Override
  protected void onPostExecute(String result)
  {

    JSONObject jsonData;

    if (result != null)
    {

      try
      {
        jsonData = new JSONObject(result);
        if (jsonData.has("data"))
        {
          // Each callback rechecks the static activity instance because the screen may have closed
          // while the request ran.
          if (org.valtebex.sas.view_controllers.SelectStationsNViewController.getActivityInstance() != null)
          {
            org.valtebex.sas.view_controllers.SelectStationsNViewController.getActivityInstance().userStationSet();
          }

        }
        else
        {
          if (org.valtebex.sas.view_controllers.SelectStationsNViewController.getActivityInstance() != null)
          {
            org.valtebex.sas.view_controllers.SelectStationsNViewController.getActivityInstance().userStationSetFailed();
          }
        }

      }
      catch (JSONException e)
      {
        if (org.valtebex.sas.view_controllers.SelectStationsNViewController.getActivityInstance() != null)
        {
          org.valtebex.sas.view_controllers.SelectStationsNViewController.getActivityInstance().userStationSetFailed();
        }
        e.printStackTrace();
      }
    }
    else
    {
      if (org.valtebex.sas.view_controllers.SelectStationsNViewController.getActivityInstance() != null)
      {
        org.valtebex.sas.view_controllers.SelectStationsNViewController.getActivityInstance().userStationSetFailed();
      }
    }
  }
}
