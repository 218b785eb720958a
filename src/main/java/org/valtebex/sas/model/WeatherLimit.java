/*
 * Holds numeric weather limits: a minimum value and a minimum spacing, then a minimum, a default
 * and a maximum for each of the G, F and B groups. All fields are Double objects that stay null
 * until set. Nothing here checks that a minimum stays below its default or its maximum. Each
 * default has a second setter that takes any Number.
 */
package org.valtebex.sas.model;

public class WeatherLimit
{
	Double minValue;
	
	Double minSpace;
	
	Double minValueG;
	Double defaultValueG;
	Double maxValueG;
	
	Double minValueF;
	Double defaultValueF;
	Double maxValueF;
	
	Double minValueB;
	Double defaultValueB;
	Double maxValueB;
	
	
	public Double getMinValue() {
		return minValue;
	}
	public void setMinValue(Double minValue) {
		this.minValue = minValue;
	}
	public Double getMinSpace() {
		return minSpace;
	}
	public void setMinSpace(Double minSpace) {
		this.minSpace = minSpace;
	}
	public Double getMinValueG() {
		return minValueG;
	}
	public void setMinValueG(Double minValueG) {
		this.minValueG = minValueG;
	}
	public Double getDefaultValueG() {
		return defaultValueG;
	}
	public void setDefaultValueG(Double defaultValueG) {
		this.defaultValueG = defaultValueG;
	}
	/**
	 * Java picks the Double overload for a Double argument, so this one serves other Number types.
	 * An Integer 5 is stored as 5.0, and a null typed as Number stores null.
	 */
	public void setDefaultValueG(Number defaultValueG) {
		this.defaultValueG = defaultValueG == null ? null : defaultValueG.doubleValue();
	}
	public Double getMaxValueG() {
		return maxValueG;
	}
	public void setMaxValueG(Double maxValueG) {
		this.maxValueG = maxValueG;
	}
	public Double getMinValueF() {
		return minValueF;
	}
	public void setMinValueF(Double minValueF) {
		this.minValueF = minValueF;
	}
	public Double getDefaultValueF() {
		return defaultValueF;
	}
	public void setDefaultValueF(Double defaultValueF) {
		this.defaultValueF = defaultValueF;
	}
	/**
	 * Same Number conversion as the G default, for the F group.
	 */
	public void setDefaultValueF(Number defaultValueF) {
		this.defaultValueF = defaultValueF == null ? null : defaultValueF.doubleValue();
	}
	public Double getMaxValueF() {
		return maxValueF;
	}
	public void setMaxValueF(Double maxValueF) {
		this.maxValueF = maxValueF;
	}
	public Double getMinValueB() {
		return minValueB;
	}
	public void setMinValueB(Double minValueB) {
		this.minValueB = minValueB;
	}
	public Double getDefaultValueB() {
		return defaultValueB;
	}
	public void setDefaultValueB(Double defaultValueB) {
		this.defaultValueB = defaultValueB;
	}
	/**
	 * Same Number conversion again, for the B group.
	 */
	public void setDefaultValueB(Number defaultValueB) {
		this.defaultValueB = defaultValueB == null ? null : defaultValueB.doubleValue();
	}
	public Double getMaxValueB() {
		return maxValueB;
	}
	public void setMaxValueB(Double maxValueB) {
		this.maxValueB = maxValueB;
	}
}
