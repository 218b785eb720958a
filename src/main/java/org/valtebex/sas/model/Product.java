/*
 * Holds a product with its identifiers, dose data and related lists of commodities, active
 * ingredients, recommendations, groups and restrictions. Every list field starts empty, so getters
 * return a list rather than null unless a setter is handed null. Setters store the caller's list
 * itself and getters return the live list, so edits made through either side are seen by the
 * product.
 */
package org.valtebex.sas.model;

import java.util.ArrayList;

/**
 * doseInfo starts at 6, the code for a product without dose values.
 */
public class Product
{
	String productId;
	String name;
	String code;
	String type;
	Integer index;
	/**
	 * Starts false rather than null, so it can be unboxed before any setter runs.
	 */
	Boolean ratePresent = false;
	Integer doseInfo = 6;
	/**
	 * dose stays null until set and is independent of doseInfo; nothing here keeps the two in
	 * agreement.
	 */
	Dose dose;
	ArrayList<Commodity> commodities = new ArrayList<Commodity>();
	ArrayList<String> activeIngredients = new ArrayList<String>();
	ArrayList<Recommended> recommended = new ArrayList<Recommended>();
	ArrayList<Group> group = new ArrayList<Group>();
	ArrayList<Restriction> restrictions = new ArrayList<Restriction>();

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * type and index have setters only; this type offers no way to read them back.
	 */
	public void setType(String type) {
		this.type = type;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public Boolean getRatePresent() {
		return ratePresent;
	}

	public void setRatePresent(Boolean ratePresent) {
		this.ratePresent = ratePresent;
	}

	public Integer getDoseInfo() {
		return doseInfo;
	}

	public void setDoseInfo(Integer doseInfo) {
		this.doseInfo = doseInfo;
	}

	public Dose getDose() {
		return dose;
	}

	public void setDose(Dose dose) {
		this.dose = dose;
	}

	public ArrayList<Commodity> getCommodities() {
		return commodities;
	}

	public void setCommodities(ArrayList<Commodity> commodities) {
		this.commodities = commodities;
	}

	public ArrayList<String> getActiveIngredients() {
		return activeIngredients;
	}

	public void setActiveIngredients(ArrayList<String> activeIngredients) {
		this.activeIngredients = activeIngredients;
	}

	public ArrayList<Recommended> getRecommended() {
		return recommended;
	}

	public void setRecommended(ArrayList<Recommended> recommended) {
		this.recommended = recommended;
	}

	public ArrayList<Group> getGroup() {
		return group;
	}

	public void setGroup(ArrayList<Group> group) {
		this.group = group;
	}

	public ArrayList<Restriction> getRestrictions() {
		return restrictions;
	}

	public void setRestrictions(ArrayList<Restriction> restrictions) {
		this.restrictions = restrictions;
	}
}
