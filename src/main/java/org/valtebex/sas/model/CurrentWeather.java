/*
 * Holds a conditions string and three boxed Double readings, each set and read independently. Any
 * of them stays null until its setter runs.
 */
package org.valtebex.sas.model;

public class CurrentWeather
{
	String conditions;
	/**
	 * Boxed Double, so an unset temperature reads as null, and unboxing it to a double throws a
	 * NullPointerException. Humidity and windSpeed behave the same way.
	 */
	Double temperature;
	Double humidity;
	Double windSpeed;

	public String getConditions() {
		return conditions;
	}

	public void setConditions(String conditions) {
		this.conditions = conditions;
	}

	public Double getTemperature() {
		return temperature;
	}

	public void setTemperature(Double temperature) {
		this.temperature = temperature;
	}

	public Double getHumidity() {
		return humidity;
	}

	public void setHumidity(Double humidity) {
		this.humidity = humidity;
	}

	public Double getWindSpeed() {
		return windSpeed;
	}

	public void setWindSpeed(Double windSpeed) {
		this.windSpeed = windSpeed;
	}
}
