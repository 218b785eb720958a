/*
 * Fetches daily index results for the AppDelegate's selected station with a background GET, then
 * on the UI thread rebuilds the AppDelegate's results list from the Results array. Each entry is
 * flagged for today using its raw date before that date is replaced with a display label. Both
 * disease simulation fragments, when live, are told whether results loaded, none were found, or
 * loading failed.
 */
package org.valtebex.sas.get;

import android.content.Context;
import android.os.AsyncTask;
import android.text.format.DateUtils;

import java.util.ArrayList;
import java.util.Date;

import org.valtebex.sas.R;
import org.valtebex.sas.fragment_setup.AnthracnoseDiseaseSimulationFragment;
import org.valtebex.sas.fragment_setup.BotrytisDiseaseSimulationFragment;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.HTTPDataHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetResults extends AsyncTask<String, Void, String> {

    AppDelegate appDelegate = AppDelegate.getInstance();
    Context mContext;
    DateMethods dateMethods = new DateMethods();

    public GetResults() {

    }

    /**
     * Starts the request; an AppDelegate station must already be selected, and as with any
     * AsyncTask the instance can run only once.
     */
    public void get(Context context) {
        mContext = context;
        execute("");
    }

    protected String doInBackground(String... data) {
        String resultsUrl= appDelegate.getAppUrl()+"/get/results.php?station="+appDelegate.getStationSelected().getStationId();
        HTTPDataHandler serviceHandler = new HTTPDataHandler();
        return  serviceHandler.GetHTTPData(resultsUrl);
    }


    protected void onPostExecute(String result) {
        if(result != null) {
            try {
                JSONObject jsonObject = new JSONObject(result);

                JSONArray jsonArray = jsonObject.getJSONArray("Results");
                // The list is replaced before parsing, so a failure partway through leaves only
                // the entries parsed so far.
                appDelegate.setArrayResults(new ArrayList<org.valtebex.sas.model.Result>());
                if(jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jObject = jsonArray.getJSONObject(i);

                        org.valtebex.sas.model.Result dayResult = new org.valtebex.sas.model.Result();
                        dayResult.setStationId(jObject.getInt("id"));
                        dayResult.setDate(jObject.getString("date"));
                        // Must run before the date is overwritten below, because both this check
                        // and stringToDate need the raw server date string.
                        dayResult.setIsTodayIndex(dateMethods.isTodayDate(dayResult.getDate()));
                        Date date = dateMethods.stringToDate(dayResult.getDate(), appDelegate.getDateFormatMonthDayYear());
                        if(DateUtils.isToday(date.getTime())) {
                            dayResult.setDate(mContext.getString(R.string.today).toUpperCase());
                        } else if (DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS)) {
                            dayResult.setDate(mContext.getString(R.string.yesterday).toUpperCase());
                        } else {
                            // Dates older than yesterday, and future dates, show in month-day
                            // form.
                            dayResult.setDate(dateMethods.dateInMonthDayFormat(dayResult.getDate()));
                        }

                        // aindex, bindex and type are required; if any is missing, getDouble or
                        // getString throws and the fragments are told loading failed.
                        dayResult.setAindex(jObject.getDouble("aindex"));
                        dayResult.setBindex(jObject.getDouble("bindex"));
                        dayResult.setType(jObject.getString("type"));
                        appDelegate.getArrayResults().add(dayResult);
                    }
                }
                // An empty Results array is reported as no simulation found.
                if(appDelegate.getArrayResults().size() > 0) {
                    if(AnthracnoseDiseaseSimulationFragment.getActivityInstance() != null)
                        AnthracnoseDiseaseSimulationFragment.getActivityInstance().simulationsLoaded();
                    if(BotrytisDiseaseSimulationFragment.getActivityInstance() != null)
                        BotrytisDiseaseSimulationFragment.getActivityInstance().simulationsLoaded();
                } else {
                    if(AnthracnoseDiseaseSimulationFragment.getActivityInstance() != null)
                        AnthracnoseDiseaseSimulationFragment.getActivityInstance().simulationsNotFound();
                    if(BotrytisDiseaseSimulationFragment.getActivityInstance() != null)
                        BotrytisDiseaseSimulationFragment.getActivityInstance().simulationsNotFound();
                }
            } catch (JSONException e) {
                if(AnthracnoseDiseaseSimulationFragment.getActivityInstance() != null)
                    AnthracnoseDiseaseSimulationFragment.getActivityInstance().simulationsFailed();
                if(BotrytisDiseaseSimulationFragment.getActivityInstance() != null)
                    BotrytisDiseaseSimulationFragment.getActivityInstance().simulationsFailed();
                e.printStackTrace();
            } catch (Exception e) {
                if(AnthracnoseDiseaseSimulationFragment.getActivityInstance() != null)
                    AnthracnoseDiseaseSimulationFragment.getActivityInstance().simulationsFailed();
                if(BotrytisDiseaseSimulationFragment.getActivityInstance() != null)
                    BotrytisDiseaseSimulationFragment.getActivityInstance().simulationsFailed();
                e.printStackTrace();
            }
        } else {
            if(AnthracnoseDiseaseSimulationFragment.getActivityInstance() != null)
                AnthracnoseDiseaseSimulationFragment.getActivityInstance().simulationsFailed();
            if(BotrytisDiseaseSimulationFragment.getActivityInstance() != null)
                BotrytisDiseaseSimulationFragment.getActivityInstance().simulationsFailed();
        }
    }
}
