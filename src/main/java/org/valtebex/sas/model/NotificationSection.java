/*
 * Groups notifications under one date and station for display. shouldShowDate starts true and
 * notifications starts as an empty list, so a fresh section has no nulls there; setNotifications
 * stores the caller's list reference rather than a copy, so later edits to that list show up here.
 */
package org.valtebex.sas.model;

import java.util.ArrayList;
import java.util.Date;

public class NotificationSection
{
	Date date;
	Station station;
	Boolean shouldShowDate = true;
	ArrayList<Notification> notifications = new ArrayList<Notification>();

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Station getStation() {
		return station;
	}

	public void setStation(Station station) {
		this.station = station;
	}

	public Boolean getShouldShowDate() {
		return shouldShowDate;
	}

	public void setShouldShowDate(Boolean shouldShowDate) {
		this.shouldShowDate = shouldShowDate;
	}

	public ArrayList<Notification> getNotifications() {
		return notifications;
	}

	public void setNotifications(ArrayList<Notification> notifications) {
		this.notifications = notifications;
	}
}
