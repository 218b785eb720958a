/*
 * Holds a notification section header with one main text and a tag; type starts as
 * R.integer.list_section_notification and hideTapEffect starts as false.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;

public class ListSectionNotification {
	String mainText;
	Integer type = R.integer.list_section_notification;
    Boolean hideTapEffect = false;
	/**
	 * tag is a boxed Integer that stays null until setTag runs, and unboxing it before then throws
	 * NullPointerException.
	 */
	Integer tag;
	
	public String getMainText() {
		return mainText;
	}

	public void setMainText(String mainText) {
		this.mainText = mainText;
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

	public Integer getTag() {
		return tag;
	}

	public void setTag(Integer tag) {
		this.tag = tag;
	}
}
