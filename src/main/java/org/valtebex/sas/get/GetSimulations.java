/*
 * Fetches disease simulations for one station and disease over a date range, stores them on the
 * Disease, and then tells every open screen that listens for simulations. get copies its arguments
 * into fields and starts the task, and doInBackground builds the URL from those fields and fetches
 * the text. onPostExecute then parses it on the UI thread, groups hour-level results into per-date
 * actions, and uses the tag to choose where to store them. An AsyncTask can run only once, so each
 * request needs a new GetSimulations.
 */
package org.valtebex.sas.get;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Date;

import org.valtebex.sas.MainActivity;
import org.valtebex.sas.fragment_setup.AnthracnoseDiseaseRiskFragment;
import org.valtebex.sas.fragment_setup.AnthracnoseDiseaseSimulationFragment;
import org.valtebex.sas.fragment_setup.BotrytisDiseaseRiskFragment;
import org.valtebex.sas.fragment_setup.BotrytisDiseaseSimulationFragment;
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

//Simulations
public class GetSimulations extends AsyncTask<String, Void, String> {
    private static final String TAG = "GetSimulations";

    ConversionMethods conversionMethods;
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;

    Context mContext;
    AppDelegate appDelegate;
    String urlString;

    Station station;
    Disease disease;

    Date from;
    Date to;

    String type;
    String select;
    String group;
    String tag;

    /**
     * Both flags start false and only get can turn them on. groupByDay picks which date field is
     * parsed and whether actions are built, and orderDesc sets the sort direction.
     */
    Boolean groupByDay = false;
    Boolean orderDesc = false;

    public GetSimulations(){
        appDelegate = AppDelegate.getInstance();
    }

    /**
     * Call this on the UI thread. group, order and tag must not be null, since each is compared
     * with equals and a null one throws here before the task starts.
     */
    public void get(Context context, Station station, Disease disease, Date from, Date to, String type, String select, String group, String order, String tag) {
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
        this.tag = tag;

        // Any group other than the by-day value keeps hour-format dates and grouping into actions.
        if( group.equals(appDelegate.getSimulationGroupByDay()) ) groupByDay = true;
        if( order.equals(appDelegate.getSimulationOrderDesc()) ) orderDesc = true;

        // Tasks tagged MainActivity run on the shared thread pool, so they don't wait behind tasks
        // started with execute, which share one serial queue.
        switch (tag){
            case "MainActivity":
                this.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
                break;
            default:
                this.execute("");
                break;
        }
    }

    @Override
    protected String doInBackground(String... params) {
        // No separators are added around type, select and group. type sits directly before
        // season/, and select and group are joined end to end after the to date, so any slashes
        // must be part of those strings.
        urlString = appDelegate.getCropDataUrl() + "/season/seasonevent/diseasesimulation/" + type + "season/" + station.getId() + "/disease/" + disease.getDiseaseId() + "/from/" + dateMethods.dateToString(from, appDelegate.getDateFormatApi()) + "/to/" + dateMethods.dateToString(to, appDelegate.getDateFormatApi()) + "/" + select + group;

        HTTPDataHandler dataHandle = new HTTPDataHandler();
        return dataHandle.GetHTTPData(urlString);
    }

    @Override
    protected void onPostExecute(String response) {
        if(response != null){
            try {
                JSONObject jsonRootObject = new JSONObject(response);
                // data must exist as an object, or the JSONException sends the load down the
                // failure path.
                JSONObject jsonDataObject = jsonRootObject.getJSONObject("data");

                // isNull is true for an absent key and for JSON null, and both lead to the
                // not-found callbacks. An empty array still counts as found and stores empty
                // lists.
                if( !jsonDataObject.isNull("diseaseSimulation") ){
                    //simulations
                    JSONArray jsonArray = jsonDataObject.getJSONArray("diseaseSimulation");

                    ArrayList<DiseaseSimulation> diseaseSimulations = new ArrayList<>();
                    ArrayList<ActionDiseaseSimulation> diseaseSimulationActions = new ArrayList<>();
                    Integer actionIndex;

                    for(int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        DiseaseSimulation d = new DiseaseSimulation();

                        // These getters throw on a missing key, so one incomplete entry aborts the
                        // whole load.
                        d.setDiseaseId(jsonObject.getString("disease"));
                        d.setType(jsonObject.getString("type"));
                        d.setRiskAbbrv(jsonObject.getString("risk"));
                        d.setRisk(descriptionMethods.setDescriptionRisk(d.getRiskAbbrv()));
                        d.setiIndex(jsonObject.getDouble("iIndex"));

                        // Day-grouped entries take their date from inf.dtgr in the API day format,
                        // and the others take it from data.dtme in the API hour format.
                        if(groupByDay) {
                            JSONObject jsonObjIndex = jsonObject.getJSONObject("inf");
                            if (jsonObjIndex != null) {
                                d.setDate(dateMethods.stringToDate(jsonObjIndex.getString("dtgr"), appDelegate.getDateFormatApi()));
                            }
                        }else{
                            JSONObject jsonObjData = jsonObject.getJSONObject("data");
                            if (jsonObjData != null) {
                                d.setDate(dateMethods.stringToDate(jsonObjData.getString("dtme"), appDelegate.getDateFormatApiHour()));
                            }
                        }

                        diseaseSimulations.add(d);
                    }//end of for loop

                    //order and group the simulations by date
                    if(!groupByDay){
                        // With groupByDay the list keeps the server order and the action list
                        // stays empty.
                        if(diseaseSimulations.size() > 0){
                            // The list returned here replaces the parsed one, so actions are
                            // created in the sorted order.
                            diseaseSimulations = dateMethods.orderDiseaseSimulations(diseaseSimulations, orderDesc);

                            for (int i = 0; i < diseaseSimulations.size(); i++) {
                                DiseaseSimulation d = diseaseSimulations.get(i);

                                if( d.getDiseaseId().equals(disease.getDiseaseId()) ){
                                    // Entries for other disease ids stay in the list but join no
                                    // action. Worked case: A and B share a day and C is on the
                                    // next. A gets -1, so a new action at index 0 is built for its
                                    // date. B joins index 0 if that action's date string equals
                                    // B's formatted date. C starts index 1.
                                    actionIndex = hasDiseaseSimulation(diseaseSimulationActions, d.getDate());

                                    if(actionIndex >= 0){
                                        diseaseSimulationActions.get(actionIndex).getDiseaseSimulations().add(d);
                                    }else{
                                        // The new action is appended, so the simulation is added
                                        // to the last element, which is that action.
                                        GetActionDiseaseSimulation actionDiseaseSimulation = new GetActionDiseaseSimulation(mContext);
                                        diseaseSimulationActions.add( actionDiseaseSimulation.getAction( d.getDate() ) );
                                        diseaseSimulationActions.get(diseaseSimulationActions.size()-1).getDiseaseSimulations().add(d);
                                    }//if else
                                }//if disease Id
                            }//for loop
                        }//if size greater than 0
                    }

                    // MainActivity fills the main lists, and every other tag fills the seven-day
                    // lists. Copies are stored, so later changes to the local lists do not reach
                    // the Disease.
                    if(tag.equals("MainActivity")){
                        disease.setSimulations(new ArrayList<>(diseaseSimulations));
                        disease.setSimulationActions(new ArrayList<>(diseaseSimulationActions));
                    }else{
                        disease.setSevenDaySimulations(new ArrayList<>(diseaseSimulations));
                        disease.setSevenDaySimulationActions(new ArrayList<>(diseaseSimulationActions));
                    }

                    // Only a selected station with this station's id is re-pointed to this object.
                    if(appDelegate.getStationSelected() != null){
                        if(appDelegate.getStationSelected().getId().equals(station.getId()) ){
                            appDelegate.setStationSelected(station);
                        }
                    }

                    // Each listener that has an instance is called, whatever the tag, even when
                    // the results went into the other pair of lists.
                    if(MainActivity.getActivityInstance() != null){
                        MainActivity.getActivityInstance().simulationsLoaded();
                    }

                    if(AnthracnoseDiseaseSimulationFragment.getActivityInstance() != null){
                        AnthracnoseDiseaseSimulationFragment.getActivityInstance().simulationsLoaded();
                    }

                    if(BotrytisDiseaseSimulationFragment.getActivityInstance() != null){
                        BotrytisDiseaseSimulationFragment.getActivityInstance().simulationsLoaded();
                    }

                    if(AnthracnoseDiseaseRiskFragment.getActivityInstance() != null){
                        AnthracnoseDiseaseRiskFragment.getActivityInstance().simulationsLoaded();
                    }

                    if(BotrytisDiseaseRiskFragment.getActivityInstance() != null){
                        BotrytisDiseaseRiskFragment.getActivityInstance().simulationsLoaded();
                    }
                }else{
                    //simulations not found
                    if(MainActivity.getActivityInstance() != null){
                        // MainActivity gets the same call for not-found as for errors, while the
                        // fragments get simulationsNotFound. The Disease lists keep what they held
                        // before.
                        MainActivity.getActivityInstance().simulationsLoadFailed(station);
                    }

                    if(AnthracnoseDiseaseSimulationFragment.getActivityInstance() != null){
                        AnthracnoseDiseaseSimulationFragment.getActivityInstance().simulationsNotFound();
                    }

                    if(BotrytisDiseaseSimulationFragment.getActivityInstance() != null){
                        BotrytisDiseaseSimulationFragment.getActivityInstance().simulationsNotFound();
                    }

                    if(AnthracnoseDiseaseRiskFragment.getActivityInstance() != null){
                        AnthracnoseDiseaseRiskFragment.getActivityInstance().simulationsNotFound();
                    }

                    if(BotrytisDiseaseRiskFragment.getActivityInstance() != null){
                        BotrytisDiseaseRiskFragment.getActivityInstance().simulationsNotFound();
                    }
                }
            }catch (JSONException e){
                //json exception
                if(MainActivity.getActivityInstance() != null){
                    // Nothing is stored until the loop finishes, so entries parsed before the
                    // error are dropped.
                    MainActivity.getActivityInstance().simulationsLoadFailed(station);
                }

                if(AnthracnoseDiseaseSimulationFragment.getActivityInstance() != null){
                    AnthracnoseDiseaseSimulationFragment.getActivityInstance().simulationsFailed();
                }

                if(BotrytisDiseaseSimulationFragment.getActivityInstance() != null){
                    BotrytisDiseaseSimulationFragment.getActivityInstance().simulationsFailed();
                }

                if(AnthracnoseDiseaseRiskFragment.getActivityInstance() != null){
                    AnthracnoseDiseaseRiskFragment.getActivityInstance().simulationsFailed();
                }

                if(BotrytisDiseaseRiskFragment.getActivityInstance() != null){
                    BotrytisDiseaseRiskFragment.getActivityInstance().simulationsFailed();
                }

                e.printStackTrace();
            }catch (Exception e){
                // exception
                if(MainActivity.getActivityInstance() != null){
                    MainActivity.getActivityInstance().simulationsLoadFailed(station);
                }

                if(AnthracnoseDiseaseSimulationFragment.getActivityInstance() != null){
                    AnthracnoseDiseaseSimulationFragment.getActivityInstance().simulationsFailed();
                }

                if(BotrytisDiseaseSimulationFragment.getActivityInstance() != null){
                    BotrytisDiseaseSimulationFragment.getActivityInstance().simulationsFailed();
                }

                if(AnthracnoseDiseaseRiskFragment.getActivityInstance() != null){
                    AnthracnoseDiseaseRiskFragment.getActivityInstance().simulationsFailed();
                }

                if(BotrytisDiseaseRiskFragment.getActivityInstance() != null){
                    BotrytisDiseaseRiskFragment.getActivityInstance().simulationsFailed();
                }

                e.printStackTrace();
            }
        }else{
            //simulations Error AsyncTask
            if(MainActivity.getActivityInstance() != null){
                // A null response gets the same callbacks as a parse error.
                MainActivity.getActivityInstance().simulationsLoadFailed(station);
            }

            if(AnthracnoseDiseaseSimulationFragment.getActivityInstance() != null){
                AnthracnoseDiseaseSimulationFragment.getActivityInstance().simulationsFailed();
            }

            if(BotrytisDiseaseSimulationFragment.getActivityInstance() != null){
                BotrytisDiseaseSimulationFragment.getActivityInstance().simulationsFailed();
            }

            if(AnthracnoseDiseaseRiskFragment.getActivityInstance() != null){
                AnthracnoseDiseaseRiskFragment.getActivityInstance().simulationsFailed();
            }

            if(BotrytisDiseaseRiskFragment.getActivityInstance() != null){
                BotrytisDiseaseRiskFragment.getActivityInstance().simulationsFailed();
            }
        }
    }

    /**
     * Returns the index of the action whose date string equals the date formatted with
     * getDateFormat, or -1 for an empty list or no match. The loop does not stop at a match, so
     * the last matching index wins. It relies on dateMethods, which get sets up.
     */
    public Integer hasDiseaseSimulation(ArrayList<ActionDiseaseSimulation> diseaseSimulationActions, Date diseaseInstanceDate) {
        String dateString = dateMethods.dateToString(diseaseInstanceDate, appDelegate.getDateFormat());

        Integer actionIndex = -1;
        for (int a = 0; a < diseaseSimulationActions.size(); a++) {
            if ( diseaseSimulationActions.get(a).getDateString().equals(dateString) ) {
                actionIndex = a;
            }//if
        }//for loop

        return actionIndex;
    }
}
