/*
 * Describes one disease tracked at a station, with its pathogens and several lists of simulation
 * results. The plain simulations and the seven-day simulations are kept apart, and each is paired
 * with its own list of grouped simulation actions. A further list holds changed simulations. Each
 * list starts empty and each setter stores the caller's list reference, so code that fills a list
 * through its getter writes into this object directly.
 */
package org.valtebex.sas.model;

import java.util.ArrayList;

public class Disease
{
	String diseaseId;
	String name;
	String stationId;
	
	/**
	 * Pathogens are held as plain strings, with no link to other model types.
	 */
	ArrayList<String> pathogens = new ArrayList<String>();
	ArrayList<DiseaseSimulation> simulations = new ArrayList<DiseaseSimulation>();
	ArrayList<ActionDiseaseSimulation> simulationActions = new ArrayList<ActionDiseaseSimulation>();
	/**
	 * Seven-day results sit beside the main simulations list rather than inside it, so code
	 * reading one list does not see the other's entries.
	 */
	ArrayList<DiseaseSimulation> sevenDaySimulations = new ArrayList<DiseaseSimulation>();
	ArrayList<ActionDiseaseSimulation> sevenDaySimulationActions = new ArrayList<ActionDiseaseSimulation>();
	
	/**
	 * Changed simulations share the main list's element type but are held in a list of their own.
	 */
	ArrayList<DiseaseSimulation> simulationsChanges = new ArrayList<DiseaseSimulation>();

	
	
	public ArrayList<DiseaseSimulation> getSevenDaySimulations() {
		return sevenDaySimulations;
	}

	public void setSevenDaySimulations(ArrayList<DiseaseSimulation> sevenDaySimulations) {
		this.sevenDaySimulations = sevenDaySimulations;
	}

	public ArrayList<ActionDiseaseSimulation> getSevenDaySimulationActions() {
		return sevenDaySimulationActions;
	}

	public void setSevenDaySimulationActions(ArrayList<ActionDiseaseSimulation> sevenDaySimulationActions) {
		this.sevenDaySimulationActions = sevenDaySimulationActions;
	}

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getDiseaseId() {
		return diseaseId;
	}

	public void setDiseaseId(String diseaseId) {
		this.diseaseId = diseaseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<String> getPathogens() {
		return pathogens;
	}

	public void setPathogens(ArrayList<String> pathogens) {
		this.pathogens = pathogens;
	}

	public ArrayList<DiseaseSimulation> getSimulations() {
		return simulations;
	}

	public void setSimulations(ArrayList<DiseaseSimulation> simulations) {
		this.simulations = simulations;
	}

	public ArrayList<ActionDiseaseSimulation> getSimulationActions() {
		return simulationActions;
	}

	public void setSimulationActions(ArrayList<ActionDiseaseSimulation> simulationActions) {
		this.simulationActions = simulationActions;
	}

	public ArrayList<DiseaseSimulation> getSimulationsChanges() {
		return simulationsChanges;
	}

	public void setSimulationsChanges(ArrayList<DiseaseSimulation> simulationsChanges) {
		this.simulationsChanges = simulationsChanges;
	}
	
}
