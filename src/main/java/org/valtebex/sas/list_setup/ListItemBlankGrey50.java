/*
 * Spacer row like ListItemBlank but typed with the R.integer.list_item_blank_grey50 resource ID so
 * it can get a separate layout; the tap effect starts hidden.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;

public class ListItemBlankGrey50 {
    Boolean hideTapEffect;
    Integer type;

    public ListItemBlankGrey50(){
        this.type = R.integer.list_item_blank_grey50;
        this.hideTapEffect = true;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public void setHideTapEffect(Boolean hideTapEffect) {
        this.hideTapEffect = hideTapEffect;
    }
}
