/*
 * Holds one dose setting as a mutable bean: min and max bounds, the current value, its unit, a
 * stepper value and the decimals field. Every field is boxed, so each reads as null until its
 * setter runs, and no setter checks that value lies between min and max.
 */
package org.valtebex.sas.model;

public class Dose
{
	Double min;
	Double max;
	Double value;
	String unit;
	Double stepperValue;
	Integer decimals;

	public Double getMin() {
		return min;
	}

	public void setMin(Double min) {
		this.min = min;
	}

	public Double getMax() {
		return max;
	}

	public void setMax(Double max) {
		this.max = max;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public Double getStepperValue() {
		return stepperValue;
	}

	public void setStepperValue(Double stepperValue) {
		this.stepperValue = stepperValue;
	}

	public void setDecimals(Integer decimals) {
		this.decimals = decimals;
	}
}
