/*
 * Downloads a weather forecast for a latitude and longitude and stores current conditions, an
 * hourly list and a daily list app-wide. get records the coordinates and runs the task, and
 * doInBackground performs the request. onPostExecute parses the JSON on the main thread in the
 * order current, hourly, daily, then marks the forecast as not from NWS. The forecast screen and
 * the spray conditions screen are each notified when they exist, through their own success and
 * failure methods.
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

public class GetForecast extends AsyncTask<String, Void, String> {

    AppDelegate appDelegate = AppDelegate.getInstance();

    Context mContext;

    ConversionMethods conversionMethods;
    DateMethods dateMethods;
    DescriptionMethods descriptionMethods;
    Double longitude;
    Double latitude;

    /**
     * The coordinates are kept as Double objects and concatenated into the URL as text, so a null
     * coordinate would be sent as the literal text null.
     */
    public void get(Context context, Double forecastLatitude, Double forecastLongitude) {

        mContext = context;
        latitude = forecastLatitude;
        longitude = forecastLongitude;

        conversionMethods = new ConversionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);

        execute("");
    }

    @Override
    protected String doInBackground(String... strings) {

        // Example: latitude 29.5 and longitude -82.1 give /getDKS.php?lat=29.5&lon=-82.1&units=us
        // after the forecast base URL.
        String url = appDelegate.getForecastUrl() + "/getDKS.php?lat=" + latitude + "&lon=" + longitude + "&units=us";

        String response = new HTTPDataHandler().GetHTTPData(url);

        return response;
    }

    @Override
    protected void onPostExecute(String response) {

        if (response != null) {

            try {

                JSONObject rootObject = new JSONObject(response);

                // A missing data, currently, hourly or daily section makes the org.json getter
                // throw, which sends the whole parse to the failure callbacks.
                if (rootObject.getJSONObject("data") != null) {

                    JSONObject dataObject = rootObject.getJSONObject("data");

                    if (dataObject != null) {

                        JSONObject currentlyObject = dataObject.getJSONObject("currently");

                        if (currentlyObject != null) {

                            // A new CurrentWeather replaces the old one before it is filled, so a
                            // failure partway through leaves a partly filled object app-wide.
                            appDelegate.setCurrentWeather(new CurrentWeather());

                            appDelegate.getCurrentWeather().setConditions(currentlyObject.getString("summary"));
                            appDelegate.getCurrentWeather().setTemperature(currentlyObject.getDouble("temperature"));

                            // Humidity is multiplied by 100, so 0.65 becomes 65.0; when the value
                            // is null, humidity is left unset.
                            if (currentlyObject.isNull("humidity") != true) {
                                appDelegate.getCurrentWeather().setHumidity(currentlyObject.getDouble("humidity") * 100);
                            }

                            appDelegate.getCurrentWeather().setWindSpeed(currentlyObject.getDouble("windSpeed"));
                        }

                        JSONObject hourlyObject = dataObject.getJSONObject("hourly");

                        if (hourlyObject != null) {

                            JSONArray hourlyArray = hourlyObject.getJSONArray("data");

                            if (hourlyArray != null) {

                                appDelegate.setHourlyForecast(new ArrayList<>());

                                for (int i = 0; i < hourlyArray.length(); i++) {

                                    JSONObject hourlyForecastObject = hourlyArray.getJSONObject(i);

                                    HourlyForecast hourlyForecast = new HourlyForecast();

                                    // time is multiplied by 1000 before conversion, so 1500
                                    // becomes 1500000, which treats the value as seconds.
                                    Long milliseconds = hourlyForecastObject.getLong("time") * 1000L;

                                    hourlyForecast.setDate(descriptionMethods.timeStampToDate(milliseconds));

                                    hourlyForecast.setTime(dateMethods.dateToString(hourlyForecast.getDate(),
                                            appDelegate.getDateFormatHourTimeRangeForecast()));
                                    // The range runs from the hour in the very short format to one
                                    // hour later in the time-range format, joined by " - ".
                                    hourlyForecast.setTimeRange(dateMethods.dateToString(hourlyForecast.getDate(),
                                            appDelegate.getDateFormatHourVeryShort()) + " - " +
                                            dateMethods.dateToString(dateMethods.datePlusHours(hourlyForecast.getDate(), 1),
                                                    appDelegate.getDateFormatHourTimeRangeForecast()));

                                    // The optional hourly fields are set only when present and
                                    // non-null; otherwise the model keeps whatever default it has.
                                    if (hourlyForecastObject.isNull("temperature") != true) {
                                        hourlyForecast.setTemperature(hourlyForecastObject.getDouble("temperature"));
                                    }

                                    if (hourlyForecastObject.isNull("precipProbability") != true) {
                                        hourlyForecast.setRainProbability(hourlyForecastObject.getDouble("precipProbability"));
                                    }

                                    if (hourlyForecastObject.isNull("humidity") != true) {
                                        hourlyForecast.setHumidity(hourlyForecastObject.getDouble("humidity") * 100);
                                    }

                                    if (hourlyForecastObject.isNull("windSpeed") != true) {
                                        hourlyForecast.setWindSpeed(hourlyForecastObject.getDouble("windSpeed"));
                                    }

                                    if (hourlyForecastObject.isNull("windBearing") != true) {
                                        hourlyForecast.setWindDirection(hourlyForecastObject.getDouble("windBearing"));
                                    }

                                    // This is computed last because it reads the hourly forecast
                                    // as built so far. Moving it above the optional fields would
                                    // judge an incomplete entry.
                                    hourlyForecast.setSprayCondition(descriptionMethods.setSprayConditionForecast(hourlyForecast));



                                    appDelegate.getHourlyForecast().add(hourlyForecast);
                                }
                            }
                        }

                        JSONObject dailyObject = dataObject.getJSONObject("daily");

                        if (dailyObject != null) {

                            JSONArray dailyArray = dailyObject.getJSONArray("data");

                            if (dailyArray != null) {

                                // The daily list is replaced only after the current and hourly
                                // data have parsed, so an error in an earlier section leaves the
                                // previous daily list in place.
                                appDelegate.setForecasts(new ArrayList<>());

                                for (int i = 0; i < dailyArray.length(); i++) {

                                    JSONObject dailyForecastObject = dailyArray.getJSONObject(i);

                                    Forecast forecast = new Forecast();
                                    forecast.setDate(descriptionMethods.timeStampToDate(dailyForecastObject.getLong("time") * 1000L));
                                    // Unlike the hourly fields, max and min temperature, wind
                                    // speed and rain probability are required here; a null or
                                    // missing value throws and fails the whole forecast.
                                    forecast.setTempMax(dailyForecastObject.getDouble("temperatureMax"));
                                    forecast.setTempMin(dailyForecastObject.getDouble("temperatureMin"));
                                    forecast.setWindSpeed(dailyForecastObject.getDouble("windSpeed"));

                                    if (dailyForecastObject.isNull("humidity") != true) {
                                        forecast.setHumidity(dailyForecastObject.getDouble("humidity") * 100);
                                    }

                                    forecast.setRainProbabilty(dailyForecastObject.getDouble("precipProbability"));

                                    appDelegate.getForecasts().add(forecast);

                                }

                            }

                        }

                        // This is reached only when every section has parsed, and it marks the
                        // stored forecast as not from NWS.
                        appDelegate.setForecastFromNWS(false);

                    }

                    // Success is announced to whichever of the two screens currently exists;
                    // neither screen has to be present.
                    if (ForecastViewController.getActivityInstance() != null) {
                        ForecastViewController.getActivityInstance().forecastLoaded();
                    }
                    if (SprayConditionsViewController.getActivityInstance() != null) {
                        SprayConditionsViewController.getActivityInstance().forecastLoaded();
                    }
                }
            } catch (JSONException e) {
                // Any exception, including one raised after appDelegate has been partly updated,
                // is reported to both screens, whose failure methods have different names.
                e.printStackTrace();
                if (ForecastViewController.getActivityInstance() != null) {
                    ForecastViewController.getActivityInstance().forecastLoadedFailed();
                }
                if (SprayConditionsViewController.getActivityInstance() != null) {
                    SprayConditionsViewController.getActivityInstance().forecastFailed();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (ForecastViewController.getActivityInstance() != null) {
                    ForecastViewController.getActivityInstance().forecastLoadedFailed();
                }
                if (SprayConditionsViewController.getActivityInstance() != null) {
                    SprayConditionsViewController.getActivityInstance().forecastFailed();
                }
            }

        } else {

            // A null response gets the same failure notifications and leaves the stored data
            // unchanged.
            if (ForecastViewController.getActivityInstance() != null) {
                ForecastViewController.getActivityInstance().forecastLoadedFailed();
            }
            if (SprayConditionsViewController.getActivityInstance() != null) {
                SprayConditionsViewController.getActivityInstance().forecastFailed();
            }
        }
    }
}
