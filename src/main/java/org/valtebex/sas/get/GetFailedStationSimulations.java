/*
 * Fetches the disease simulations for one station, disease and date range from the crop data
 * service and stores them on the given Disease object. get records the query and two flags derived
 * from it, then runs the task. doInBackground builds the URL and requests it, and onPostExecute
 * parses the result on the main thread. When results are not grouped by day, the simulations are
 * sorted and bucketed into per-date actions through GetActionDiseaseSimulation and
 * hasDiseaseSimulation. The station and disease objects belong to the caller and are changed in
 * place, and the main activity is told of success, or of failure for this station.
 */
package org.valtebex.sas.get;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Date;

import org.valtebex.sas.MainActivity;
import org.valtebex.sas.model.ActionDiseaseSimulation;
import org.valtebex.sas.model.Disease;
import org.valtebex.sas.model.DiseaseSimulation;
import org.valtebex.sas.model.Station;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.HTTPDataHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetFailedStationSimulations extends AsyncTask<String, Void, String> {

    private static final String TAG = "GetSimulations";

    AppDelegate appDelegate = AppDelegate.getInstance();

    Context mContext;

    ConversionMethods conversionMethods;
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;

    String type;
    Station station;
    Disease disease;
    Date from;
    Date to;
    String select;
    String group;
    String urlString;

    Boolean groupByDay = false;
    Boolean orderDesc = false;

    public GetFailedStationSimulations() { }

    /**
     * type, select and group are pasted verbatim into the URL path, so they must already carry
     * whatever separators the service expects.
     */
    public void get(Context context, Station station, Disease disease, Date from, Date to, String type, String select, String group, String order, String caller) {

        mContext = context;

        conversionMethods = new ConversionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);

        this.station = station;
        this.disease = disease;
        this.type = type;
        this.from = from;
        this.to = to;
        this.select = select;
        this.group = group;

        // Both flags start false and are set true only here, by exact string match against the
        // app's constants. A group or order value that matches neither constant leaves the flags
        // false.
        if(group.equals(appDelegate.getSimulationGroupByDay())) {
            groupByDay = true;
        }

        if(order.equals(appDelegate.getSimulationOrderDesc())) {
            orderDesc = true;
        }

        // Calls from MainActivity use the thread pool so that several stations can load at once.
        // Other callers use execute, which goes through AsyncTask's default serial executor.
        switch (caller) {
            case "MainActivity":
                executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                break;
            default:
                execute("");
                break;
        }
    }

    @Override
    protected String doInBackground(String... strings) {

        // Both dates are formatted with the API format, and select and group are joined after the
        // final slash with no separator between them.
        urlString = appDelegate.getCropDataUrl() + "/season/seasonevent/diseasesimulation/" + type + "season/" +
                station.getId() + "/disease/" + disease.getDiseaseId() + "/from/" +
                dateMethods.dateToString(from, appDelegate.getDateFormatApi()) + "/to/" +
                dateMethods.dateToString(to, appDelegate.getDateFormatApi()) + "/" +
                select + group;

        String response = new HTTPDataHandler().GetHTTPData(urlString);

        return response;
    }

    @Override
    protected void onPostExecute(String response) {

        if (response != null) {

            try {

                JSONObject rootObject = new JSONObject(response);

                JSONObject dataObject = rootObject.getJSONObject("data");

                // A missing or null diseaseSimulation key is reported as a failure for this
                // station. An empty array counts as a success with no simulations.
                if (dataObject.isNull("diseaseSimulation") == false) {

                    JSONArray simulationArray = dataObject.getJSONArray("diseaseSimulation");

                    // The disease's existing simulations and actions are discarded first, so a
                    // reload does not duplicate them; a later parse error leaves them partly
                    // filled.
                    disease.setSimulations(new ArrayList<>());
                    disease.setSimulationActions(new ArrayList<>());

                    for (int k = 0; k < simulationArray.length(); k++) {

                        JSONObject simulationObject = simulationArray.getJSONObject(k);

                        DiseaseSimulation diseaseSimulation = new DiseaseSimulation();

                        diseaseSimulation.setDiseaseId(simulationObject.getString("disease"));

                        diseaseSimulation.setType(simulationObject.getString("type"));

                        diseaseSimulation.setRiskAbbrv(simulationObject.getString("risk"));
                        diseaseSimulation.setRisk(descriptionMethods.setDescriptionRisk(diseaseSimulation.getRiskAbbrv()));

                        diseaseSimulation.setiIndex(simulationObject.getDouble("iIndex"));

                        // By-day results carry a date string in inf.dtgr. Other results carry a
                        // numeric dtms in data, which is read as a double and truncated to a long.
                        if (groupByDay) {

                            JSONObject infObject = simulationObject.getJSONObject("inf");

                            if (infObject != null) {

                                diseaseSimulation.setDate(dateMethods.stringToDate(infObject.getString("dtgr"),
                                        appDelegate.getDateFormatApi()));

                            }
                        } else {

                            JSONObject dataObjectSimulations = simulationObject.getJSONObject("data");

                            if (dataObjectSimulations != null) {

                                Double dateTimeStamp = dataObjectSimulations.getDouble("dtms");

                                diseaseSimulation.setDate(dateMethods.timeStampToDate(dateTimeStamp.longValue()));
                            }
                        }

                        disease.getSimulations().add(diseaseSimulation);
                    }

                    // Only ungrouped results are sorted and bucketed; by-day results keep the
                    // server's order and produce no actions.
                    if (!groupByDay && disease.getSimulations().size() > 0) {

                        // Order the simulations.
                        disease.setSimulations(dateMethods.orderDiseaseSimulations(disease.getSimulations(), orderDesc));

                        // Loop through the simulations.
                        for (int s = 0; s < disease.getSimulations().size(); s++) {

                            DiseaseSimulation diseaseSimulation = disease.getSimulations().get(s);

                            // Entries whose disease field differs from this disease's id stay in
                            // the simulations list but join no action.
                            if (diseaseSimulation.getDiseaseId().equals(disease.getDiseaseId())) {

                                // Check if its in the actions array and return the index.
                                Integer hasDiseaseSimulationInArrayAt = hasDiseaseSimulation(disease.getSimulationActions(), diseaseSimulation.getDate());
                                // Example: with actions for date strings A and B, a simulation
                                // that formats to B is added to B's action, while one that formats
                                // to C creates a third action holding only that simulation.
                                if (hasDiseaseSimulationInArrayAt >= 0) {
                                    disease.getSimulationActions().get(hasDiseaseSimulationInArrayAt).getDiseaseSimulations().add(diseaseSimulation);
                                } else {
                                    disease.getSimulationActions().add(new GetActionDiseaseSimulation(mContext).getAction(diseaseSimulation.getDate()));

                                    disease.getSimulationActions().get(disease.getSimulationActions().size() - 1).getDiseaseSimulations().add(diseaseSimulation);
                                }
                            }
                        }
                    }

                    // If the app's selected station has this station's id, the selection is
                    // replaced by the station object passed to get.
                    if (appDelegate.getStationSelected() != null) {

                        if (appDelegate.getStationSelected().getId().equals(station.getId())) {
                            appDelegate.setStationSelected(station);
                        }
                    }

                    // simulationsLoaded receives no station, so the activity is not told which
                    // request finished.
                    if (MainActivity.getActivityInstance() != null) {
                        MainActivity.getActivityInstance().simulationsLoaded();
                    }

                } else {
                    if (MainActivity.getActivityInstance() != null) {
                        MainActivity.getActivityInstance().simulationsLoadFailed(station);
                    }
                }

            } catch (JSONException e) {

                if (MainActivity.getActivityInstance() != null) {
                    MainActivity.getActivityInstance().simulationsLoadFailed(station);
                }

                e.printStackTrace();
            } catch (Exception e) {

                if (MainActivity.getActivityInstance() != null) {
                    MainActivity.getActivityInstance().simulationsLoadFailed(station);
                }

                e.printStackTrace();
            }
        } else {
            if (MainActivity.getActivityInstance() != null) {
                MainActivity.getActivityInstance().simulationsLoadFailed(station);
            }
        }
    }

    // Returns the index of the last action with the same date as the simulation, or -1.
    public Integer hasDiseaseSimulation(ArrayList<ActionDiseaseSimulation> actionsArray, Date simulationDate) {

        // Dates are compared by their formatted text, so two dates that format alike share an
        // action even when the Date values differ.
        String dateString = dateMethods.dateToString(simulationDate, appDelegate.getDateFormat());

        Integer hasDiseaseSimulationInArrayAt = -1;

        // The scan does not stop at a match. Because an action is added only when no match exists,
        // each date string occurs once, and the last match is also the only one.
        for (int a = 0; a < actionsArray.size(); a++) {

            if (actionsArray.get(a).getDateString().equals(dateString)) {
                hasDiseaseSimulationInArrayAt = a;
            }
        }

        return hasDiseaseSimulationInArrayAt;
    }
}
