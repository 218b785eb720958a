/*
 * Holds one notification: an id, message text, an index and a date, plus references to the
 * station, disease and simulation it concerns. Only date, station, disease and diseaseSimulation
 * have getters; the id, message and index can be written but not read back through this type.
 */
package org.valtebex.sas.model;

import java.util.Date;

public class Notification
{
	String notificationId;
	String message;
	Integer index;
	Date date;
	Station station;
	Disease disease;
	DiseaseSimulation diseaseSimulation;

	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Station getStation() {
		return station;
	}

	public void setStation(Station station) {
		this.station = station;
	}

	public Disease getDisease() {
		return disease;
	}

	public void setDisease(Disease disease) {
		this.disease = disease;
	}

	public DiseaseSimulation getDiseaseSimulation() {
		return diseaseSimulation;
	}

	public void setDiseaseSimulation(DiseaseSimulation diseaseSimulation) {
		this.diseaseSimulation = diseaseSimulation;
	}
}
