/*
 * Downloads the current user's notifications on a background thread, then on the main thread turns
 * each JSON item into a Notification with its station, disease and disease-simulation details.
 * Notifications tied to a station are grouped, one at a time by setSectionNotifications, into
 * sections keyed by station and date in the shared AppDelegate, and the finished section list is
 * then reordered by date. get must be called first, because it stores the context and builds the
 * helpers the later steps read. If the notifications screen is open, it is told whether sections
 * loaded, none exist, or the request failed.
 */
package org.valtebex.sas.get;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.valtebex.sas.R;
import org.valtebex.sas.model.Disease;
import org.valtebex.sas.model.DiseaseSimulation;
import org.valtebex.sas.model.Notification;
import org.valtebex.sas.model.NotificationSection;
import org.valtebex.sas.model.Station;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.HTTPDataHandler;
import org.valtebex.sas.view_controllers.NotificationsViewController;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetNotifications extends AsyncTask<String, Integer, String> {

    Context mContext;

    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;

    AppDelegate appDelegate;

    public GetNotifications() {
        appDelegate = AppDelegate.getInstance();
    }

    /**
     * Starts the task, so a second call on the same instance throws IllegalStateException, as with
     * any AsyncTask.
     */
    public void get(Context context) {
        this.mContext = context;

        dateMethods = new DateMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);

        this.execute("");
    }

    @Override
    protected String doInBackground(String... urls) {
        // This needs a user in AppDelegate, because getUser() is dereferenced here on the
        // background thread, and an exception at this point is not caught by the handlers in
        // onPostExecute.
        String urlString = appDelegate.getCropDataUrl() + "/social/notifications/user/" + appDelegate.getUser().getUserId() + "/topic/sas";
        HTTPDataHandler hh = new HTTPDataHandler();
        String stream = hh.GetHTTPData(urlString);

        return stream;
    }

    @Override
    protected void onPostExecute(String result) {

        JSONObject rootJsonObject;
        JSONArray listJsonArray;
        JSONObject jsonObject;

        JSONObject pushJsonObject;

        DiseaseSimulation diseaseSimulation;
        JSONObject diseaseSimulationJsonObject;
        JSONObject simulationDataJsonObject;

        Station station;
        JSONObject stationJsonObject;

        JSONObject seasonJsonObject;

        Disease disease;
        JSONObject seasonEventJsonObject;

        Notification notification;

        // Position given to each kept notification; an item without a station does not advance it
        // (see below).
        Integer index = 0;

        if (result != null) {
            try {
                rootJsonObject = new JSONObject(result);
                listJsonArray = rootJsonObject.getJSONArray("data");

                // An empty data array clears the previous sections, so the size check below
                // reports "no notifications".
                appDelegate.setSectionNotifications(new ArrayList<NotificationSection>());
                if (listJsonArray != null && listJsonArray.length() > 0) {
                    for (int i = 0; i < listJsonArray.length(); i++) {
                        jsonObject = listJsonArray.getJSONObject(i);

                        notification = new Notification();

                        // getJSONObject throws when a key is absent, so a missing data, season or
                        // seasonEvent object sends the whole batch to the catch block. Only field
                        // is guarded with isNull, so a season without a field is accepted and
                        // leaves the notification without a station.
                        pushJsonObject = jsonObject.getJSONObject("data");

                        if (pushJsonObject != null) {
                            seasonJsonObject = pushJsonObject.getJSONObject("season");
                            if (seasonJsonObject != null && !seasonJsonObject.isNull("field")) {
                                stationJsonObject = seasonJsonObject.getJSONObject("field");

                                if (stationJsonObject != null) {
                                    station = new Station();
                                    station.setId(stationJsonObject.getString("_id"));
                                    station.setName(stationJsonObject.getString("name"));

                                    // pvt is optional; when it is absent or null the setter is
                                    // skipped.
                                    if (!stationJsonObject.isNull("pvt"))
                                        station.setStationPrivate(stationJsonObject.getBoolean("pvt"));

                                    notification.setStation(station);
                                }
                            }

                            seasonEventJsonObject = pushJsonObject.getJSONObject("seasonEvent");
                            if (seasonEventJsonObject != null) {

                                diseaseSimulationJsonObject = seasonEventJsonObject.getJSONObject("diseaseSimulation");

                                if (diseaseSimulationJsonObject != null) {
                                    diseaseSimulation = new DiseaseSimulation();
                                    disease = new Disease();

                                    diseaseSimulation.setDiseaseId(diseaseSimulationJsonObject.getString("disease"));

                                    disease.setDiseaseId(diseaseSimulation.getDiseaseId());
                                    // Any disease id other than the anthracnose id held by
                                    // AppDelegate is labelled botrytis, so only these two names
                                    // can appear.
                                    if (disease.getDiseaseId().equals(appDelegate.getAnthracnoseId()))
                                        disease.setName(mContext.getString(R.string.anthracnose));
                                    else
                                        disease.setName(mContext.getString(R.string.botrytis));

                                    diseaseSimulation.setType(diseaseSimulationJsonObject.getString("type"));
                                    diseaseSimulation.setRiskAbbrv(diseaseSimulationJsonObject.getString("risk"));
                                    diseaseSimulation.setRisk(descriptionMethods.setDescriptionRisk(diseaseSimulation.getRiskAbbrv()));

                                    diseaseSimulation.setiIndex(diseaseSimulationJsonObject.getDouble("iIndex"));

                                    simulationDataJsonObject = diseaseSimulationJsonObject.getJSONObject("data");
                                    if (simulationDataJsonObject != null)
                                    diseaseSimulation.setDate(dateMethods.stringToDate(simulationDataJsonObject.getString("dtme"), appDelegate.getDateFormatApiHour()));
                                    notification.setDiseaseSimulation(diseaseSimulation);
                                    notification.setDisease(disease);
                                }
                            }
                        }

                        notification.setNotificationId(jsonObject.getString("_id"));
                        notification.setMessage(jsonObject.getString("message"));
                        // The date is copied from the simulation, so every item must carry a
                        // diseaseSimulation. Without one this call throws and the whole batch is
                        // reported as failed.
                        notification.setDate(notification.getDiseaseSimulation().getDate());
                        notification.setIndex(index);

                        // Only notifications with a station are grouped, and the others are
                        // dropped. The decrement cancels the increment below, so kept items get
                        // consecutive indexes: items A (station), B (none) and C (station) are
                        // given 0, 1 and 1, so the kept A and C hold 0 and 1.
                        if (notification.getStation() != null) {
                            setSectionNotifications(notification);
                        } else
                            index--;

                        index++;
                    }

                    // Sections are reordered by date once, after every item is placed, not on each
                    // insertion.
                    appDelegate.setSectionNotifications(descriptionMethods.orderSectionNotificationsByDate(appDelegate.getSectionNotifications()));
                }

                // An empty data array and a batch in which no item has a station both end in
                // noNotifications.
                if (appDelegate.getSectionNotifications().size() > 0) {
                    if (NotificationsViewController.getActivityInstance() != null)
                        NotificationsViewController.getActivityInstance().notificationsLoaded();
                } else {
                    if (NotificationsViewController.getActivityInstance() != null)
                        NotificationsViewController.getActivityInstance().noNotifications();
                }

            } catch (Exception e) {
                // Sections were cleared before the loop, so a failure partway through leaves a
                // partly built list in AppDelegate.
                e.printStackTrace();

                if (NotificationsViewController.getActivityInstance() != null)
                    NotificationsViewController.getActivityInstance().notificationsFailed();
            }
        } else {
            if (NotificationsViewController.getActivityInstance() != null)
                NotificationsViewController.getActivityInstance().notificationsFailed();
        }
    }

    /**
     * Adds one notification to every section whose station id and date both equal its own under
     * equals, and creates a new section when none matches.
     */
    public void setSectionNotifications(Notification notification) {
        NotificationSection sectionNotification;
        Integer index;

        Boolean hasSection;
        Boolean hasDate;

        if (appDelegate.getSectionNotifications().size() > 0) {
            index = 0;
            hasSection = false;
            hasDate = false;

            for (int i = 0; i < appDelegate.getSectionNotifications().size(); i++) {
                sectionNotification = appDelegate.getSectionNotifications().get(i);

                // index moves in step with i, so set writes the section back to its own slot.
                // After each addition the section's notifications are re-sorted by disease.
                if (sectionNotification.getStation().getId().equals(notification.getStation().getId()) && sectionNotification.getDate().equals(notification.getDate())) {
                    hasSection = true;

                    sectionNotification.getNotifications().add(notification);
                    sectionNotification.setNotifications(descriptionMethods.orderNotificationsByDisease(sectionNotification.getNotifications()));
                    appDelegate.getSectionNotifications().set(index, sectionNotification);
                }

                // Checked for every section whatever its station, to learn whether this date
                // already has a section.
                if (sectionNotification.getDate().equals(notification.getDate()))
                    hasDate = true;

                index++;
            }

            if (!hasSection) {
                sectionNotification = new NotificationSection();

                sectionNotification.setDate(notification.getDate());
                sectionNotification.setStation(notification.getStation());

                sectionNotification.getNotifications().add(notification);


                // Only the first section for a date shows that date. For example, with a section
                // for station S1 on date d, a notification for station S2 on d creates a new
                // section with shouldShowDate false.
                if (hasDate)
                    sectionNotification.setShouldShowDate(false);

                appDelegate.getSectionNotifications().add(sectionNotification);
            }
        } else {
            // Here the list is empty, so shouldShowDate stays at the default of
            // NotificationSection, and a single notification needs no disease ordering.
            sectionNotification = new NotificationSection();

            sectionNotification.setDate(notification.getDate());
            sectionNotification.setStation(notification.getStation());

            sectionNotification.getNotifications().add(notification);

            appDelegate.getSectionNotifications().add(sectionNotification);
        }
    }
}
