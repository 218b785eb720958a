/*
 * Row model that pairs a title text with a Station object, alongside a tap-effect flag that
 * defaults to false and a fixed type ID.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;
import org.valtebex.sas.model.Station;

public class ListItemNotificationTitle {
    String firstText;
    /**
     * Held by reference: getStation hands back the same object that was passed in, so changes made
     * through either side are visible to both.
     */
    Station station;
    Boolean hideTapEffect = false;
    Integer type = R.integer.list_item_notification_title;

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public Integer getType() {
        return type;
    }
}
