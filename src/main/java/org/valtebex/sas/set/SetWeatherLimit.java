/*
 * Applies four weather limits synchronously on the calling thread, with no network call. For wind
 * speed, rain, humidity and temperature it copies the G, F and B default values into the matching
 * AppDelegate limit and saves each to preferences under its own key. Wind values are stored as
 * floats and the other three as ints. Afterwards it notifies the weather limits screen, if open,
 * through weatherLimitSet.
 */
package org.valtebex.sas.set;

import android.content.Context;
import android.preference.PreferenceManager;

import org.valtebex.sas.model.WeatherLimit;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.ConversionMethods;
import org.valtebex.sas.util.DateMethods;
import org.valtebex.sas.util.DescriptionMethods;
import org.valtebex.sas.util.SavePreferences;

public class SetWeatherLimit {

  AppDelegate appDelegate = AppDelegate.getInstance();

  ConversionMethods conversionMethods;
  DateMethods dateMethods;
  DescriptionMethods descriptionMethods;

  /**
   * The parameter order is wind, temperature, humidity, rain, while the body handles wind, rain,
   * humidity, temperature. Each limit and each of its three values is dereferenced, so none may be
   * null.
   */
  public void set(Context mContext, WeatherLimit windSpeedWeatherLimit, WeatherLimit temperatureWeatherLimit,
                  WeatherLimit humidityWeatherLimit, WeatherLimit rainWeatherLimit) {

    this.conversionMethods = new ConversionMethods(mContext);
    this.dateMethods = new DateMethods(mContext);
    this.descriptionMethods = new DescriptionMethods(mContext);

    SavePreferences savePreferences = new SavePreferences();
    PreferenceManager.getDefaultSharedPreferences(mContext);

    appDelegate.getWindSpeedLimit().setDefaultValueG(windSpeedWeatherLimit.getDefaultValueG());
    // The in-memory value and the stored value are set together. The float key keeps fractional
    // wind speeds, so 12.5 is saved as 12.5.
    savePreferences.SavePreferencesFloat("windSpeedGValue", windSpeedWeatherLimit.getDefaultValueG().floatValue(), mContext);

    appDelegate.getWindSpeedLimit().setDefaultValueF(windSpeedWeatherLimit.getDefaultValueF());
    savePreferences.SavePreferencesFloat("windSpeedFValue", windSpeedWeatherLimit.getDefaultValueF().floatValue(), mContext);

    appDelegate.getWindSpeedLimit().setDefaultValueB(windSpeedWeatherLimit.getDefaultValueB());
    savePreferences.SavePreferencesFloat("windSpeedBValue", windSpeedWeatherLimit.getDefaultValueB().floatValue(), mContext);

    appDelegate.getRainLimit().setDefaultValueG(rainWeatherLimit.getDefaultValueG());
    // intValue drops any fraction. A rain value of 2.7 would therefore be saved as 2, while
    // AppDelegate holds the value as passed.
    savePreferences.SavePreferencesInteger("rainGValue", rainWeatherLimit.getDefaultValueG().intValue(), mContext);

    appDelegate.getRainLimit().setDefaultValueF(rainWeatherLimit.getDefaultValueF());
    savePreferences.SavePreferencesInteger("rainFValue", rainWeatherLimit.getDefaultValueF().intValue(), mContext);

    appDelegate.getRainLimit().setDefaultValueB(rainWeatherLimit.getDefaultValueB());
    savePreferences.SavePreferencesInteger("rainBValue", rainWeatherLimit.getDefaultValueB().intValue(), mContext);

    appDelegate.getHumidityLimit().setDefaultValueG(humidityWeatherLimit.getDefaultValueG());
    savePreferences.SavePreferencesInteger("humidityGValue", humidityWeatherLimit.getDefaultValueG().intValue(), mContext);

    appDelegate.getHumidityLimit().setDefaultValueF(humidityWeatherLimit.getDefaultValueF());
    savePreferences.SavePreferencesInteger("humidityFValue", humidityWeatherLimit.getDefaultValueF().intValue(), mContext);

    appDelegate.getHumidityLimit().setDefaultValueB(humidityWeatherLimit.getDefaultValueB());
    savePreferences.SavePreferencesInteger("humidityBValue", humidityWeatherLimit.getDefaultValueB().intValue(), mContext);

    appDelegate.getTemperatureLimit().setDefaultValueG(temperatureWeatherLimit.getDefaultValueG());
    savePreferences.SavePreferencesInteger("temperatureGValue", temperatureWeatherLimit.getDefaultValueG().intValue(), mContext);

    appDelegate.getTemperatureLimit().setDefaultValueF(temperatureWeatherLimit.getDefaultValueF());
    savePreferences.SavePreferencesInteger("temperatureFValue", temperatureWeatherLimit.getDefaultValueF().intValue(), mContext);

    appDelegate.getTemperatureLimit().setDefaultValueB(temperatureWeatherLimit.getDefaultValueB());
    savePreferences.SavePreferencesInteger("temperatureBValue", temperatureWeatherLimit.getDefaultValueB().intValue(), mContext);

    // The screen is notified only after all twelve values have been stored.
    if (org.valtebex.sas.view_controllers.WeatherLimitsViewController.getActivityInstance() != null) {
      org.valtebex.sas.view_controllers.WeatherLimitsViewController.getActivityInstance().weatherLimitSet();
    }

  }

}
