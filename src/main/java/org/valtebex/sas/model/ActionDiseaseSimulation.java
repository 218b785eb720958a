/*
 * Groups a Date, a separate date string and a list of DiseaseSimulation objects. The two date
 * fields are set independently, and nothing keeps them consistent.
 */
package org.valtebex.sas.model;

import java.util.ArrayList;
import java.util.Date;

public class ActionDiseaseSimulation
{
	Date date;
	String dateString;
	/**
	 * Created eagerly, so the getter never returns null for a fresh instance. The getter hands out
	 * this same list, so callers add entries to it directly.
	 */
	ArrayList<DiseaseSimulation> diseaseSimulations = new ArrayList<DiseaseSimulation>();

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getDateString() {
		return dateString;
	}

	public void setDateString(String dateString) {
		this.dateString = dateString;
	}

	public ArrayList<DiseaseSimulation> getDiseaseSimulations() {
		return diseaseSimulations;
	}
}
