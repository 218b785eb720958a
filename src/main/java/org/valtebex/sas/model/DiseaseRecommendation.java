/*
 * Ties one disease to a single simulation, the product sprayed and symptom details, and carries
 * two product lists for the advice built from them. Both product lists start empty, and their
 * setters store the given list reference.
 */
package org.valtebex.sas.model;

import java.util.ArrayList;
import java.util.Date;

public class DiseaseRecommendation
{
	Disease disease;
	ProductSprayed productSprayed;
	DiseaseSimulation simulation;
	Date symptomPresentDate;
	/**
	 * A Boolean object, so it is null until set, which differs from false; unboxing it without a
	 * check throws a NullPointerException.
	 */
	Boolean symptomsPresent;
	

	/**
	 * The r and m product lists are held apart and filled independently.
	 */
	ArrayList<Product> rProducts = new ArrayList<Product>();
	ArrayList<Product> mProducts = new ArrayList<Product>();

	public Disease getDisease() {
		return disease;
	}

	public void setDisease(Disease disease) {
		this.disease = disease;
	}

	public Boolean getSymptomsPresent() {
		return symptomsPresent;
	}

	public void setSymptomsPresent(Boolean symptomsPresent) {
		this.symptomsPresent = symptomsPresent;
	}

	public Date getSymptomPresentDate() {
		return symptomPresentDate;
	}

	public void setSymptomPresentDate(Date symptomPresentDate) {
		this.symptomPresentDate = symptomPresentDate;
	}

	public DiseaseSimulation getSimulation() {
		return simulation;
	}

	public void setSimulation(DiseaseSimulation simulation) {
		this.simulation = simulation;
	}

	public ArrayList<Product> getrProducts() {
		return rProducts;
	}

	public void setrProducts(ArrayList<Product> rProducts) {
		this.rProducts = rProducts;
	}

	public ArrayList<Product> getmProducts() {
		return mProducts;
	}

	public void setmProducts(ArrayList<Product> mProducts) {
		this.mProducts = mProducts;
	}

	public ProductSprayed getProductSprayed() {
		return productSprayed;
	}

	public void setProductSprayed(ProductSprayed productSprayed) {
		this.productSprayed = productSprayed;
	}
}
