/*
 * Loads the diseases of the currently selected commodity from the crop data service and stores
 * them app-wide, both as Disease objects and as a parallel list of names kept as targets. The
 * request runs in the background and depends on a commodity having been selected already, as
 * GetCommodities does. onPostExecute parses the JSON on the main thread and notifies the main
 * activity. It reports every failure through commoditiesLoadedFailed.
 */
package org.valtebex.sas.get;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.valtebex.sas.MainActivity;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.HTTPDataHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetDiseases extends AsyncTask<String, Void, String> {

    AppDelegate appDelegate = AppDelegate.getInstance();

    Context mContext;

    ConversionMethods conversionMethods;
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;


    /**
     * Each instance can be used once only, as with any AsyncTask.
     */
    public void get(Context context) {

        mContext = context;

        dateMethods = new DateMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        conversionMethods = new ConversionMethods(mContext);

        execute("");
    }

    @Override
    protected String doInBackground(String... strings) {

        // The selected commodity's id is read here, on the background thread, at the moment the
        // task runs.
        String url = appDelegate.getCropDataUrl() + "/disease/disease/commodity/" + appDelegate.getCommoditySelected().getCommodityId();

        String response = new HTTPDataHandler().GetHTTPData(url);

        return response;
    }

    @Override
    protected void onPostExecute(String response) {

        if(response != null) {

            try {

                JSONObject rootObject = new JSONObject(response);

                JSONArray diseaseArray = rootObject.getJSONArray("data");

                // Both lists are replaced before parsing, so an exception partway through leaves
                // them holding only the entries parsed up to that point.
                appDelegate.setDiseases(new ArrayList<>());
                appDelegate.setTargets(new ArrayList<>());

                if(diseaseArray != null) {

                    for (int i = 0; i < diseaseArray.length(); i ++) {

                        JSONObject diseaseObject = diseaseArray.getJSONObject(i);

                        org.valtebex.sas.model.Disease disease = new org.valtebex.sas.model.Disease();

                        disease.setDiseaseId(diseaseObject.getString("_id"));
                        disease.setName(diseaseObject.getString("name"));

                        // Names and diseases are appended in step, so index i in targets names the
                        // disease at index i in diseases.
                        appDelegate.getTargets().add(disease.getName());
                        appDelegate.getDiseases().add(disease);
                    }

                    // diseasesLoaded fires only after a parse that completes. A null response or
                    // an exception ends the start's load as failed.
                    if(MainActivity.getActivityInstance() != null) {
                        MainActivity.getActivityInstance().diseasesLoaded();
                    }
                }

            } catch (JSONException e) {
                if(MainActivity.getActivityInstance() != null) {
                    MainActivity.getActivityInstance().commoditiesLoadedFailed();
                }
                e.printStackTrace();
            } catch (Exception e) {
                if(MainActivity.getActivityInstance() != null) {
                    MainActivity.getActivityInstance().commoditiesLoadedFailed();
                }
                e.printStackTrace();
            }
        } else {
            // A null response triggers the same failure callback as a parse error.
            if(MainActivity.getActivityInstance() != null) {
                MainActivity.getActivityInstance().commoditiesLoadedFailed();
            }
        }
    }
}
