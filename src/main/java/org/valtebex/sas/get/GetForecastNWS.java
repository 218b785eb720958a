/*
 * Downloads a forecast for one coordinate pair on a background thread, then on the main thread
 * parses the JSON reply into the shared AppDelegate: one current-weather record, a list of daily
 * forecasts and a list of hourly forecasts, with each hourly entry rated for spraying. Callers
 * create an instance and call get, which stores the coordinates, hour count and context-bound
 * helpers before starting the task, because doInBackground and onPostExecute read them. On success
 * it sets the forecast-source flag and tells whichever of the two forecast screens is open; a null
 * reply or any exception sends them failure calls instead.
 */
package org.valtebex.sas.get;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

import org.valtebex.sas.model.CurrentWeather;
import org.valtebex.sas.model.Forecast;
import org.valtebex.sas.model.HourlyForecast;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.HTTPDataHandler;
import org.valtebex.sas.view_controllers.ForecastViewController;
import org.valtebex.sas.view_controllers.SprayConditionsViewController;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetForecastNWS extends AsyncTask<String, Void, String> {

    /**
     * Context and request parameters are written only by get, before execute, and read later by
     * doInBackground and onPostExecute, so the task must be started through get.
     */
    Context mContext;
    Double latitude;
    Double longitude;
    Integer hours;

    /**
     * Also built in get from the context; onPostExecute parses dates with dateMethods and rates
     * spray conditions with descriptionMethods.
     */
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;
    ConversionMethods conversionMethods;

    AppDelegate appDelegate;

    public GetForecastNWS() {
        appDelegate = AppDelegate.getInstance();
    }

    /**
     * Call once per instance, because AsyncTask.execute throws IllegalStateException when the same
     * task is started a second time. The empty string passed to execute is ignored by
     * doInBackground.
     */
    public void get(Context context, Double latitude, Double longitude, Integer hours) {
        this.mContext = context;
        this.latitude = latitude;
        this.longitude = longitude;
        this.hours = hours;

        conversionMethods = new ConversionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);

        this.execute("");
    }

    @Override
    protected String doInBackground(String... urls) {
        // Built by plain concatenation, so the Doubles appear in Java's default text form and
        // nothing is URL-encoded; for example latitude 29.6, longitude -82.3 and hours 48 give
        // get.php?latitude=29.6&longitude=-82.3&hours=48.
        String urlString = appDelegate.getForecastUrl() + "/get.php?latitude=" + latitude + "&longitude=" + longitude + "&hours=" + hours;
        HTTPDataHandler hh = new HTTPDataHandler();
        // Runs off the main thread; the string it returns goes unchanged to onPostExecute, which
        // treats null as a failed request.
        String stream = hh.GetHTTPData(urlString);

        return stream;
    }


    @Override
    protected void onPostExecute(String result) {
        JSONObject rootJsonObject;
        JSONObject dataJsonObject;

        JSONArray listCurrentJsonArray;
        JSONObject currentJsonObject;

        JSONArray listForecastJsonArray;
        JSONObject forecastJsonObject;

        JSONArray listhourlyJsonArray;
        JSONObject hourlyJsonObject;

        Forecast forecast;
        HourlyForecast hourlyForecast;

        if (result != null) {
            try {
                rootJsonObject = new JSONObject(result);
                // getJSONObject and getJSONArray throw JSONException when a key is missing or has
                // the wrong type, so a reply without data, current, forecast or hourly goes to the
                // JSONException branch and does not just skip the if below.
                dataJsonObject = rootJsonObject.getJSONObject("data");

                if (dataJsonObject.getJSONArray("current") != null &&
                        dataJsonObject.getJSONArray("forecast") != null &&
                        dataJsonObject.getJSONArray("hourly") != null) {

                    //Current
                    listCurrentJsonArray = dataJsonObject.getJSONArray("current");
                    if (listCurrentJsonArray != null) {
                        for (int i = 0; i < listCurrentJsonArray.length(); i++) {
                            currentJsonObject = listCurrentJsonArray.getJSONObject(i);

                            // A fresh CurrentWeather replaces the stored one on every pass, so
                            // only the last element of current is kept; with two entries, the
                            // second entry's values remain.
                            appDelegate.setCurrentWeather(new CurrentWeather());

                            appDelegate.getCurrentWeather().setConditions(currentJsonObject.getString("conditions"));
                            appDelegate.getCurrentWeather().setTemperature(currentJsonObject.getDouble("temp"));

                            appDelegate.getCurrentWeather().setHumidity(currentJsonObject.getDouble("humidity"));
                            appDelegate.getCurrentWeather().setWindSpeed(currentJsonObject.getDouble("windSpeed"));
                        }
                    }

                    //Forecast
                    listForecastJsonArray = dataJsonObject.getJSONArray("forecast");
                    if (listForecastJsonArray != null) {
                        // The list is replaced before filling, so days from an earlier call never
                        // mix in, and entries keep the reply's order.
                        appDelegate.setForecasts(new ArrayList<Forecast>());

                        for (int i = 0; i < listForecastJsonArray.length(); i++) {
                            forecastJsonObject = listForecastJsonArray.getJSONObject(i);

                            forecast = new Forecast();

                            // Every daily field is required: a missing or non-numeric value makes
                            // getDouble throw, which fails the whole parse.
                            forecast.setDate(dateMethods.stringToDate(forecastJsonObject.getString("date"), appDelegate.getDateFormatApi()));

                            forecast.setTempMax(forecastJsonObject.getDouble("maxTemp"));
                            forecast.setTempMin(forecastJsonObject.getDouble("minTemp"));

                            forecast.setWindSpeed(forecastJsonObject.getDouble("windSpeed"));
                            forecast.setHumidity(forecastJsonObject.getDouble("humidity"));

                            forecast.setRainProbabilty(forecastJsonObject.getDouble("precProb"));

                            appDelegate.getForecasts().add(forecast);
                        }
                    }

                    //Hourly Forecast
                    listhourlyJsonArray = dataJsonObject.getJSONArray("hourly");
                    if (listhourlyJsonArray != null) {
                        appDelegate.setHourlyForecast(new ArrayList<HourlyForecast>());

                        for (int i = 0; i < listhourlyJsonArray.length(); i++) {
                            hourlyJsonObject = listhourlyJsonArray.getJSONObject(i);

                            hourlyForecast = new HourlyForecast();

                            hourlyForecast.setDate(dateMethods.stringToDate(hourlyJsonObject.getString("date"), appDelegate.getDateFormatApi()));
                            hourlyForecast.setTime(hourlyJsonObject.getString("time"));
                            hourlyForecast.setTimeRange(hourlyJsonObject.getString("time_range"));

                            // These five readings are optional. isNull is true for an absent key
                            // or a JSON null, and then the setter is skipped, so the field keeps
                            // the default of HourlyForecast.
                            if (!hourlyJsonObject.isNull("temp"))
                                hourlyForecast.setTemperature(hourlyJsonObject.getDouble("temp"));

                            if (!hourlyJsonObject.isNull("precProb"))
                                hourlyForecast.setRainProbability(hourlyJsonObject.getDouble("precProb"));

                            if (!hourlyJsonObject.isNull("humidity"))
                                hourlyForecast.setHumidity(hourlyJsonObject.getDouble("humidity"));

                            if (!hourlyJsonObject.isNull("windSpeed"))
                                hourlyForecast.setWindSpeed(hourlyJsonObject.getDouble("windSpeed"));

                            if (!hourlyJsonObject.isNull("windDirection"))
                                hourlyForecast.setWindDirection(hourlyJsonObject.getDouble("windDirection"));

                            // This must come after all the readings are set, because the rating is
                            // computed from this same hourlyForecast object.
                            hourlyForecast.setSprayCondition(descriptionMethods.setSprayConditionForecast(hourlyForecast));

                            appDelegate.getHourlyForecast().add(hourlyForecast);
                        }
                    }

                    // Reached only when all three sections parse. On failure the flag stays as it
                    // was, but lists replaced before the exception stay replaced.
                    appDelegate.setForecastFromNWS(true);

                    // A screen is notified only when its instance is registered; if neither is
                    // open, the data simply stays in AppDelegate.
                    if (ForecastViewController.getActivityInstance() != null)
                        ForecastViewController.getActivityInstance().forecastLoaded();

                    if (SprayConditionsViewController.getActivityInstance() != null)
                        SprayConditionsViewController.getActivityInstance().forecastLoaded();
                }
            } catch (JSONException e) {
                // This branch, the generic catch and the null-result branch all make the same
                // failure calls, which the two screens name differently, forecastLoadedFailed and
                // forecastFailed.
                e.printStackTrace();

                if (ForecastViewController.getActivityInstance() != null)
                    ForecastViewController.getActivityInstance().forecastLoadedFailed();

                if (SprayConditionsViewController.getActivityInstance() != null)
                    SprayConditionsViewController.getActivityInstance().forecastFailed();

            } catch (Exception e) {
                e.printStackTrace();

                if (ForecastViewController.getActivityInstance() != null)
                    ForecastViewController.getActivityInstance().forecastLoadedFailed();

                if (SprayConditionsViewController.getActivityInstance() != null)
                    SprayConditionsViewController.getActivityInstance().forecastFailed();

            }
        } else {
            if (ForecastViewController.getActivityInstance() != null)
                ForecastViewController.getActivityInstance().forecastLoadedFailed();

            if (SprayConditionsViewController.getActivityInstance() != null)
                SprayConditionsViewController.getActivityInstance().forecastFailed();

        }
    }
}
