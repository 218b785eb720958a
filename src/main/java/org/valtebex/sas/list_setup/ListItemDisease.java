/*
 * Row model for a disease entry: main and secondary text, an Integer image value, the Station it
 * concerns and an integer tag. The constructor sets the type to the R.integer.list_item_disease
 * resource ID and leaves the tap effect visible; all other fields start null.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;
import org.valtebex.sas.model.Station;

public class ListItemDisease {

    String mainText;
    String secondaryText;
    Integer image;
    Integer type;
    Boolean hideTapEffect;
    /**
     * Keeps the Station reference handed to setStation, so a tap handler can read the related
     * station straight from the row.
     */
    Station station;
    Integer tag;

    public ListItemDisease(){
        this.type = R.integer.list_item_disease;
        this.hideTapEffect = false;
    }

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }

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
