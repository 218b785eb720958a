/*
 * Builds the four weather thresholds (wind speed, rain, humidity, temperature) as WeatherLimit
 * objects and publishes them on the shared AppDelegate singleton. Each limit gets fixed bounds for
 * three bands (G, F, B), and get() then replaces each band's default with any nonzero value saved
 * in the default SharedPreferences. After storing all four, get() tells
 * WeatherLimitsViewController, if one is live, that limits are loaded. getDefault() builds the
 * same hardcoded tables without reading preferences and stores them in separate "default" slots on
 * AppDelegate, so the saved-value copies set by get() stay untouched.
 */
package org.valtebex.sas.get;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.valtebex.sas.model.WeatherLimit;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.SavePreferences;
import org.valtebex.sas.view_controllers.WeatherLimitsViewController;

public class GetWeatherLimits {
    /**
     * Shared singleton that receives every limit built here, so callers read results from
     * AppDelegate rather than from a return value.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();
    Context context;
    public GetWeatherLimits(){

    }


    public void get(Context context) {
        this.context = context;
        new SavePreferences();
        // Saved band defaults come from the app-wide default preferences file under keys such as
        // "windSpeedGValue"; a missing key yields the fallback given in each read below.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);

        //Wind speed
        WeatherLimit windSpeedLimit = new WeatherLimit();
        ///General
        windSpeedLimit.setMinValue(1.0);
        windSpeedLimit.setMinSpace(1.0);
        //Good
        windSpeedLimit.setMinValueG(1.0);
        windSpeedLimit.setDefaultValueG(4.0);
        windSpeedLimit.setMaxValueG(6.0);
        //Fair
        windSpeedLimit.setMinValueF(4.0);
        windSpeedLimit.setDefaultValueF(8.0);
        windSpeedLimit.setMaxValueF(12.0);
        //Bad
        windSpeedLimit.setMinValueB(4.0);
        windSpeedLimit.setDefaultValueB(8.0);
        windSpeedLimit.setMaxValueB(12.0);
        ///Saved values
        Float windSpeed = sharedPref.getFloat("windSpeedGValue", 4);
        if (windSpeed != 0) {//G
            windSpeedLimit.setDefaultValueG(windSpeed);
        }
        // F and B read separate keys but share the fallback 8, the same as their hardcoded
        // defaults.
        windSpeed = sharedPref.getFloat("windSpeedFValue", 8);
        if (windSpeed != 0) {//F
            windSpeedLimit.setDefaultValueF(windSpeed);
        }
        windSpeed = sharedPref.getFloat("windSpeedBValue", 8);
        if (windSpeed != 0) {//B
            windSpeedLimit.setDefaultValueB(windSpeed);
        }
        appDelegate.setWindSpeedLimit(windSpeedLimit);

        //Rain
        WeatherLimit rainLimit = new WeatherLimit();
        ///General
        rainLimit.setMinValue(0.0);
        rainLimit.setMinSpace(10.0);
        //Rain G
        rainLimit.setMinValueG(10.0);
        rainLimit.setDefaultValueG(25.0);
        rainLimit.setMaxValueG(50.0);
        //Rain F
        rainLimit.setMinValueF(25.0);
        rainLimit.setDefaultValueF(50.0);
        rainLimit.setMaxValueF(90.0);
        //Rain B
        rainLimit.setMinValueB(25.0);
        rainLimit.setDefaultValueB(50.0);
        rainLimit.setMaxValueB(90.0);
        ///Saved values
        Integer rain = sharedPref.getInt("rainGValue", 25);
        // Zero counts as "not saved" here even though rain's general minimum is 0.0, so a user
        // value of 0 cannot replace the default of 25.
        if (rain != 0) {//G
            rainLimit.setDefaultValueG(rain);
        }
        rain = sharedPref.getInt("rainFValue", 50);
        if (rain != 0) {//F
            rainLimit.setDefaultValueF(rain);
        }
        rain = sharedPref.getInt("rainBValue", 50);
        if (rain != 0) {//B
            rainLimit.setDefaultValueB(rain);
        }
        appDelegate.setRainLimit(rainLimit);

        //Humidity
        WeatherLimit humidityLimit = new WeatherLimit();
        ///General
        humidityLimit.setMinValue(60.0);
        humidityLimit.setMinSpace(10.0);
        //Humidity G
        humidityLimit.setMinValueG(60.0);
        humidityLimit.setDefaultValueG(70.0);
        humidityLimit.setMaxValueG(90.0);
        //Humidity F
        humidityLimit.setMinValueF(30.0);
        humidityLimit.setDefaultValueF(50.0);
        humidityLimit.setMaxValueF(80.0);
        //Humidity B
        humidityLimit.setMinValueB(30.0);
        humidityLimit.setDefaultValueB(50.0);
        humidityLimit.setMaxValueB(80.0);
        ///Saved values
        Integer humidity = sharedPref.getInt("humidityGValue", 70);
        if (humidity != 0) {//G
            humidityLimit.setDefaultValueG(humidity);
        }
        humidity = sharedPref.getInt("humidityFValue", 50);
        if (humidity != 0) {//F
            humidityLimit.setDefaultValueF(humidity);
        }
        humidity = sharedPref.getInt("humidityBValue", 50);
        if (humidity != 0) {//B
            humidityLimit.setDefaultValueB(humidity);
        }
        appDelegate.setHumidityLimit(humidityLimit);

        //Temperature
        WeatherLimit temperatureLimit = new WeatherLimit();
        ///General
        temperatureLimit.setMinValue(30.0);
        temperatureLimit.setMinSpace(5.0);
        //Temperature G
        temperatureLimit.setMinValueG(60.0);
        temperatureLimit.setDefaultValueG(80.0);
        temperatureLimit.setMaxValueG(90.0);
        //Temperature F
        temperatureLimit.setMinValueF(80.0);
        temperatureLimit.setDefaultValueF(92.0);
        temperatureLimit.setMaxValueF(105.0);
        //Temperature B
        temperatureLimit.setMinValueB(80.0);
        temperatureLimit.setDefaultValueB(92.0);
        temperatureLimit.setMaxValueB(105.0);
        ///Saved values
        Integer temperature = sharedPref.getInt("temperatureGValue", 80);
        if (temperature != 0) {//G
            temperatureLimit.setDefaultValueG(temperature);
        }
        temperature = sharedPref.getInt("temperatureFValue", 92);
        if (temperature != 0) {//F
            temperatureLimit.setDefaultValueF(temperature);
        }
        temperature = sharedPref.getInt("temperatureBValue", 92);
        if (temperature != 0) {//B
            temperatureLimit.setDefaultValueB(temperature);
        }
        appDelegate.setTemperatureLimit(temperatureLimit);

        // The callback only fires when the limits screen exists; without it the method still fills
        // AppDelegate and simply returns.
        if(WeatherLimitsViewController.getActivityInstance() != null) {
            WeatherLimitsViewController.getActivityInstance().weatherLimitLoaded();
        }
    }

    /**
     * Writes to the *DefaultLimit setters, a separate set from get(); it ignores preferences and
     * sends no screen callback, so the caller must refresh any UI itself.
     */
    public void getDefault(Context context) {
        this.context = context;

        //Wind speed
        WeatherLimit windSpeedLimit = new WeatherLimit();
        ///General
        windSpeedLimit.setMinValue(0.0);
        windSpeedLimit.setMinSpace(1.0);
        //Good
        windSpeedLimit.setMinValueG(1.0);
        windSpeedLimit.setDefaultValueG(4.0);
        windSpeedLimit.setMaxValueG(6.0);
        //Fair
        windSpeedLimit.setMinValueF(4.0);
        windSpeedLimit.setDefaultValueF(8.0);
        windSpeedLimit.setMaxValueF(12.0);
        //Bad
        windSpeedLimit.setMinValueB(4.0);
        windSpeedLimit.setDefaultValueB(8.0);
        windSpeedLimit.setMaxValueB(12.0);
        appDelegate.setWindSpeedDefaultLimit(windSpeedLimit);

        //Rain
        WeatherLimit rainLimit = new WeatherLimit();
        ///General
        rainLimit.setMinValue(0.0);
        rainLimit.setMinSpace(10.0);
        //Rain G
        rainLimit.setMinValueG(10.0);
        rainLimit.setDefaultValueG(25.0);
        rainLimit.setMaxValueG(50.0);
        //Rain F
        rainLimit.setMinValueF(25.0);
        rainLimit.setDefaultValueF(50.0);
        rainLimit.setMaxValueF(90.0);
        //Rain B
        rainLimit.setMinValueB(25.0);
        rainLimit.setDefaultValueB(50.0);
        rainLimit.setMaxValueB(90.0);
        appDelegate.setRainDefaultLimit(rainLimit);

        //Humidity
        WeatherLimit humidityLimit = new WeatherLimit();
        ///General
        humidityLimit.setMinValue(60.0);
        humidityLimit.setMinSpace(10.0);
        //Humidity G
        humidityLimit.setMinValueG(60.0);
        humidityLimit.setDefaultValueG(70.0);
        humidityLimit.setMaxValueG(90.0);
        //Humidity F
        humidityLimit.setMinValueF(30.0);
        humidityLimit.setDefaultValueF(50.0);
        humidityLimit.setMaxValueF(80.0);
        //Humidity B
        humidityLimit.setMinValueB(30.0);
        humidityLimit.setDefaultValueB(50.0);
        humidityLimit.setMaxValueB(80.0);
        appDelegate.setHumidityDefaultLimit(humidityLimit);

        //Temperature
        WeatherLimit temperatureLimit = new WeatherLimit();
        ///General
        temperatureLimit.setMinValue(30.0);
        temperatureLimit.setMinSpace(5.0);
        //Temperature G
        temperatureLimit.setMinValueG(60.0);
        temperatureLimit.setDefaultValueG(80.0);
        temperatureLimit.setMaxValueG(90.0);
        //Temperature F
        temperatureLimit.setMinValueF(80.0);
        temperatureLimit.setDefaultValueF(92.0);
        temperatureLimit.setMaxValueF(105.0);
        //Temperature B
        temperatureLimit.setMinValueB(80.0);
        temperatureLimit.setDefaultValueB(92.0);
        temperatureLimit.setMaxValueB(105.0);
        appDelegate.setTemperatureDefaultLimit(temperatureLimit);

    }
}
