/*
 * Row model for a header: one text, a tap-effect flag that defaults to false, and a fixed
 * R.integer type ID.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;

public class ListItemCurrentConditionsHeader {
    String firstText;
    Boolean hideTapEffect = false;
    /**
     * Boxed resource ID with no setter, so it is the same for every instance.
     */
    Integer type = R.integer.list_item_current_conditions_header;

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public Integer getType() {
        return type;
    }
}
