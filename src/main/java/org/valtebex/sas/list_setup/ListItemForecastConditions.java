/*
 * Carries one forecast-conditions row: an HourlyForecast, a Bitmap, two text strings and a tag,
 * with type preset to R.integer.list_item_forecast_conditions and hideTapEffect preset to true.
 * Every accessor only reads or writes its own field, so each value is whatever the caller last
 * stored.
 */
package org.valtebex.sas.list_setup;

import android.graphics.Bitmap;

import org.valtebex.sas.R;
import org.valtebex.sas.model.HourlyForecast;

public class ListItemForecastConditions {
    HourlyForecast hourlyForecast;
	/**
	 * The setter stores the Bitmap reference itself and nothing here copies it, so the caller and
	 * this item share one bitmap.
	 */
	Bitmap image;
	Integer type = R.integer.list_item_forecast_conditions;
    Boolean hideTapEffect = true;
	String firstText, secondText;
	Integer tag;
	
	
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

    public HourlyForecast getHourlyForecast() {
        return hourlyForecast;
    }

    public void setHourlyForecast(HourlyForecast hourlyForecast) {
        this.hourlyForecast = hourlyForecast;
    }

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }
}
