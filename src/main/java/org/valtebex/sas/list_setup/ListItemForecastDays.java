/*
 * Holds six independent display strings for one list row, plus a tap-effect flag and a fixed type
 * ID. Each text is filled through its own setter. Nothing ties the six together, so any of them
 * can stay null if its setter is never called.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;

public class ListItemForecastDays {
    String firstText;
    String secondText;
    String thirdText;
    String fourthText;
    String fifthText;
    String sixthText;
    /**
     * Initialised to false and only readable here, so callers see false unless code in this
     * package assigns the field directly.
     */
    Boolean hideTapEffect = false;
    /**
     * Fixed to the R.integer.list_item_forecast_days resource ID. There is no setter, so every
     * instance reports the same type.
     */
    Integer type = R.integer.list_item_forecast_days;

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

    public String getThirdText() {
        return thirdText;
    }

    public void setThirdText(String thirdText) {
        this.thirdText = thirdText;
    }

    public String getFourthText() {
        return fourthText;
    }

    public void setFourthText(String fourthText) {
        this.fourthText = fourthText;
    }

    public String getFifthText() {
        return fifthText;
    }

    public void setFifthText(String fifthText) {
        this.fifthText = fifthText;
    }

    public String getSixthText() {
        return sixthText;
    }

    public void setSixthText(String sixthText) {
        this.sixthText = sixthText;
    }

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public Integer getType() {
        return type;
    }
}
