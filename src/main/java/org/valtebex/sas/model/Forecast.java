/*
 * Holds one forecast entry as a mutable bean: a date plus boxed maximum and minimum temperature,
 * wind speed, humidity and rain probability. No units or ranges are enforced here, and each field
 * stays null until set, so callers must check for null before unboxing a reading.
 */
package org.valtebex.sas.model;

import java.util.Date;

public class Forecast
{
	Date date;
	Double tempMax;
	Double tempMin;
	Double windSpeed;
	Double humidity;
	Double rainProbabilty;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Double getTempMax() {
		return tempMax;
	}

	public void setTempMax(Double tempMax) {
		this.tempMax = tempMax;
	}

	public Double getTempMin() {
		return tempMin;
	}

	public void setTempMin(Double tempMin) {
		this.tempMin = tempMin;
	}

	public Double getWindSpeed() {
		return windSpeed;
	}

	public void setWindSpeed(Double windSpeed) {
		this.windSpeed = windSpeed;
	}

	public Double getHumidity() {
		return humidity;
	}

	public void setHumidity(Double humidity) {
		this.humidity = humidity;
	}

	public Double getRainProbabilty() {
		return rainProbabilty;
	}

	public void setRainProbabilty(Double rainProbabilty) {
		this.rainProbabilty = rainProbabilty;
	}
}
