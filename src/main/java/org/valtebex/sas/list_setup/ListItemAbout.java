/*
 * Holds four display strings and a website string for one list row, together with a fixed type
 * value. Callers fill it through the setters and read it back through the getters.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;

public class ListItemAbout {
    String firstText;
    String secondText;
    String thirdText;
    String fourthText;
    String website;
    /**
     * This is the generated R.integer resource ID, not a resolved integer value. It has no setter,
     * so every instance reports the same ID.
     */
    Integer type = R.integer.list_item_about;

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

    public String getWebsite() {
        return website;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public Integer getType() {
        return type;
    }
}
