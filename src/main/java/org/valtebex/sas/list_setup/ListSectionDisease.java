/*
 * Holds a section header with a main text, a secondary text and a tag; type starts as
 * R.integer.list_section_disease and hideTapEffect starts as false.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;

public class ListSectionDisease {
	String mainText;
	String secondaryText;
	Integer type = R.integer.list_section_disease;
    Boolean hideTapEffect = false;
	Integer tag;
	
	/**
	 * Both text setters take a parameter named text and assign it directly, so calling either one
	 * again overwrites the earlier value.
	 */
	public void setMainText(String text){
		this.mainText = text;
	}
	
	public void setSecondaryText(String text){
		this.secondaryText = text;
	}
	
	public String getMainText() {
		return mainText;
	}
	public String getSecondaryText() {
		return secondaryText;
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

	public void setTag(Integer tag) {
		this.tag = tag;		
	}
	
	public Integer getTag() {
		return tag;
	}
}
