/*
 * Option row that holds two texts, an index, a Station reference and a target string, plus a
 * tap-effect flag and a fixed type ID. Each value is set and read independently. Nothing checks
 * that the index, station or target agree with one another.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;
import org.valtebex.sas.model.Station;

public class ListItemTextOption {
    String firstText;
    String secondText;
    /**
     * Boxed, so it is null until setIndex runs; unboxing an unset index throws a
     * NullPointerException.
     */
    Integer index;
    /**
     * Stored by reference; getStation returns the same object that was passed to setStation.
     */
    Station station;
    String target;
    Boolean hideTapEffect = false;
    Integer type = R.integer.list_item_text_option;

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

    public Integer getIndex() {
        return index;
    }

    public void setIndex(Integer index) {
        this.index = index;
    }

    public Station getStation() {
        return station;
    }

    public void setStation(Station station) {
        this.station = station;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public Integer getType() {
        return type;
    }
}
