/*
 * Pairs an action string with the per-disease recommendations behind it.
 */
package org.valtebex.sas.model;

import java.util.ArrayList;

public class RecommendationResult
{
	String action;
	/**
	 * Unlike most model lists, this one is not initialised, so it is null until the setter runs.
	 */
	ArrayList<DiseaseRecommendation> diseaseRecommendations;
	
		
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public ArrayList<DiseaseRecommendation> getDiseaseRecommendations() {
		return diseaseRecommendations;
	}
	public void setDiseaseRecommendations(ArrayList<DiseaseRecommendation> diseaseRecommendations) {
		this.diseaseRecommendations = diseaseRecommendations;
	}
	
}
