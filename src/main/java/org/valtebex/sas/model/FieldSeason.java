/*
 * Gathers what is known about one field over one season: its dates, the crop, variety, nursery and
 * field it belongs to, bloom and row-cover details, and the results built from them. Disease
 * simulations, spray events and spray restrictions each appear both as a flat list and as a list
 * of dated action groups. Anthracnose and botrytis get separate action lists. Every list starts
 * empty and each setter stores the caller's list itself, so filling a list through its getter
 * changes this object.
 */
package org.valtebex.sas.model;

import java.util.ArrayList;
import java.util.Date;

public class FieldSeason
{
	String fieldSeasonId;
	String name;
	/**
	 * Planting and harvest dates are independent fields; nothing here checks that harvest comes
	 * after planting.
	 */
	Date plantingDate;
	Date harvestDate;
	
	/**
	 * The irrigation, commodity, variety, nursery, field, bloom and row-cover references all start
	 * null.
	 */
	IrrigationManagement irrigatioManagement;
	Commodity commodity;
	Variety variety;
	Nursery nursery;
	Field field;
	PeakOfBloom peakOfBloom;
	RowCover rowCover;
	
	/**
	 * Holds all the season's disease simulation results in one list, while the two
	 * disease-specific lists below hold grouped actions instead.
	 */
	ArrayList<DiseaseSimulation> diseaseSimulations = new ArrayList<DiseaseSimulation>();
	ArrayList<ActionDiseaseSimulation> anthracnoseSimulationActions = new ArrayList<ActionDiseaseSimulation>();
	ArrayList<ActionDiseaseSimulation> botrytisSimulationActions = new ArrayList<ActionDiseaseSimulation>();
	/**
	 * Spray events appear here one by one and grouped by date in sprayActions, whose
	 * ActionSprayEvent entries sort newest first. Nothing here keeps the two lists in step.
	 */
	ArrayList<SprayEvent> sprayEvents = new ArrayList<SprayEvent>();
	ArrayList<ActionSprayEvent> sprayActions = new ArrayList<ActionSprayEvent>();
	
	ArrayList<DiseaseSymptom> diseaseSymptoms = new ArrayList<DiseaseSymptom>();
	
	/**
	 * Restrictions follow the same split: a flat list plus dated ActionSprayRestriction groups.
	 */
	ArrayList<SprayRestriction> sprayRestrictions = new ArrayList<SprayRestriction>();
	ArrayList<ActionSprayRestriction> sprayRestrictionActions = new ArrayList<ActionSprayRestriction>();
	
	/**
	 * Starts null, unlike the list fields, so readers must check it before use.
	 */
	SprayRecommendation sprayRecommendation;
	
	public String getFieldSeasonId() {
		return fieldSeasonId;
	}

	public void setFieldSeasonId(String fieldSeasonId) {
		this.fieldSeasonId = fieldSeasonId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public Date getPlantingDate() {
		return plantingDate;
	}

	public void setPlantingDate(Date plantingDate) {
		this.plantingDate = plantingDate;
	}

	public Date getHarvestDate() {
		return harvestDate;
	}

	public void setHarvestDate(Date harvestDate) {
		this.harvestDate = harvestDate;
	}

	public IrrigationManagement getIrrigatioManagement() {
		return irrigatioManagement;
	}

	public void setIrrigatioManagement(IrrigationManagement irrigatioManagement) {
		this.irrigatioManagement = irrigatioManagement;
	}

	public Commodity getCommodity() {
		return commodity;
	}

	public void setCommodity(Commodity commodity) {
		this.commodity = commodity;
	}

	public Variety getVariety() {
		return variety;
	}

	public void setVariety(Variety variety) {
		this.variety = variety;
	}

	public Nursery getNursery() {
		return nursery;
	}

	public void setNursery(Nursery nursery) {
		this.nursery = nursery;
	}

	public Field getField() {
		return field;
	}

	public void setField(Field field) {
		this.field = field;
	}

	public ArrayList<DiseaseSimulation> getDiseaseSimulations() {
		return diseaseSimulations;
	}

	public void setDiseaseSimulations(ArrayList<DiseaseSimulation> diseaseSimulations) {
		this.diseaseSimulations = diseaseSimulations;
	}

	public ArrayList<ActionDiseaseSimulation> getAnthracnoseSimulationActions() {
		return anthracnoseSimulationActions;
	}

	public void setAnthracnoseSimulationActions(ArrayList<ActionDiseaseSimulation> anthracnoseSimulationActions) {
		this.anthracnoseSimulationActions = anthracnoseSimulationActions;
	}

	public ArrayList<ActionDiseaseSimulation> getBotrytisSimulationActions() {
		return botrytisSimulationActions;
	}

	public void setBotrytisSimulationActions(ArrayList<ActionDiseaseSimulation> botrytisSimulationActions) {
		this.botrytisSimulationActions = botrytisSimulationActions;
	}

	public SprayRecommendation getSprayRecommendation() {
		return sprayRecommendation;
	}

	public void setSprayRecommendation(SprayRecommendation sprayRecommendation) {
		this.sprayRecommendation = sprayRecommendation;
	}

	public ArrayList<SprayEvent> getSprayEvents() {
		return sprayEvents;
	}

	public void setSprayEvents(ArrayList<SprayEvent> sprayEvents) {
		this.sprayEvents = sprayEvents;
	}

	public ArrayList<ActionSprayEvent> getSprayActions() {
		return sprayActions;
	}

	public void setSprayActions(ArrayList<ActionSprayEvent> sprayActions) {
		this.sprayActions = sprayActions;
	}

	public PeakOfBloom getPeakOfBloom() {
		return peakOfBloom;
	}

	public void setPeakOfBloom(PeakOfBloom peakOfBloom) {
		this.peakOfBloom = peakOfBloom;
	}

	public RowCover getRowCover() {
		return rowCover;
	}

	public void setRowCover(RowCover rowCover) {
		this.rowCover = rowCover;
	}

	public ArrayList<DiseaseSymptom> getDiseaseSymptoms() {
		return diseaseSymptoms;
	}

	public void setDiseaseSymptoms(ArrayList<DiseaseSymptom> diseaseSymptoms) {
		this.diseaseSymptoms = diseaseSymptoms;
	}

	public ArrayList<SprayRestriction> getSprayRestrictions() {
		return sprayRestrictions;
	}

	public void setSprayRestrictions(ArrayList<SprayRestriction> sprayRestrictions) {
		this.sprayRestrictions = sprayRestrictions;
	}

	public ArrayList<ActionSprayRestriction> getSprayRestrictionActions() {
		return sprayRestrictionActions;
	}

	public void setSprayRestrictionActions(ArrayList<ActionSprayRestriction> sprayRestrictionActions) {
		this.sprayRestrictionActions = sprayRestrictionActions;
	}
	
	/**
	 * Both flags are Boolean objects set to false at creation, so they read false until changed. A
	 * setter can still store null, which would throw on unboxing.
	 */
	Boolean askPeakOfBloom = false;
	Boolean askDiseaseSymptoms = false;

	public Boolean getAskPeakOfBloom() {
		return askPeakOfBloom;
	}

	public void setAskPeakOfBloom(Boolean askPeakOfBloom) {
		this.askPeakOfBloom = askPeakOfBloom;
	}

	public Boolean getAskDiseaseSymptoms() {
		return askDiseaseSymptoms;
	}

	public void setAskDiseaseSymptoms(Boolean askDiseaseSymptoms) {
		this.askDiseaseSymptoms = askDiseaseSymptoms;
	}		
	
}
