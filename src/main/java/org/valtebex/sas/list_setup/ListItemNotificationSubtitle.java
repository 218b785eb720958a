/*
 * Holds a notification subtitle row: main and secondary text, a Station, an Integer image and a
 * tag, with type preset to R.integer.list_item_notification_subtitle and hideTapEffect preset to
 * true. The accessors only store and return the fields.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;
import org.valtebex.sas.model.Station;

public class ListItemNotificationSubtitle {
    Integer type = R.integer.list_item_notification_subtitle;
    Boolean hideTapEffect = true;
	String mainText, secondaryText;
	Station station;
	/**
	 * image is an Integer here, not a Bitmap as in the forecast rows, so getImage() needs a null
	 * check before it is unboxed to int.
	 */
	Integer image;
	Integer tag;
	
	public String getMainText() {
		return mainText;
	}

	public void setMainText(String mainText) {
		this.mainText = mainText;
	}

	public String getSecondaryText() {
		return secondaryText;
	}

	public void setSecondaryText(String secondaryText) {
		this.secondaryText = secondaryText;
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

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    public Integer getImage() {
        return image;
    }

    public void setImage(Integer image) {
        this.image = image;
    }

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }
}
