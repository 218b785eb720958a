/*
 * Holds one index result for a station and date: two index values, a type string and a flag
 * telling whether the index is today's.
 */
package org.valtebex.sas.model;

public class Result
{
	/**
	 * The station id is an Integer here, while Disease stores it as a String. The date is held as
	 * a string rather than a Date.
	 */
	Integer stationId;
	String date;
	
	Double aindex;
	Double bindex;

	String type;

	Boolean isTodayIndex;
	
	public Integer getStationId()
	{
		return stationId;
	}

	public void setStationId(Integer stationId)
	{
		this.stationId = stationId;
	}	
	
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public Double getAindex() {
		return aindex;
	}

	public void setAindex(Double aindex) {
		this.aindex = aindex;
	}

	public Double getBindex() {
		return bindex;
	}

	public void setBindex(Double bindex) {
		this.bindex = bindex;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Boolean getIsTodayIndex() {
		return isTodayIndex;
	}

	public void setIsTodayIndex(Boolean isTodayIndex) {
		this.isTodayIndex = isTodayIndex;
	}
	
}
