/*
 * Holds a weather station record: identity and display text, location both as a Maps LatLng and as
 * separate latitude and longitude, an observation time, readings, distance and source, plus its
 * State and a nested list of further Weather entries. The three-argument constructor sets only
 * coordinate, title and subtitle, leaving latitude and longitude null, so readers of those two
 * must handle null. Every boxed reading starts null until its setter runs.
 */
package org.valtebex.sas.model;

import com.google.android.gms.maps.model.LatLng;
import java.util.ArrayList;
import java.util.Date;

/**
 * A weather station with its latest observation (see Station for the season stations).
 */
public class Weather
{
	String stationId;
	String geoid;
	String name;
	String title;
	String subtitle;
	/**
	 * coordinate and latitude/longitude are stored independently; setting one never updates the
	 * other.
	 */
	LatLng coordinate;
	Double latitude;
	Double longitude;
	/**
	 * date and lastObservation are separate, and lastObservation is free text, so nothing here
	 * ties it to date.
	 */
	Date date;
	Integer dateInterval;
	String lastObservation;
	Double meanTemperature;
	Double maxTemperature;
	Double minTemperature;
	Double humidity;
	Double dewPointTemperature;
	Double windSpeed;
	Double windDirection;
	Double precipitation;
	/**
	 * distance is set from outside and is null until then; nothing in this class computes it.
	 */
	Double distance;
	String source;
	/**
	 * index is an Integer position set by callers; nothing here checks it against any list.
	 */
	Integer index;
	/**
	 * Links to the State whose stations list may hold this entry; neither side of that link is
	 * maintained here.
	 */
	State state;
	/**
	 * Starts empty, so getData never returns null unless setData(null) is called; each nested
	 * Weather has its own data list, so entries can nest further.
	 */
	ArrayList<Weather> data = new ArrayList<Weather>();

	/**
	 * Leaves every field at its default, with data already an empty list.
	 */
	public Weather() {
	}

	public Weather(LatLng coordinate, String title, String subtitle) {
		this.coordinate = coordinate;
		this.title = title;
		this.subtitle = subtitle;
	}

	public String getStationId() {
		return stationId;
	}

	public void setStationId(String stationId) {
		this.stationId = stationId;
	}

	public String getGeoid() {
		return geoid;
	}

	public void setGeoid(String geoid) {
		this.geoid = geoid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public LatLng getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(LatLng coordinate) {
		this.coordinate = coordinate;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Integer getDateInterval() {
		return dateInterval;
	}

	public void setDateInterval(Integer dateInterval) {
		this.dateInterval = dateInterval;
	}

	public String getLastObservation() {
		return lastObservation;
	}

	public void setLastObservation(String lastObservation) {
		this.lastObservation = lastObservation;
	}

	public Double getMeanTemperature() {
		return meanTemperature;
	}

	public void setMeanTemperature(Double meanTemperature) {
		this.meanTemperature = meanTemperature;
	}

	public Double getMaxTemperature() {
		return maxTemperature;
	}

	public void setMaxTemperature(Double maxTemperature) {
		this.maxTemperature = maxTemperature;
	}

	public Double getMinTemperature() {
		return minTemperature;
	}

	public void setMinTemperature(Double minTemperature) {
		this.minTemperature = minTemperature;
	}

	public Double getHumidity() {
		return humidity;
	}

	public void setHumidity(Double humidity) {
		this.humidity = humidity;
	}

	public Double getDewPointTemperature() {
		return dewPointTemperature;
	}

	public void setDewPointTemperature(Double dewPointTemperature) {
		this.dewPointTemperature = dewPointTemperature;
	}

	public Double getWindSpeed() {
		return windSpeed;
	}

	public void setWindSpeed(Double windSpeed) {
		this.windSpeed = windSpeed;
	}

	public Double getWindDirection() {
		return windDirection;
	}

	public void setWindDirection(Double windDirection) {
		this.windDirection = windDirection;
	}

	public Double getPrecipitation() {
		return precipitation;
	}

	public void setPrecipitation(Double precipitation) {
		this.precipitation = precipitation;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public Integer getIndex() {
		return index;
	}

	public void setIndex(Integer index) {
		this.index = index;
	}

	public State getState() {
		return state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public ArrayList<Weather> getData() {
		return data;
	}

	public void setData(ArrayList<Weather> data) {
		this.data = data;
	}
}
