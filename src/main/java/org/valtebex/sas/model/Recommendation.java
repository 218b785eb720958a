/*
 * Bundles the inputs for one disease's recommendation: days since the last application, product
 * mobility, whether symptoms are present, the index value and whether peak of bloom applies.
 */
package org.valtebex.sas.model;

public class Recommendation
{
	String diseaseId;
	/**
	 * A primitive int, so it reads 0 when unset, while the Boolean and Double fields read null.
	 */
	int daysLastAppl;
	String productMobility;
	Boolean symptomsPresent;
	Double iIndex;
	Boolean peakOfBloom;
	
	public String getDiseaseId() {
		return diseaseId;
	}
	public void setDiseaseId(String diseaseId) {
		this.diseaseId = diseaseId;
	}
	public int getDaysLastAppl() {
		return daysLastAppl;
	}
	public void setDaysLastAppl(int daysLastAppl) {
		this.daysLastAppl = daysLastAppl;
	}
	public String getProductMobility() {
		return productMobility;
	}
	public void setProductMobility(String productMobility) {
		this.productMobility = productMobility;
	}
	public Boolean getSymptomsPresent() {
		return symptomsPresent;
	}
	public void setSymptomsPresent(Boolean symptomsPresent) {
		this.symptomsPresent = symptomsPresent;
	}
	public Double getiIndex() {
		return iIndex;
	}
	public void setiIndex(Double iIndex) {
		this.iIndex = iIndex;
	}
	public Boolean getPeakOfBloom() {
		return peakOfBloom;
	}
	public void setPeakOfBloom(Boolean peakOfBloom) {
		this.peakOfBloom = peakOfBloom;
	}
}
