/*
 * Row model with a text, a mobility string, a tap-effect flag that defaults to false, and a fixed
 * R.integer type ID.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;

public class ListItemRecommended {
    String firstText;
    /**
     * Plain string with no format check; it is stored and returned unchanged.
     */
    String mobility;
    Boolean hideTapEffect = false;
    Integer type = R.integer.list_item_recommended;

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public String getMobility() {
        return mobility;
    }

    public void setMobility(String mobility) {
        this.mobility = mobility;
    }

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public Integer getType() {
        return type;
    }
}
