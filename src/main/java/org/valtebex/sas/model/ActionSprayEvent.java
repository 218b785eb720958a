/*
 * Groups spray events under one date and sorts such groups newest first.
 */
package org.valtebex.sas.model;

import java.util.ArrayList;
import java.util.Date;

public class ActionSprayEvent implements Comparable<ActionSprayEvent>
{
	
	Date date;
	ArrayList<SprayEvent> sprayEvents = new ArrayList<SprayEvent>();
	
	public Date getDateTime() 
	{
		return date;
	}

	public void setDateTime(Date date) 
	{
		this.date = date;
	}

	@Override
	public int compareTo(ActionSprayEvent o) 
	{
		int r;
		// Negating the date comparison reverses natural order, so a later group compares as
		// smaller and sorts to the head. Both dates must be set, or Date.compareTo throws.
		r = this.getDateTime().compareTo(o.getDate());
		
		// Latest Event always on top
		if (r != 0)
			return - r;
		else
			return this.getDateTime().compareTo(o.getDate());
	}

	/**
	 * Reads the same field as getDateTime.
	 */
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public ArrayList<SprayEvent> getSprayEvents() {
		return sprayEvents;
	}

	public void setSprayEvents(ArrayList<SprayEvent> sprayEvents) {
		this.sprayEvents = sprayEvents;
	}
	
	
	
	
}
