/*
 * Describes a selectable row holding a text, a Station, a Weather and a tag. type starts as
 * R.integer.list_item_select and hideTapEffect starts as false, the reverse of the forecast rows'
 * true.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;
import org.valtebex.sas.model.Station;
import org.valtebex.sas.model.Weather;

public class ListItemSelect {
	String firstText;
	/**
	 * station and weather are independent fields: setting one leaves the other unchanged, and
	 * either may stay null.
	 */
	Station station;
    Weather weather;
	Integer type = R.integer.list_item_select;
	Boolean hideTapEffect = false;
	Integer tag;
	
	public Weather getWeather() {
		return weather;
	}

	public void setWeather(Weather weather) {
		this.weather = weather;
	}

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

	
	public Integer getTag() {
		return tag;
	}

	public void setTag(Integer tag) {
		this.tag = tag;
	}
	
	public Station getStation() {
		return station;
	}

	public void setStation(Station station) {
		this.station = station;
	}
}
