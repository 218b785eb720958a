/*
 * Holds a season station with its identity, location, two flags, member users and disease data,
 * including the latest simulation for each of two diseases.
 */
package org.valtebex.sas.model;

import java.util.ArrayList;

/**
 * A season station of the crop data, not a weather station (see Weather). tag is its index in
 * AppDelegate.getArrayStations(). diseases stays null until the simulations are requested.
 */
public class Station
{
	/**
	 * id and stationId are separate fields, and neither is derived from the other here.
	 */
	String id;
	String name;
	String stationId;
	Integer tag;
	/**
	 * Coordinates start at 0.0 rather than null so they unbox before a location is set; a station
	 * never given one therefore reports 0.0, 0.0.
	 */
	Double latitude = 0.0;
	Double longitude = 0.0;
	/**
	 * Both flags start false so they unbox without a null check.
	 */
	Boolean contains = false;
	Boolean stationPrivate = false;
	/**
	 * users starts empty and has no setter, so callers add to the live list that getUsers returns.
	 */
	ArrayList<User> users = new ArrayList<User>();
	ArrayList<Disease> diseases;
	/**
	 * Each disease's latest simulation is held separately and stays null until set.
	 */
	DiseaseSimulation latestAnthracnoseSimulation;
	DiseaseSimulation latestBotrytisSimulation;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public Integer getTag() {
		return tag;
	}

	public void setTag(Integer tag) {
		this.tag = tag;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Boolean getContains() {
		return contains;
	}

	public void setContains(Boolean contains) {
		this.contains = contains;
	}

	public Boolean getStationPrivate() {
		return stationPrivate;
	}

	public void setStationPrivate(Boolean stationPrivate) {
		this.stationPrivate = stationPrivate;
	}

	public ArrayList<User> getUsers() {
		return users;
	}

	public ArrayList<Disease> getDiseases() {
		return diseases;
	}

	public void setDiseases(ArrayList<Disease> diseases) {
		this.diseases = diseases;
	}

	public DiseaseSimulation getLatestAnthracnoseSimulation() {
		return latestAnthracnoseSimulation;
	}

	public void setLatestAnthracnoseSimulation(DiseaseSimulation latestAnthracnoseSimulation) {
		this.latestAnthracnoseSimulation = latestAnthracnoseSimulation;
	}

	public DiseaseSimulation getLatestBotrytisSimulation() {
		return latestBotrytisSimulation;
	}

	public void setLatestBotrytisSimulation(DiseaseSimulation latestBotrytisSimulation) {
		this.latestBotrytisSimulation = latestBotrytisSimulation;
	}
}
