/*
 * Row model with two texts, a tag, and a minimum, maximum and current integer, plus a fixed
 * R.integer type ID.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;

public class ListItemWeatherLimits {
    /**
     * Written by setFirstText but never returned, since this class has no getter for it.
     */
    String firstText;
    String secondText;
    Integer tag;
    /**
     * The maximum, minimum and current value have setters only. No check here keeps value between
     * the two bounds or the minimum below the maximum.
     */
    Integer maximumValue;
    Integer minimumValue;
    Integer value;
    Integer type = R.integer.list_item_weather_limits;

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public void setMaximumValue(Integer maximumValue) {
        this.maximumValue = maximumValue;
    }

    public void setMinimumValue(Integer minimumValue) {
        this.minimumValue = minimumValue;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public Integer getType() {
        return type;
    }
}
