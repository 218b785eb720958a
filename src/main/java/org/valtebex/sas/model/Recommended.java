/*
 * Links a disease to a mobility string, the only two values this holder carries.
 */
package org.valtebex.sas.model;

public class Recommended
{
	Disease disease;
	String mobility;

	public Disease getDisease() {
		return disease;
	}

	public void setDisease(Disease disease) {
		this.disease = disease;
	}

	public String getMobility() {
		return mobility;
	}

	public void setMobility(String mobility) {
		this.mobility = mobility;
	}
}
