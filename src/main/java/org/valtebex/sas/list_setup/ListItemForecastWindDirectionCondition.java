/*
 * Holds one wind-direction row: an HourlyForecast, a Bitmap and three strings, with type preset to
 * R.integer.list_item_forecast_wind_direction_condition and hideTapEffect preset to true. Unlike
 * ListItemForecastConditions, it has a third text and no tag field.
 */
package org.valtebex.sas.list_setup;

import android.graphics.Bitmap;

import org.valtebex.sas.R;
import org.valtebex.sas.model.HourlyForecast;

public class ListItemForecastWindDirectionCondition {
    HourlyForecast hourlyForecast;
	/**
	 * Stored by reference, as with the other setters; no copy is made.
	 */
	Bitmap image;
	Integer type = R.integer.list_item_forecast_wind_direction_condition;
    Boolean hideTapEffect = true;
	/**
	 * thirdText is the only field beyond the conditions row's set, and all three texts stay null
	 * until their setters run.
	 */
	String firstText, secondText, thirdText;
	
	public Bitmap getImage() {
		return image;
	}
	public void setImage(Bitmap image) {
		this.image = image;
	}
	
	public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public void setHideTapEffect(Boolean hideTapEffect) {
        this.hideTapEffect = hideTapEffect;
    }
    
    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
	
	public String getThirdText() {
		return thirdText;
	}
	public void setThirdText(String thirdText) {
		this.thirdText = thirdText;
	}

    public HourlyForecast getHourlyForecast() {
        return hourlyForecast;
    }

    public void setHourlyForecast(HourlyForecast hourlyForecast) {
        this.hourlyForecast = hourlyForecast;
    }
}
