/*
 * Wraps a Weather station as a list row with its id, description, distance and index. description
 * and index can only be written here, while stationId, distance and station have getters.
 */
package org.valtebex.sas.model;

public class StationList
{
	String stationId;
	String description;
	Double distance;
	Integer index;
	Weather station;

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public Weather getStation() {
		return station;
	}

	public void setStation(Weather station) {
		this.station = station;
	}
}
