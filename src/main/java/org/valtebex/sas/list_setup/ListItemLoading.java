/*
 * Represents a loading row with a text, an arbitrary attached object and an integer tag; type
 * starts as R.integer.list_item_loading and hideTapEffect starts as false.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;

public class ListItemLoading {
    Integer type = R.integer.list_item_loading;
    Boolean hideTapEffect = false;
	String firstText;
	/**
	 * Typed as Object, so code reading getItem() has to cast it to whatever type the caller
	 * stored.
	 */
	Object item;
	Integer tag;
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
