/*
 * Holds a recommended-product row with a styled first text, a plain second text and an index. type
 * is preset to R.integer.list_item_select_products_recommended and hideTapEffect to false, and the
 * class has no tag field.
 */
package org.valtebex.sas.list_setup;

import android.text.SpannableStringBuilder;

import org.valtebex.sas.R;

public class ListItemSelectProductsRecommended {
	/**
	 * The SpannableStringBuilder is stored by reference, so edits made to the builder after
	 * setFirstText show through getFirstText().
	 */
	SpannableStringBuilder firstText;
	/**
	 * Primitive int, so it reads as 0 rather than null when setIndex is never called.
	 */
	int index;
	String secondText;
	Integer type = R.integer.list_item_select_products_recommended;
	Boolean hideTapEffect = false;
	
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public SpannableStringBuilder getFirstText() {
		return firstText;
	}
	
	public void setFirstText(SpannableStringBuilder firstText) {
		this.firstText = firstText;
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
	public String getSecondText() {
		return secondText;
	}
	public void setSecondText(String secondText) {
		this.secondText = secondText;
	}
}
