/*
 * Describes one restriction as strings plus a boxed numeric value: type, threshold, unit,
 * condition and remarks. threshold and condition are free text stored next to the numeric value;
 * this class neither parses nor checks them, and value may be null.
 */
package org.valtebex.sas.model;

public class Restriction
{
	String type;
	Double value;
	String threshold;
	String unit;
	String condition;
	String remarks;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Double getValue() {
		return value;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public String getThreshold() {
		return threshold;
	}

	public void setThreshold(String threshold) {
		this.threshold = threshold;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
}
