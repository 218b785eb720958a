/*
 * Row model for the current-conditions entry: two text lines, an integer tag and a CurrentWeather
 * payload. The constructor sets the type to the R.integer.list_item_current_conditions resource ID
 * and hides the tap effect, unlike the action and contact rows; the payload stays null until
 * setCurrentWeather is called.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;
import org.valtebex.sas.model.CurrentWeather;

public class ListItemCurrentConditions {
    String firstText;
    String secondText;
    Integer tag;

    Integer type;
    Boolean hideTapEffect;
    /**
     * Holds only the reference passed to the setter, so later changes to that CurrentWeather
     * object show through this row.
     */
    CurrentWeather currentWeather;

    public ListItemCurrentConditions(){
        this.type = R.integer.list_item_current_conditions;
        this.hideTapEffect = true;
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

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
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

    public CurrentWeather getCurrentWeather() {
        return currentWeather;
    }

    public void setCurrentWeather(CurrentWeather currentWeather) {
        this.currentWeather = currentWeather;
    }
}
