/*
 * Pairs a description string with an Integer color; both start null until their setters run.
 */
package org.valtebex.sas.model;

public class SprayCondition
{
	String descr;
	Integer color;

	public String getDescr() {
		return descr;
	}

	public void setDescr(String descr) {
		this.descr = descr;
	}

	public Integer getColor() {
		return color;
	}

	public void setColor(Integer color) {
		this.color = color;
	}
}
