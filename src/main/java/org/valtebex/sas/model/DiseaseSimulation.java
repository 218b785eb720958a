/*
 * Records one disease simulation result for a date: its identifiers, its type, a risk text with
 * its abbreviation, a numeric index and the field season it belongs to.
 */
package org.valtebex.sas.model;

import java.util.Date;

public class DiseaseSimulation
{
	Date date;
	String diseaseId;
	String type;

	String risk;
	String riskAbbrv;
	String simulationId;
	
	/**
	 * A Double object, so it is null until set; unboxing it unchecked throws a
	 * NullPointerException.
	 */
	Double iIndex;
	
	/**
	 * Refers back to a field season, whose own diseaseSimulations list can hold this object, so
	 * the two may point at each other.
	 */
	FieldSeason fieldSeason;

	public String getSimulationId() {
		return simulationId;
	}

	public void setSimulationId(String simulationId) {
		this.simulationId = simulationId;
	}

	public String getDiseaseId() {
		return diseaseId;
	}

	public void setDiseaseId(String diseaseId) {
		this.diseaseId = diseaseId;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRisk() {
		return risk;
	}

	public void setRisk(String risk) {
		this.risk = risk;
	}

	public String getRiskAbbrv() {
		return riskAbbrv;
	}

	public void setRiskAbbrv(String riskAbbrv) {
		this.riskAbbrv = riskAbbrv;
	}

	public Double getiIndex() {
		return iIndex;
	}

	public void setiIndex(Double iIndex) {
		this.iIndex = iIndex;
	}

	public FieldSeason getFieldSeason() {
		return fieldSeason;
	}

	public void setFieldSeason(FieldSeason fieldSeason) {
		this.fieldSeason = fieldSeason;
	}
}
