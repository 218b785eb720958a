/*
 * Holds a commodity ID, a name and a CommodityType. The ID and name can be read and written; the
 * type can only be written.
 */
package org.valtebex.sas.model;

public class Commodity
{
	String commodityId;
	String name;
	/**
	 * Has a setter but no getter, so the stored type cannot be read back through this class.
	 */
	CommodityType commodityType;

	public String getCommodityId() {
		return commodityId;
	}

	public void setCommodityId(String commodityId) {
		this.commodityId = commodityId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCommodityType(CommodityType commodityType) {
		this.commodityType = commodityType;
	}
}
