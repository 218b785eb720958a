/*
 * Fetches the commodity list from the crop data service on a background thread and, back on the
 * main thread, makes the one named Strawberry the app-wide selected commodity. get stores the
 * context, builds the helpers and starts the task. doInBackground only performs the HTTP request.
 * onPostExecute parses the JSON and reports to the main activity, when one exists, through
 * commoditiesLoaded or commoditiesLoadedFailed. No commodity list is kept; the loop exists only to
 * find the selection.
 */
package org.valtebex.sas.get;

import android.content.Context;
import android.os.AsyncTask;

import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.HTTPDataHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCommodities extends AsyncTask<String, Void, String> {

    AppDelegate appDelegate = AppDelegate.getInstance();

    Context mContext;

    ConversionMethods conversionMethods;
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;

    /**
     * Starting the task here means each instance can be used once, because AsyncTask rejects a
     * second execute.
     */
    public void get(Context context) {

        mContext = context;

        conversionMethods = new ConversionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);

        execute("");
    }

    @Override
    protected String doInBackground(String... strings) {

        // This runs off the main thread, and the response string, or null, is passed unchanged to
        // onPostExecute.
        String url = appDelegate.getCropDataUrl() + "/plant/commodities";
        String response = new HTTPDataHandler().GetHTTPData(url);

        return response;
    }

    @Override
    protected void onPostExecute(String response) {

        if(response != null) {

            try {

                JSONObject rootObject = new JSONObject(response);
                JSONArray dataArray = rootObject.getJSONArray("data");

                if(dataArray != null) {

                    // Every entry is parsed even after a match. If several are named Strawberry,
                    // the last one stays selected; if none is, the earlier selection is left as it
                    // was.
                    for (int i = 0; i < dataArray.length(); i ++) {

                        JSONObject commodityObject = dataArray.getJSONObject(i);

                        org.valtebex.sas.model.Commodity commodity = new org.valtebex.sas.model.Commodity();

                        commodity.setCommodityId(commodityObject.getString("_id"));
                        commodity.setName(commodityObject.getString("name"));

                        org.valtebex.sas.model.CommodityType commodityType = new org.valtebex.sas.model.CommodityType();

                        // A missing type object or id throws and sends the whole loop to the
                        // failure path, although an earlier entry may already have set the
                        // selection.
                        JSONObject commodityTypeObject = commodityObject.getJSONObject("type");

                        commodityType.setCommodityTypeId(commodityTypeObject.getInt("id"));
                        commodityType.setName(commodityTypeObject.getString("name"));

                        commodity.setCommodityType(commodityType);

                        // The strawberry commodity becomes the selected one.
                        if (commodity.getName().equals("Strawberry")) {
                            appDelegate.setCommoditySelected(commodity);
                        }

                    }
                }

                if(org.valtebex.sas.MainActivity.getActivityInstance() != null) {
                    org.valtebex.sas.MainActivity.getActivityInstance().commoditiesLoaded();
                }

            } catch (JSONException e) {

                if(org.valtebex.sas.MainActivity.getActivityInstance() != null) {
                    org.valtebex.sas.MainActivity.getActivityInstance().commoditiesLoadedFailed();
                }

                e.printStackTrace();
            } catch (Exception e) {

                if(org.valtebex.sas.MainActivity.getActivityInstance() != null) {
                    org.valtebex.sas.MainActivity.getActivityInstance().commoditiesLoadedFailed();
                }

                e.printStackTrace();
            }
        } else {

            if(org.valtebex.sas.MainActivity.getActivityInstance() != null) {
                org.valtebex.sas.MainActivity.getActivityInstance().commoditiesLoadedFailed();
            }
        }
    }
}
