/*
 * Pairs an irrigation management option's name with its numeric id, an Integer that stays null
 * until set.
 */
package org.valtebex.sas.model;

public class IrrigationManagement
{
	Integer irrigationMgmtId;
	String name;
	
	public Integer getIrrigationMgmtId() {
		return irrigationMgmtId;
	}
	public void setIrrigationMgmtId(Integer irrigationMgmtId) {
		this.irrigationMgmtId = irrigationMgmtId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
