/*
 * Holds a spray-condition row: an HourlyForecast and two text strings, with type preset to
 * R.integer.list_spray_condition and hideTapEffect to false. Unlike most rows here, it has no tag
 * field.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;
import org.valtebex.sas.model.HourlyForecast;

public class ListSprayCondition {
    /**
     * The HourlyForecast is stored by reference and the texts are set separately, so nothing here
     * keeps firstText or secondText in step with it.
     */
    HourlyForecast hourlyForecast;
	Integer type = R.integer.list_spray_condition;
    Boolean hideTapEffect = false;
	String firstText, secondText;
	
	public String getFirstText() {
		return firstText;
	}
	
	public void setFirstText(String firstText) {
		this.firstText = firstText;
	}
	
	public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }
    
    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public void setHideTapEffect(Boolean hideTapEffect) {
        this.hideTapEffect = hideTapEffect;
    }

    public HourlyForecast getHourlyForecast() {
        return hourlyForecast;
    }

    public void setHourlyForecast(HourlyForecast hourlyForecast) {
        this.hourlyForecast = hourlyForecast;
    }

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }
}
