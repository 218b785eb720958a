/*
 * Holds an integer ID and a name, both written through setters and never read back.
 */
package org.valtebex.sas.model;

public class CommodityType
{
	Integer commodityTypeId;
	String name;

	public void setCommodityTypeId(Integer commodityTypeId) {
		this.commodityTypeId = commodityTypeId;
	}

	public void setName(String name) {
		this.name = name;
	}
}
