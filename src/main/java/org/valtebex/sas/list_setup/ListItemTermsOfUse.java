/*
 * Row model with one text and a fixed R.integer type ID; it has no tap-effect flag.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;

public class ListItemTermsOfUse {
    String firstText;
    Integer type = R.integer.list_item_terms_of_use;

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public Integer getType() {
        return type;
    }
}
