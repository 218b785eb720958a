/*
 * Holds one forecast hour as a mutable bean: the hour as a Date and as two strings, raw
 * temperature, rain, humidity and wind readings, an overall spray condition, and one condition
 * color per reading. Each field has its own setter and none is derived from another, so callers
 * decide which get filled; apart from rainProbability, every field reads null until set.
 */
package org.valtebex.sas.model;

import java.util.Date;

/**
 * rainProbability starts at 0.0, as the spray condition reads it unboxed and a forecast hour
 * may come without one.
 */
public class HourlyForecast
{
	Date date;
	/**
	 * time and timeRange are display text stored beside date, and nothing here keeps them in step,
	 * so date is the only field holding the hour as a comparable value.
	 */
	String time;
	String timeRange;
	Double temperature;
	Double rainProbability = 0.0;
	Double humidity;
	Double windSpeed;
	/**
	 * windDirection is a boxed Double with no range check, so any value, or null, passes through
	 * unchanged.
	 */
	Double windDirection;
	/**
	 * Overall rating for the hour, a description and color pair kept apart from the four
	 * per-reading colors below.
	 */
	SprayCondition sprayCondition;
	/**
	 * Per-reading colors are Integer, like SprayCondition.color, and start null, so a reading can
	 * be set while its color still is not.
	 */
	Integer temperatureConditionColor;
	Integer rainConditionColor;
	Integer humidityConditionColor;
	Integer windSpeedConditionColor;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTimeRange() {
		return timeRange;
	}

	public void setTimeRange(String timeRange) {
		this.timeRange = timeRange;
	}

	public Double getTemperature() {
		return temperature;
	}

	public void setTemperature(Double temperature) {
		this.temperature = temperature;
	}

	public Double getRainProbability() {
		return rainProbability;
	}

	public void setRainProbability(Double rainProbability) {
		this.rainProbability = rainProbability;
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

	public Double getWindDirection() {
		return windDirection;
	}

	public void setWindDirection(Double windDirection) {
		this.windDirection = windDirection;
	}

	public SprayCondition getSprayCondition() {
		return sprayCondition;
	}

	public void setSprayCondition(SprayCondition sprayCondition) {
		this.sprayCondition = sprayCondition;
	}

	public Integer getTemperatureConditionColor() {
		return temperatureConditionColor;
	}

	public void setTemperatureConditionColor(Integer temperatureConditionColor) {
		this.temperatureConditionColor = temperatureConditionColor;
	}

	public Integer getRainConditionColor() {
		return rainConditionColor;
	}

	public void setRainConditionColor(Integer rainConditionColor) {
		this.rainConditionColor = rainConditionColor;
	}

	public Integer getHumidityConditionColor() {
		return humidityConditionColor;
	}

	public void setHumidityConditionColor(Integer humidityConditionColor) {
		this.humidityConditionColor = humidityConditionColor;
	}

	public Integer getWindSpeedConditionColor() {
		return windSpeedConditionColor;
	}

	public void setWindSpeedConditionColor(Integer windSpeedConditionColor) {
		this.windSpeedConditionColor = windSpeedConditionColor;
	}
}
