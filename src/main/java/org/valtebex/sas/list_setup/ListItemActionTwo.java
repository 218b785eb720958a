/*
 * Second action row model, identical in fields to ListItemAction but typed with the
 * R.integer.list_item_action_two resource ID, letting list code tell the two layouts apart by
 * getType(). Tap effect starts visible; text, item and tag start null.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;

public class ListItemActionTwo {

    String firstText;
    Boolean hideTapEffect;
    Integer type;
    Object item;
    Integer tag;

    public ListItemActionTwo(){
        this.type = R.integer.list_item_action_two;
        this.hideTapEffect = false;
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

    public void setType(Integer type) {
        this.type = type;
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

    public Object getItem() {
        return item;
    }

    public void setItem(Object item) {
        this.item = item;
    }
}
