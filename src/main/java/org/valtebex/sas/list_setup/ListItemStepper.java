/*
 * Holds the settings for a stepper row: a label, a current value, a unit string, minimum, default,
 * maximum and step values, a decimals string and a tag. type starts as R.integer.list_item_stepper
 * and hideTapEffect starts as false. Every setter stores its argument unchanged.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;

public class ListItemStepper {
    String firstText;
	Double value;
	String unity;
	/**
	 * These four bounds are plain Doubles, and nothing here enforces any relation between them or
	 * to value. setValue does not clamp to minimumValue and maximumValue or round to stepValue, so
	 * a caller wanting 0 to 10 in steps of 0.5 must keep value inside that range itself.
	 */
	Double minimumValue, defaultValue, maximumValue,stepValue;
	String decimals;
    Integer type = R.integer.list_item_stepper;
    Boolean hideTapEffect = false;
    Integer tag;

    public String getFirstText() {
		return firstText;
	}
	
	public void setFirstText(String firstText) {
		this.firstText = firstText;
	}
	
	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}
	
	public String getUnity() {
		return unity;
	}
	
	public void setUnity(String unity) {
		this.unity = unity;
	}
	
	public Double getMinimumValue() {
		return minimumValue;
	}
	
	public void setMinimumValue(Double minimumValue) {
		this.minimumValue = minimumValue;
	}
	
	public Double getDefaultValue() {
		return defaultValue;
	}
	
	public void setDefaultValue(Double defaultValue) {
		this.defaultValue = defaultValue;
	}
	
	public Double getMaximumValue() {
		return maximumValue;
	}
	
	public void setMaximumValue(Double maximumValue) {
		this.maximumValue = maximumValue;
	}
	
	public Double getStepValue() {
		return stepValue;
	}
	
	public void setStepValue(Double stepValue) {
		this.stepValue = stepValue;
	}
	
	public String getDecimals() {
		return decimals;
	}
	
	public void setDecimals(String decimals) {
		this.decimals = decimals;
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
