/*
 * Holds the spray restrictions that share one date; the list starts empty and the setter stores
 * the caller's list itself.
 */
package org.valtebex.sas.model;

import java.util.ArrayList;
import java.util.Date;

public class ActionSprayRestriction
{
	Date date;
	ArrayList<SprayRestriction> sprayRestrictions = new ArrayList<SprayRestriction>();
	
	public ArrayList<SprayRestriction> getSprayRestrictions() {
		return sprayRestrictions;
	}
	public void setSprayRestrictions(ArrayList<SprayRestriction> sprayRestrictions) {
		this.sprayRestrictions = sprayRestrictions;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	
	
}
