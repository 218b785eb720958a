/*
 * Row model holding five text slots and an integer tag for a contact-style entry. The constructor
 * fixes the type to the R.integer.list_item_contact resource ID and keeps the tap effect visible;
 * every text slot and the tag stay null until set.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;

public class ListItemContact {
    String firstText;
    String secondText;
    String thirdText;
    String fourthText;
    /**
     * The getter and setter keep this exact spelling, so callers must use getFifhtText and
     * setFifhtText.
     */
    String fifhtText;
    Integer tag;

    Integer type;
    /**
     * A Boolean wrapper: setting it to null makes getHideTapEffect return null, and any code that
     * unboxes it would then throw NullPointerException.
     */
    Boolean hideTapEffect;

    public ListItemContact(){
        this.type = R.integer.list_item_contact;
        this.hideTapEffect = false;
    }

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

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public String getThirdText() {
        return thirdText;
    }

    public void setThirdText(String thirdText) {
        this.thirdText = thirdText;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getFourthText() {
        return fourthText;
    }

    public void setFourthText(String fourthText) {
        this.fourthText = fourthText;
    }

    public String getFifhtText() {
        return fifhtText;
    }

    public void setFifhtText(String fifhtText) {
        this.fifhtText = fifhtText;
    }

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public void setHideTapEffect(Boolean hideTapEffect) {
        this.hideTapEffect = hideTapEffect;
    }

}
