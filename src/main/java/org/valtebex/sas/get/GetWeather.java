/*
 * Downloads every station of the crop data service with its latest observation and turns the
 * response into Weather objects kept in the shared AppDelegate singleton. Control runs from get,
 * which builds the helper objects and starts the task, through doInBackground, which makes the
 * HTTP call off the main thread, to onPostExecute, which AsyncTask runs on the main thread with
 * the raw response. There each array entry that carries observations is parsed, converted for
 * display, appended to the shared weather list and used to seed or refresh the selected forecast
 * and spray-condition stations. The helpers must exist before execute, and as with any AsyncTask
 * one instance runs only once.
 */
package org.valtebex.sas.get;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;

import org.valtebex.sas.R;
import org.valtebex.sas.model.State;
import org.valtebex.sas.model.Weather;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.HTTPDataHandler;
import org.valtebex.sas.util.LocationAndDistanceMethods;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * GetWeather class inherits from the library's AsyncTask and is responsible
 * to get data in JSON format of current weather of all stations.
 * 
 */
public class GetWeather extends AsyncTask<String, Void, String> {
	
    // AppDelegate object
    AppDelegate appDelegate = AppDelegate.getInstance();

    // Context object
    Context mContext;
    
    // To have auxiliary methods to convert units
    ConversionMethods conversionMethods;
    
    // To have auxiliary methods to set the descriptions or messagens
    DescriptionMethods descriptionMethods;
    
    // To have auxiliary methods to perform some locations calculations
    LocationAndDistanceMethods locationAndDistanceMethods;
    
    // To have auxiliary methods to deal with dates
    DateMethods dateMethods;
    
    /*
     * To get data of all stations.
     * 
     * By this method this class is called, and the class own 
     * execute method starts api call.
     */
    public void get(Context context) {

    	// Kept for onPostExecute, which reads string resources through it after this method has
    	// returned.
    	this.mContext = context;
    	
        // All four helpers are built here, before execute, because onPostExecute uses them and
        // nothing else in the class creates them; a task started by calling execute directly would
        // find them null.
        conversionMethods = new ConversionMethods(mContext);
        dateMethods = new DateMethods(mContext);
        descriptionMethods = new DescriptionMethods(mContext);
        locationAndDistanceMethods = new LocationAndDistanceMethods(mContext);
        
        // The empty argument is not read by doInBackground, which builds its own URL. AsyncTask
        // throws if execute is called a second time on the same instance, so each refresh needs a
        // new GetWeather.
        execute("");
    }
    
    /*
     *  The execution of this method by "execute" method is part of 
     *  the intelligence and convenience of AsyncTask ...
     */
    @Override
    protected String doInBackground(String... urls) {
    	
    	// Runs on a worker thread; the address is the AppDelegate base URL plus a fixed path, the
    	// urls parameter is ignored, and the returned body goes unchanged to onPostExecute.
    	String url = appDelegate.getCropDataUrl() + "/stationdata/stations/geoid/usfl/expand/true"; 
    	
        // Instantiating an object for HTTP communication...
        HTTPDataHandler http = new HTTPDataHandler();
        // API call...
        return http.GetHTTPData(url);
    }
    
    /*
     *  The assimilation of this method by "execute" method is part of 
     *  the intelligence and convenience of AsyncTask ...
     *  
     *  This JSON basically consists in :
     *  
     *  Array of Objects {
     *      Object {
     *          _id,
     *          name,
     *          itl,
     *          loc: {
     *              geoid: {
     *                  _id,
     *                  state: {
     *                      name,
     *                      abbr
     *      				}
     *              },
     *              lat,
     *              lon,
     *              utc
     *      		},
     *          lobs {
     *              maxT,
     *              minT,
     *              avgT,
     *              avgH,
     *              avgDP,
     *              totR,
     *              winS,
     *              winD,
     *              dtme
     *      		}
     *      		}
     *  		}
     *  
     *  It starts at the brackets and the colons represent the JSON labels. 
     */
    @Override
    protected void onPostExecute(String result) {
        
        // A null body skips parsing entirely, leaving the shared list and both selections as they
        // were.
        if (result != null) {
            
            try {
                // Parsing JSON string...
                JSONArray jArray = new JSONArray(result);
                
                // The list is replaced only after the JSONArray constructor above succeeds, so an
                // unparsable body keeps the previous list; an exception later in the loop leaves
                // this new list holding only the stations added before it.
                appDelegate.setWeathers(new ArrayList<Weather>());
                
                // Declared outside the loop so it carries over between entries: a station without
                // a geoid receives the state of the nearest earlier station that had one. For
                // example, if entry 0 has a state and entry 1 has no geoid, entry 1 is given entry
                // 0's state; entries before the first geoid get this empty State.
                State state = new State();
                
                // Going through the weathers...
                for (int b = 0; b < jArray.length(); b++) {
                    
                    JSONObject jWeather = jArray.getJSONObject(b);
                    
                    // A missing _id, name or loc makes these getters throw, which ends the loop at
                    // the outer catch, so later stations are never added and stationsByState is
                    // not called.
                    String stationId = jWeather.getString("_id");
                    
                    String stationName = jWeather.getString("name");
                    // Lowercasing first means capitalizeEachWord starts from a uniform string
                    // whatever case the service sends.
                    stationName = descriptionMethods.capitalizeEachWord(stationName.toLowerCase());
                    
                    // Defaults used when the matching field is null: a station without coordinates
                    // gets 0,0, a missing utc offset reaches dateInLocalTime as 0, and a missing
                    // itl reaches formatAccordingToInterval as 0.
                    Double latitude = (double) 0;
                    Double longitude = (double) 0;
                    Integer stationUtc = 0;
                    Integer interval = 0;
                    
                    // Going through the locations...
                    JSONObject jLocation = jWeather.getJSONObject("loc");
                    // isNull is true both for an absent key and for a JSON null, so either case
                    // keeps the default.
                    if (!jLocation.isNull("lat")) {
                        latitude = jLocation.getDouble("lat");
                    }
    				if (!jLocation.isNull("lon")) {
    				    longitude = jLocation.getDouble("lon");
                    }
    				if (!jLocation.isNull("utc")) {
    				    stationUtc = jLocation.getInt("utc");
                    }
    				// itl is read from the station object itself, not from loc like the three
    				// fields above.
    				if (!jWeather.isNull("itl")) {
    				    interval = jWeather.getInt("itl");
                    }
    				
    				// A fresh State for every entry, so the object already given to an earlier
    				// station is never overwritten by a later station's names.
    				State newState = new State();
    				
    				// Stays as this empty value when loc has no geoid, and that is what the
    				// Weather and the selections then receive.
    				String geoid = "";
                    // Going through the geoids...
                    if (!jLocation.isNull("geoid")) {
                        JSONObject jGeoid = jLocation.getJSONObject("geoid");
                        if (jGeoid != null) {
                            // storing the geoid
                            geoid = jGeoid.getString("_id");
                            
                            // Going through the states... 
                            JSONObject jState = jGeoid.getJSONObject("state");
                            // Once a geoid is present, its state with name and abbr is required; a
                            // missing one throws and aborts the loop like the fields above.
                            newState.setName(jState.getString("name"));
    						newState.setStateAbbrv(jState.getString("abbr"));
    						// keeping it as the last not null state
    						state = newState;
                        }
    				}
                    
                    // Observation defaults; each is kept when the matching lobs field is null, so
                    // a missing reading is converted and shown as if the station had reported 0.
                    Double maxTemperature = (double) 0;
                    Double minTemperature = (double) 0;
                    Double meanTemperature = (double) 0;
                    Double humidity = (double) 0;
                    Double precipitation = (double) 0;
                    Double dewPoint = (double) 0;
                    Double windSpeed = (double) 0;
                    Double windDirection = (double) 0;
					// Defaults to the moment of parsing when dtme is absent, and that value is
					// what the display check and the last-observation text below receive.
					Date date = new Date();
					
					// Going through the observations...
                    if (!jWeather.isNull("lobs")) {
                        // Everything up to the add into the shared list sits inside this block, so
                        // a station without lobs is skipped entirely: it gets no Weather, is not
                        // added and cannot become a selected station.
                        JSONObject jObservation = jWeather.getJSONObject("lobs");

                        if (!jObservation.isNull("maxT")) {
                            maxTemperature = jObservation.getDouble("maxT");
                        }
						if (!jObservation.isNull("minT")) {
                            minTemperature = jObservation.getDouble("minT");
                        }
						if (!jObservation.isNull("avgT")) {
							meanTemperature = jObservation.getDouble("avgT");
                        }
						
						if (!jObservation.isNull("avgDP")) {
							dewPoint = jObservation.getDouble("avgDP");
                        }
						if (!jObservation.isNull("winS")) {
							windSpeed = jObservation.getDouble("winS");
                        }
						if (!jObservation.isNull("winD")) {
							windDirection = jObservation.getDouble("winD");
                        }
						
						if (!jObservation.isNull("avgH")) {
							humidity = jObservation.getDouble("avgH");
                        }
						if (!jObservation.isNull("totR")) {
							precipitation = jObservation.getDouble("totR");
                        }

						if (!jObservation.isNull("dtme")) {
							String dateString = jObservation.getString("dtme");
							// dtme is parsed with the persisted hour pattern, then passed with the
							// station's utc offset to dateInLocalTime; the result is the date used
							// by every step below.
							Date dateInUTC = dateMethods.stringToDate(dateString, appDelegate.getDatePersistFormatHour());
							date = dateMethods.dateInLocalTime(stationUtc, dateInUTC);
                        }
						
						// When "avgT" is missing, the mean of max and min stands in for it. The max
						// and min checks are always true here, because both start at 0.
						if (jObservation.isNull("avgT") && maxTemperature != null && minTemperature != null) {
							// Done before the unit conversion below, so the mean is taken from the
							// raw values and then converted together with the other temperatures.
							meanTemperature = conversionMethods.mean(maxTemperature, minTemperature);
                        }
						
						
						// Continuing at the Weather object creation...
						// setting the labels for exhibition purpose
						String tempAcronym = mContext.getResources().getString(R.string.temp);
						String humidityAcronym = mContext.getResources().getString(R.string.humidity);
						
						// Temperatures, dew point, precipitation and wind speed are converted in
						// place; humidity and wind direction stay as received. From here on these
						// fields hold converted values, and so do the Weather and the selections
						// built from them.
						if (maxTemperature != null) {
							maxTemperature = conversionMethods.celciusToFahrenheit(maxTemperature);
                        }
						if (minTemperature != null) {
							minTemperature = conversionMethods.celciusToFahrenheit(minTemperature);
                        }
						if (meanTemperature != null) {
							meanTemperature = conversionMethods.celciusToFahrenheit(meanTemperature);
                        }
						if (precipitation != null) {
							precipitation = conversionMethods.milimetersToInches(precipitation);
                        }
						if (dewPoint != null) {
							dewPoint = conversionMethods.celciusToFahrenheit(dewPoint);
                        }
						if (windSpeed != null) {
							windSpeed = conversionMethods.metersPerSecondToMilesPerHour(windSpeed);
                        }
						
						
						// Both readings use the zero-decimal precision from AppDelegate, the
						// temperature followed by the app's temperature unit and the humidity by
						// the per resource string.
						String prnTemperature = descriptionMethods.setDescriptionDouble(meanTemperature, appDelegate.getPrecisionFormatZero()) + appDelegate.getTemperatureUnit();
						String prnHumidity = descriptionMethods.setDescriptionDouble(humidity, appDelegate.getPrecisionFormatZero()) + mContext.getResources().getString(R.string.per);
						
						// only put information in the subtitle if the weather data should be displayed
						String messageSub = "";
						// The subtitle stays empty unless dateMethods judges the observation date
						// fit to show; the readings are still stored on the Weather either way.
						if (dateMethods.currentDataShouldBeDisplayed(date)) {
							messageSub = tempAcronym + " " + prnTemperature + " " + humidityAcronym + " " + prnHumidity;
						}
						
						LatLng coordinate = new LatLng(latitude, longitude);
						
						Weather weather = new Weather(coordinate, stationName, messageSub);
						weather.setStationId(stationId);
						weather.setGeoid(geoid);
						weather.setName(stationName);
						weather.setLatitude(latitude);
						weather.setLongitude(longitude);
						weather.setDate(date);
						weather.setDateInterval(interval);
						// The pattern is chosen by formatAccordingToInterval from itl, so the
						// format of this text depends on the station's reporting interval.
						weather.setLastObservation(dateMethods.dateToString(date, dateMethods.formatAccordingToInterval(interval)));
						weather.setMaxTemperature(maxTemperature);
						weather.setMinTemperature(minTemperature);
						weather.setMeanTemperature(meanTemperature);
						weather.setHumidity(humidity);
						weather.setPrecipitation(precipitation);
						weather.setDewPointTemperature(dewPoint);
						weather.setWindSpeed(windSpeed);
						weather.setWindDirection(windDirection);
						weather.setState(state);
						// The index is the position in the JSON array, not in the shared list: if
						// entry 1 has no lobs and is skipped, entry 2 gets index 2 but sits at
						// list position 1.
						weather.setIndex(b);
						
						// With no forecast station chosen yet, the first station added is copied
						// field by field into a separate Weather, not the list entry itself, and
						// becomes the selection, data included. Because this sets the selection,
						// later entries in the same run go to the else branch.
						if ( appDelegate.getStationSelectedForecast() == null ) {
							appDelegate.setStationSelectedForecast(new Weather());
							appDelegate.getStationSelectedForecast().setStationId(weather.getStationId());
							appDelegate.getStationSelectedForecast().setGeoid(weather.getGeoid());
							appDelegate.getStationSelectedForecast().setName(weather.getName());
							appDelegate.getStationSelectedForecast().setTitle(weather.getTitle());
							appDelegate.getStationSelectedForecast().setSubtitle(weather.getSubtitle());
							appDelegate.getStationSelectedForecast().setLatitude(weather.getLatitude());
							appDelegate.getStationSelectedForecast().setLongitude(weather.getLongitude());
							appDelegate.getStationSelectedForecast().setCoordinate(weather.getCoordinate());
							appDelegate.getStationSelectedForecast().setDate(weather.getDate());
							appDelegate.getStationSelectedForecast().setDateInterval(weather.getDateInterval());
							appDelegate.getStationSelectedForecast().setLastObservation(weather.getLastObservation());
							appDelegate.getStationSelectedForecast().setData(weather.getData());
							appDelegate.getStationSelectedForecast().setMeanTemperature(weather.getMeanTemperature());
							appDelegate.getStationSelectedForecast().setMaxTemperature(weather.getMaxTemperature());
							appDelegate.getStationSelectedForecast().setMinTemperature(weather.getMinTemperature());
							appDelegate.getStationSelectedForecast().setHumidity(weather.getHumidity());
							appDelegate.getStationSelectedForecast().setDewPointTemperature(weather.getDewPointTemperature());
							appDelegate.getStationSelectedForecast().setWindSpeed(weather.getWindSpeed());
							appDelegate.getStationSelectedForecast().setWindDirection(weather.getWindDirection());
							appDelegate.getStationSelectedForecast().setPrecipitation(weather.getPrecipitation());
							appDelegate.getStationSelectedForecast().setDistance(weather.getDistance());
							appDelegate.getStationSelectedForecast().setState(weather.getState());
							appDelegate.getStationSelectedForecast().setSource(weather.getSource());
							appDelegate.getStationSelectedForecast().setIndex(weather.getIndex());
						}
						else if ( appDelegate.getStationSelectedForecast().getStationId().equals(weather.getStationId()) ) {
							// The data list is read from the old selection before it is replaced,
							// so it survives the refresh while every other field comes from this
							// response. A selection whose id matches no station in the response
							// keeps its old values.
							ArrayList data = appDelegate.getStationSelectedForecast().getData();
							appDelegate.setStationSelectedForecast(new Weather());
							appDelegate.getStationSelectedForecast().setStationId(weather.getStationId());
							appDelegate.getStationSelectedForecast().setGeoid(weather.getGeoid());
							appDelegate.getStationSelectedForecast().setName(weather.getName());
							appDelegate.getStationSelectedForecast().setTitle(weather.getTitle());
							appDelegate.getStationSelectedForecast().setSubtitle(weather.getSubtitle());
							appDelegate.getStationSelectedForecast().setLatitude(weather.getLatitude());
							appDelegate.getStationSelectedForecast().setLongitude(weather.getLongitude());
							appDelegate.getStationSelectedForecast().setCoordinate(weather.getCoordinate());
							appDelegate.getStationSelectedForecast().setDate(weather.getDate());
							appDelegate.getStationSelectedForecast().setDateInterval(weather.getDateInterval());
							appDelegate.getStationSelectedForecast().setLastObservation(weather.getLastObservation());
							appDelegate.getStationSelectedForecast().setData(data);
							appDelegate.getStationSelectedForecast().setMeanTemperature(weather.getMeanTemperature());
							appDelegate.getStationSelectedForecast().setMaxTemperature(weather.getMaxTemperature());
							appDelegate.getStationSelectedForecast().setMinTemperature(weather.getMinTemperature());
							appDelegate.getStationSelectedForecast().setHumidity(weather.getHumidity());
							appDelegate.getStationSelectedForecast().setDewPointTemperature(weather.getDewPointTemperature());
							appDelegate.getStationSelectedForecast().setWindSpeed(weather.getWindSpeed());
							appDelegate.getStationSelectedForecast().setWindDirection(weather.getWindDirection());
							appDelegate.getStationSelectedForecast().setPrecipitation(weather.getPrecipitation());
							appDelegate.getStationSelectedForecast().setDistance(weather.getDistance());
							appDelegate.getStationSelectedForecast().setState(weather.getState());
							appDelegate.getStationSelectedForecast().setSource(weather.getSource());
							appDelegate.getStationSelectedForecast().setIndex(weather.getIndex());
						}
						// Same rule for the spray-condition selection, handled independently of
						// the forecast one, so either can be seeded or refreshed on an entry
						// regardless of the other.
						if ( appDelegate.getStationSelectedSprayConditions() == null ) {
							appDelegate.setStationSelectedSprayConditions(new Weather());
							appDelegate.getStationSelectedSprayConditions().setStationId(weather.getStationId());
							appDelegate.getStationSelectedSprayConditions().setGeoid(weather.getGeoid());
							appDelegate.getStationSelectedSprayConditions().setName(weather.getName());
							appDelegate.getStationSelectedSprayConditions().setTitle(weather.getTitle());
							appDelegate.getStationSelectedSprayConditions().setSubtitle(weather.getSubtitle());
							appDelegate.getStationSelectedSprayConditions().setLatitude(weather.getLatitude());
							appDelegate.getStationSelectedSprayConditions().setLongitude(weather.getLongitude());
							appDelegate.getStationSelectedSprayConditions().setCoordinate(weather.getCoordinate());
							appDelegate.getStationSelectedSprayConditions().setDate(weather.getDate());
							appDelegate.getStationSelectedSprayConditions().setDateInterval(weather.getDateInterval());
							appDelegate.getStationSelectedSprayConditions().setLastObservation(weather.getLastObservation());
							appDelegate.getStationSelectedSprayConditions().setData(weather.getData());
							appDelegate.getStationSelectedSprayConditions().setMeanTemperature(weather.getMeanTemperature());
							appDelegate.getStationSelectedSprayConditions().setMaxTemperature(weather.getMaxTemperature());
							appDelegate.getStationSelectedSprayConditions().setMinTemperature(weather.getMinTemperature());
							appDelegate.getStationSelectedSprayConditions().setHumidity(weather.getHumidity());
							appDelegate.getStationSelectedSprayConditions().setDewPointTemperature(weather.getDewPointTemperature());
							appDelegate.getStationSelectedSprayConditions().setWindSpeed(weather.getWindSpeed());
							appDelegate.getStationSelectedSprayConditions().setWindDirection(weather.getWindDirection());
							appDelegate.getStationSelectedSprayConditions().setPrecipitation(weather.getPrecipitation());
							appDelegate.getStationSelectedSprayConditions().setDistance(weather.getDistance());
							appDelegate.getStationSelectedSprayConditions().setState(weather.getState());
							appDelegate.getStationSelectedSprayConditions().setSource(weather.getSource());
							appDelegate.getStationSelectedSprayConditions().setIndex(weather.getIndex());
						}
						else if ( appDelegate.getStationSelectedSprayConditions().getStationId().equals(weather.getStationId()) ) {
							// As in the forecast branch, the data list is read before the old
							// selection is replaced so that it carries over.
							ArrayList data = appDelegate.getStationSelectedSprayConditions().getData();
							appDelegate.setStationSelectedSprayConditions(new Weather());
							appDelegate.getStationSelectedSprayConditions().setStationId(weather.getStationId());
							appDelegate.getStationSelectedSprayConditions().setGeoid(weather.getGeoid());
							appDelegate.getStationSelectedSprayConditions().setName(weather.getName());
							appDelegate.getStationSelectedSprayConditions().setTitle(weather.getTitle());
							appDelegate.getStationSelectedSprayConditions().setSubtitle(weather.getSubtitle());
							appDelegate.getStationSelectedSprayConditions().setLatitude(weather.getLatitude());
							appDelegate.getStationSelectedSprayConditions().setLongitude(weather.getLongitude());
							appDelegate.getStationSelectedSprayConditions().setCoordinate(weather.getCoordinate());
							appDelegate.getStationSelectedSprayConditions().setDate(weather.getDate());
							appDelegate.getStationSelectedSprayConditions().setDateInterval(weather.getDateInterval());
							appDelegate.getStationSelectedSprayConditions().setLastObservation(weather.getLastObservation());
							appDelegate.getStationSelectedSprayConditions().setData(data);
							appDelegate.getStationSelectedSprayConditions().setMeanTemperature(weather.getMeanTemperature());
							appDelegate.getStationSelectedSprayConditions().setMaxTemperature(weather.getMaxTemperature());
							appDelegate.getStationSelectedSprayConditions().setMinTemperature(weather.getMinTemperature());
							appDelegate.getStationSelectedSprayConditions().setHumidity(weather.getHumidity());
							appDelegate.getStationSelectedSprayConditions().setDewPointTemperature(weather.getDewPointTemperature());
							appDelegate.getStationSelectedSprayConditions().setWindSpeed(weather.getWindSpeed());
							appDelegate.getStationSelectedSprayConditions().setWindDirection(weather.getWindDirection());
							appDelegate.getStationSelectedSprayConditions().setPrecipitation(weather.getPrecipitation());
							appDelegate.getStationSelectedSprayConditions().setDistance(weather.getDistance());
							appDelegate.getStationSelectedSprayConditions().setState(weather.getState());
							appDelegate.getStationSelectedSprayConditions().setSource(weather.getSource());
							appDelegate.getStationSelectedSprayConditions().setIndex(weather.getIndex());
						}
						
                        // Appended in response order; this is the only point where an entry
                        // reaches the shared list, and it happens after both selections have been
                        // handled.
                        appDelegate.getWeathers().add(weather);
                        
                    }
                    
                }
                
                // Receives the finished list; a failure anywhere in the loop skips this call.
                locationAndDistanceMethods.stationsByState(appDelegate.getWeathers());
                
            } catch (JSONException e) {
                // Parse errors are only printed; no caller is told, and the shared list keeps
                // whatever was added before the failure.
                e.printStackTrace();
            } catch (Exception e) {
                // Any other exception, such as one from a helper, is handled the same way, so none
                // leaves onPostExecute.
                e.printStackTrace();
            }

        }
        
    }
    
}
