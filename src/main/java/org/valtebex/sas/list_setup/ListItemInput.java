/*
 * Row model with one text and an integer tag beside a fixed R.integer type ID.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;

public class ListItemInput {
    String secondText;
    /**
     * Boxed, so it is null until setTag runs; unboxing it before then throws a
     * NullPointerException.
     */
    Integer tag;
    Integer type = R.integer.list_item_input;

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

    public Integer getType() {
        return type;
    }
}
