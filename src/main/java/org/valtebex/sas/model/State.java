/*
 * Holds a state's name, abbreviation and a list of Weather stations. The stations list starts
 * empty, and the setter stores the caller's list as it is, without copying.
 */
package org.valtebex.sas.model;

import java.util.ArrayList;

public class State
{
	String name;
	String stateAbbrv;
	ArrayList<Weather> stations = new ArrayList<Weather>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStateAbbrv() {
		return stateAbbrv;
	}

	public void setStateAbbrv(String stateAbbrv) {
		this.stateAbbrv = stateAbbrv;
	}

	public ArrayList<Weather> getStations() {
		return stations;
	}

	public void setStations(ArrayList<Weather> stations) {
		this.stations = stations;
	}
}
