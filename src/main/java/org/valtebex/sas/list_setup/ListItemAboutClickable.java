/*
 * Row model that carries one text, an integer tag and a tap-effect flag beside a fixed R.integer
 * type ID.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;

public class ListItemAboutClickable {
    String firstText;
    Integer tag;
    /**
     * Defaults to false, and no setter in this class changes it.
     */
    Boolean hideTapEffect = false;
    Integer type = R.integer.list_item_about_clickable;

    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public Integer getType() {
        return type;
    }
}
