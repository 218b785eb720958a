/*
 * Keeps app-wide state in one lazily created instance: the user, unit and format settings, current
 * UI selections, weather limits and lists of stations, products, notifications and forecasts.
 * Almost every member is a getter or setter over a package-private field, so classes in this
 * package can also reach the fields directly. Fixed values such as API date patterns, colors, dose
 * bounds and simulation path pieces come from methods returning literals, while patterns callers
 * may change sit in fields with setters. Lists start empty, and each list setter stores the
 * caller's reference rather than a copy.
 */
package org.valtebex.sas.util;

import android.os.Build;

import org.valtebex.sas.model.Commodity;
import org.valtebex.sas.model.Contact;
import org.valtebex.sas.model.CurrentWeather;
import org.valtebex.sas.model.Disease;
import org.valtebex.sas.model.DiseaseRecommendation;
import org.valtebex.sas.model.FieldSeason;
import org.valtebex.sas.model.Forecast;
import org.valtebex.sas.model.HourlyForecast;
import org.valtebex.sas.model.Notification;
import org.valtebex.sas.model.NotificationSection;
import org.valtebex.sas.model.Organization;
import org.valtebex.sas.model.Product;
import org.valtebex.sas.model.Recommendation;
import org.valtebex.sas.model.RecommendationResult;
import org.valtebex.sas.model.Result;
import org.valtebex.sas.model.State;
import org.valtebex.sas.model.Station;
import org.valtebex.sas.model.User;
import org.valtebex.sas.model.Weather;
import org.valtebex.sas.model.WeatherLimit;

import java.util.ArrayList;

/**
 * The one shared state and settings holder. Server URLs start from the system property
 * sas.server.url, read on every call.
 */
public class AppDelegate {

	/**
	 * Created by getInstance on first use and then kept while the class stays loaded; nothing here
	 * resets it.
	 */
	private static AppDelegate instance;

	String apiKey = "local";
	String apiKeyUser = "local";
	/**
	 * Returned by getNullValueDescription; there is no setter, so only code in this package can
	 * change it.
	 */
	String nullValueDescription = "--";
	/**
	 * Boxed flags here start false rather than null, so getters such as isFirstTime and getLogout
	 * unbox without a null check until a setter stores null.
	 */
	Boolean isFirstTime = false;
	/**
	 * Starts as an empty User, so getUser is non-null from the first call.
	 */
	User user = new User();
	Double doseMaximumValue = 100.0;
	String oldOsVersion;
	Boolean logout = false;
	Boolean returningFromBackground = false;
	Boolean fromNotification = false;
	ArrayList<String> stationsToBeAdded = new ArrayList<>();
	String stationsToBeAddedUserAccount;
	/**
	 * These three date patterns are settable, unlike the getDateFormat literals below;
	 * setDateFormat changes only this field, so getDateFormatMonthDayYear keeps its fixed pattern
	 * even though both start equal.
	 */
	String dateFormat = "MM/dd/yyyy";
	String dateFormatHour = "MM/dd/yyyy HH:mm";
	String dateFormatMonthDay = "MM/dd";
	/**
	 * In DecimalFormat syntax each # is an optional digit: #.## keeps at most two decimals and
	 * drops trailing zeros, so 3.14159 gives 3.14 and 2.50 gives 2.5.
	 */
	String precisionFormatTwo = "#.##";
	String precisionFormatZero = "#";
	String precisionFormatOne = "#.#";
	/**
	 * Unit strings start null and are set from outside; speedUnit and temperatureUnit have
	 * getters, the other five only setters.
	 */
	String speedUnit;
	String temperatureUnit;
	String rainUnit;
	String chill07Unit;
	String chill7Unit;
	String areaUnit;
	String distanceUnit;
	ArrayList<Disease> diseases = new ArrayList<>();
	ArrayList<String> targets = new ArrayList<>();
	/**
	 * Season stations; Station.tag indexes into this list, so inserting, removing or reordering
	 * entries, or replacing the list, without renumbering tags makes tag lookups return the wrong
	 * station.
	 */
	ArrayList<Station> arrayStations = new ArrayList<>();
	ArrayList<Station> arrayUserStations = new ArrayList<>();
	/**
	 * Separate from arrayStations; the same Station may sit in either list or both, and nothing
	 * here keeps them in step.
	 */
	ArrayList<Station> arrayStationNotifications = new ArrayList<>();
	ArrayList<Result> arrayResults = new ArrayList<>();
	ArrayList<Notification> arrayNotifications = new ArrayList<>();
	/**
	 * Sections and the flat arrayNotifications list are stored independently: setting the flat
	 * list does not rebuild the sections, and arrayNotifications is reachable only through its
	 * setter.
	 */
	ArrayList<NotificationSection> sectionNotifications = new ArrayList<>();
	ArrayList<Product> products = new ArrayList<>();
	/**
	 * productsSelected is a list of picks while productSelected is one current product; nothing
	 * here links the two.
	 */
	ArrayList<Product> productsSelected = new ArrayList<>();
	Product productSelected;
	Commodity commoditySelected;
	ArrayList<Contact> contacts = new ArrayList<>();
	ArrayList<Organization> organizations = new ArrayList<>();
	ArrayList<Weather> weathers = new ArrayList<>();
	/**
	 * stations holds State entries, each carrying its own Weather list, while weathers holds
	 * Weather entries directly; the two are set independently.
	 */
	ArrayList<State> stations = new ArrayList<>();
	ArrayList<Forecast> forecasts = new ArrayList<>();
	ArrayList<HourlyForecast> hourlyForecast = new ArrayList<>();
	/**
	 * Single-object selections and results from here down start null until set, except
	 * fieldSeasonSelected, which starts with a fresh object.
	 */
	CurrentWeather currentWeather;
	ArrayList<String> conditions = new ArrayList<>();
	ArrayList<String> remarksMessages = new ArrayList<>();
	/**
	 * Has a getter but no setter, so callers fill or clear the returned live list.
	 */
	ArrayList<Recommendation> recommendations = new ArrayList<>();
	RecommendationResult recommendationResult;
	DiseaseRecommendation diseaseRecommendationSelected;
	/**
	 * No setter exists, so code outside this package changes the field season through the object
	 * getFieldSeasonSelected returns.
	 */
	FieldSeason fieldSeasonSelected = new FieldSeason();
	Station stationSelected;
	/**
	 * Two separate Weather selections, so setting one leaves the other unchanged.
	 */
	Weather stationSelectedForecast;
	Weather stationSelectedSprayConditions;
	Integer stationForecastId;
	Integer diseaseSelected;
	/**
	 * Active limits and default limits are separate fields, so changing an active limit leaves the
	 * matching default untouched; all eight start null.
	 */
	WeatherLimit windSpeedLimit;
	WeatherLimit rainLimit;
	WeatherLimit humidityLimit;
	WeatherLimit temperatureLimit;
	WeatherLimit windSpeedDefaultLimit;
	WeatherLimit rainDefaultLimit;
	WeatherLimit humidityDefaultLimit;
	WeatherLimit temperatureDefaultLimit;
	/**
	 * useNWSForecastData has a getter only and hourlyFromForecast a setter only; like the other
	 * flags, each starts false.
	 */
	Boolean forecastFromNWS = false;
	Boolean useNWSForecastData = false;
	Boolean openingSprayConditionFromResult = false;
	Boolean hourlyFromForecast = false;

	/**
	 * synchronized makes the null check and the creation one step, so threads racing on the first
	 * call still share one instance; every call takes the class lock, not only the first.
	 */
	public static synchronized AppDelegate getInstance() {
		if (instance == null) {
			instance = new AppDelegate();
		}
		return instance;
	}

	/**
	 * Static, so usable without getInstance; they return plain HTTP method names.
	 */
	public static String getPostMethod() {
		return "POST";
	}

	public static String getPutMethod() {
		return "PUT";
	}

	/**
	 * Appends path to the sas.server.url system property, or to a local default when the property
	 * is unset. The base is read on each call, so a changed property affects the next URL built.
	 * No separator is added: a base ending in a slash followed by /user yields a double slash.
	 */
	private String url(String path) {
		return System.getProperty("sas.server.url", "http://localhost:8385") + path;
	}

	/**
	 * Each endpoint getter passes a fixed path to url, so all four share one base and follow
	 * property changes together.
	 */
	public String getUserDataUrl() {
		return url("/user");
	}

	public String getCropDataUrl() {
		return url("/crop");
	}

	public String getAppUrl() {
		return url("/app");
	}

	public String getForecastUrl() {
		return url("/forecast");
	}

	/**
	 * Fixed literal, independent of the server URL property.
	 */
	public String getAnthracnoseId() {
		return "5c0000000000000000000a01";
	}

	/**
	 * Device model and OS release are read from android.os.Build on each call rather than stored;
	 * oldOsVersion is a separate stored value.
	 */
	public String getDevice() {
		return Build.MODEL;
	}

	public String getOsversion() {
		return Build.VERSION.RELEASE;
	}

	public Boolean isFirstTime() {
		return isFirstTime;
	}

	public void setFirstTime(Boolean isFirstTime) {
		this.isFirstTime = isFirstTime;
	}

	public User getUser() {
		return user;
	}

	/**
	 * Replaces the whole User; references taken earlier from getUser keep pointing at the old
	 * object.
	 */
	public void setUser(User user) {
		this.user = user;
	}

	/**
	 * API patterns put the year first and are fixed literals; getDateFormatApiHour and
	 * getDatePersistFormatHour return the same pattern through separate methods.
	 */
	public String getDateFormatApi() {
		return "yyyy-MM-dd";
	}

	public String getDateFormatApiHour() {
		return "yyyy-MM-dd HH:mm:ss";
	}

	public String getDatePersistFormatHour() {
		return "yyyy-MM-dd HH:mm:ss";
	}

	public String getDateFormatMonthDayYear() {
		return "MM/dd/yyyy";
	}

	public String getDateFormatYear() {
		return "yyyy";
	}

	public String getDateFormatHourShort() {
		return "HH:mm";
	}

	/**
	 * In SimpleDateFormat, MMM gives a short month name, MMMM the full one and EEEE a full weekday
	 * name, each localized by the formatter's locale.
	 */
	public String getDateFormatHourWritten() {
		return "MMM dd, yyyy HH:mm";
	}

	public String getDateFormatDayMonthYear() {
		return "MMM dd, yyyy";
	}

	public String getDateFormatDayMonthHourWritten() {
		return "MMM dd, HH:mm";
	}

	public String getDateFormatExtendedWritten() {
		return "EEEE, MMMM dd, yyyy";
	}

	public String getDateFormatDay() {
		return "EEE";
	}

	/**
	 * h is the hour from 1 to 12 and a the AM/PM marker, so 14:00 formats as 2 PM in an English
	 * locale, and as 2 with getDateFormatHourVeryShort.
	 */
	public String getDateFormatHourTimeRangeForecast() {
		return "h a";
	}

	public String getDateFormatHourVeryShort() {
		return "h";
	}

	/**
	 * Zero, one and two decimal patterns come from settable fields, while the three-decimal and
	 * general patterns are fixed literals.
	 */
	public String getPrecisionFormatZero() {
		return precisionFormatZero;
	}

	public String getPrecisionFormatOne() {
		return precisionFormatOne;
	}

	public String getPrecisionFormatTwo() {
		return precisionFormatTwo;
	}

	/**
	 * Keeps up to three decimals: 1.23456 gives 1.235.
	 */
	public String getPrecisionFormatThree() {
		return "#.###";
	}

	public String getPrecisionFormatGeneral() {
		return "#.##";
	}

	public String getNullValueDescription() {
		return nullValueDescription;
	}

	/**
	 * Color getters return fixed Integer literals instead of reading resources, so they do not
	 * follow themes; HourlyForecast and SprayCondition hold colors as Integer too.
	 */
	public Integer getDefaultGreenColor() {
		return 0xFF4CAF50;
	}

	public Integer getDefaultOrangeColor() {
		return 0xFFFF9800;
	}

	public Integer getDefaultRedColor() {
		return 0xFFF44336;
	}

	public Integer getDefaultLightGrayColor() {
		return 0xFFE0E0E0;
	}

	public Integer getGrayColor() {
		return 0xFF9E9E9E;
	}

	/**
	 * Only the maximum dose lives in a field, with no setter; the minimum 0.0 and the default 1.0
	 * in oz/acre are literals, so the default sits inside the range only while the maximum stays
	 * at or above 1.0.
	 */
	public Double getDoseMaximumValue() {
		return doseMaximumValue;
	}

	public Double getDoseMinimumValue() {
		return 0.0;
	}

	public Double getDoseDefaultValue() {
		return 1.0;
	}

	public String getDoseDefaultUnit() {
		return "oz/acre";
	}

	/**
	 * getSimulationTypeObserved ends with a slash while getSimulationGroupByDay has none at either
	 * end, so joining them directly gives observed/group/day; desc and asc are order words.
	 */
	public String getSimulationTypeObserved() {
		return "observed/";
	}

	public String getSimulationGroupByDay() {
		return "group/day";
	}

	public String getSimulationOrderDesc() {
		return "desc";
	}

	public String getSimulationOrderAsc() {
		return "asc";
	}

	public String getOldOsVersion() {
		return oldOsVersion;
	}

	public void setOldOsVersion(String oldOsVersion) {
		this.oldOsVersion = oldOsVersion;
	}

	public Boolean getLogout() {
		return logout;
	}

	public void setLogout(Boolean logout) {
		this.logout = logout;
	}

	public Boolean getReturningFromBackground() {
		return returningFromBackground;
	}

	public void setReturningFromBackground(Boolean returningFromBackground) {
		this.returningFromBackground = returningFromBackground;
	}

	public void setFromNotification(Boolean fromNotification) {
		this.fromNotification = fromNotification;
	}

	/**
	 * Kept next to stationsToBeAddedUserAccount; the two have separate setters and nothing here
	 * keeps them consistent.
	 */
	public ArrayList<String> getStationsToBeAdded() {
		return stationsToBeAdded;
	}

	public void setStationsToBeAdded(ArrayList<String> stationsToBeAdded) {
		this.stationsToBeAdded = stationsToBeAdded;
	}

	public String getStationsToBeAddedUserAccount() {
		return stationsToBeAddedUserAccount;
	}

	public void setStationsToBeAddedUserAccount(String stationsToBeAddedUserAccount) {
		this.stationsToBeAddedUserAccount = stationsToBeAddedUserAccount;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getDateFormatHour() {
		return dateFormatHour;
	}

	public void setDateFormatHour(String dateFormatHour) {
		this.dateFormatHour = dateFormatHour;
	}

	public String getDateFormatMonthDay() {
		return dateFormatMonthDay;
	}

	public void setDateFormatMonthDay(String dateFormatMonthDay) {
		this.dateFormatMonthDay = dateFormatMonthDay;
	}

	/**
	 * Because the instance is shared, changing a precision pattern here changes what the matching
	 * getter returns to every later caller.
	 */
	public void setPrecisionFormatTwo(String precisionFormatTwo) {
		this.precisionFormatTwo = precisionFormatTwo;
	}

	public void setPrecisionFormatZero(String precisionFormatZero) {
		this.precisionFormatZero = precisionFormatZero;
	}

	public void setPrecisionFormatOne(String precisionFormatOne) {
		this.precisionFormatOne = precisionFormatOne;
	}

	public String getSpeedUnit() {
		return speedUnit;
	}

	public void setSpeedUnit(String speedUnit) {
		this.speedUnit = speedUnit;
	}

	public String getTemperatureUnit() {
		return temperatureUnit;
	}

	public void setTemperatureUnit(String temperatureUnit) {
		this.temperatureUnit = temperatureUnit;
	}

	public void setRainUnit(String rainUnit) {
		this.rainUnit = rainUnit;
	}

	public void setChill07Unit(String chill07Unit) {
		this.chill07Unit = chill07Unit;
	}

	public void setChill7Unit(String chill7Unit) {
		this.chill7Unit = chill7Unit;
	}

	public void setAreaUnit(String areaUnit) {
		this.areaUnit = areaUnit;
	}

	public void setDistanceUnit(String distanceUnit) {
		this.distanceUnit = distanceUnit;
	}

	/**
	 * Shared disease list; each Station keeps its own diseases field, so replacing this list
	 * changes no station.
	 */
	public ArrayList<Disease> getDiseases() {
		return diseases;
	}

	public void setDiseases(ArrayList<Disease> diseases) {
		this.diseases = diseases;
	}

	public ArrayList<String> getTargets() {
		return targets;
	}

	public void setTargets(ArrayList<String> targets) {
		this.targets = targets;
	}

	public ArrayList<Station> getArrayStations() {
		return arrayStations;
	}

	public void setArrayStations(ArrayList<Station> arrayStations) {
		this.arrayStations = arrayStations;
	}

	public void setArrayUserStations(ArrayList<Station> arrayUserStations) {
		this.arrayUserStations = arrayUserStations;
	}

	public ArrayList<Station> getArrayStationNotifications() {
		return arrayStationNotifications;
	}

	public void setArrayStationNotifications(ArrayList<Station> arrayStationNotifications) {
		this.arrayStationNotifications = arrayStationNotifications;
	}

	public ArrayList<Result> getArrayResults() {
		return arrayResults;
	}

	public void setArrayResults(ArrayList<Result> arrayResults) {
		this.arrayResults = arrayResults;
	}

	public void setArrayNotifications(ArrayList<Notification> arrayNotifications) {
		this.arrayNotifications = arrayNotifications;
	}

	public ArrayList<NotificationSection> getSectionNotifications() {
		return sectionNotifications;
	}

	public void setSectionNotifications(ArrayList<NotificationSection> sectionNotifications) {
		this.sectionNotifications = sectionNotifications;
	}

	public ArrayList<Product> getProducts() {
		return products;
	}

	public void setProducts(ArrayList<Product> products) {
		this.products = products;
	}

	public ArrayList<Product> getProductsSelected() {
		return productsSelected;
	}

	public void setProductsSelected(ArrayList<Product> productsSelected) {
		this.productsSelected = productsSelected;
	}

	public Product getProductSelected() {
		return productSelected;
	}

	public void setProductSelected(Product productSelected) {
		this.productSelected = productSelected;
	}

	public Commodity getCommoditySelected() {
		return commoditySelected;
	}

	public void setCommoditySelected(Commodity commoditySelected) {
		this.commoditySelected = commoditySelected;
	}

	public ArrayList<Contact> getContacts() {
		return contacts;
	}

	public void setContacts(ArrayList<Contact> contacts) {
		this.contacts = contacts;
	}

	public ArrayList<Organization> getOrganizations() {
		return organizations;
	}

	public void setOrganizations(ArrayList<Organization> organizations) {
		this.organizations = organizations;
	}

	public ArrayList<Weather> getWeathers() {
		return weathers;
	}

	public void setWeathers(ArrayList<Weather> weathers) {
		this.weathers = weathers;
	}

	public ArrayList<State> getStations() {
		return stations;
	}

	public void setStations(ArrayList<State> stations) {
		this.stations = stations;
	}

	public ArrayList<Forecast> getForecasts() {
		return forecasts;
	}

	public void setForecasts(ArrayList<Forecast> forecasts) {
		this.forecasts = forecasts;
	}

	public ArrayList<HourlyForecast> getHourlyForecast() {
		return hourlyForecast;
	}

	/**
	 * Swaps the list reference; HourlyForecast objects taken from the old list remain usable but
	 * are no longer reachable through this holder.
	 */
	public void setHourlyForecast(ArrayList<HourlyForecast> hourlyForecast) {
		this.hourlyForecast = hourlyForecast;
	}

	public CurrentWeather getCurrentWeather() {
		return currentWeather;
	}

	public void setCurrentWeather(CurrentWeather currentWeather) {
		this.currentWeather = currentWeather;
	}

	public ArrayList<String> getConditions() {
		return conditions;
	}

	public void setConditions(ArrayList<String> conditions) {
		this.conditions = conditions;
	}

	public ArrayList<String> getRemarksMessages() {
		return remarksMessages;
	}

	public void setRemarksMessages(ArrayList<String> remarksMessages) {
		this.remarksMessages = remarksMessages;
	}

	public ArrayList<Recommendation> getRecommendations() {
		return recommendations;
	}

	public RecommendationResult getRecommendationResult() {
		return recommendationResult;
	}

	public void setRecommendationResult(RecommendationResult recommendationResult) {
		this.recommendationResult = recommendationResult;
	}

	public DiseaseRecommendation getDiseaseRecommendationSelected() {
		return diseaseRecommendationSelected;
	}

	public void setDiseaseRecommendationSelected(DiseaseRecommendation diseaseRecommendationSelected) {
		this.diseaseRecommendationSelected = diseaseRecommendationSelected;
	}

	public FieldSeason getFieldSeasonSelected() {
		return fieldSeasonSelected;
	}

	public Station getStationSelected() {
		return stationSelected;
	}

	public void setStationSelected(Station stationSelected) {
		this.stationSelected = stationSelected;
	}

	public Weather getStationSelectedForecast() {
		return stationSelectedForecast;
	}

	public void setStationSelectedForecast(Weather stationSelectedForecast) {
		this.stationSelectedForecast = stationSelectedForecast;
	}

	public Weather getStationSelectedSprayConditions() {
		return stationSelectedSprayConditions;
	}

	public void setStationSelectedSprayConditions(Weather stationSelectedSprayConditions) {
		this.stationSelectedSprayConditions = stationSelectedSprayConditions;
	}

	public void setStationForecastId(Integer stationForecastId) {
		this.stationForecastId = stationForecastId;
	}

	public void setDiseaseSelected(Integer diseaseSelected) {
		this.diseaseSelected = diseaseSelected;
	}

	public WeatherLimit getWindSpeedLimit() {
		return windSpeedLimit;
	}

	public void setWindSpeedLimit(WeatherLimit windSpeedLimit) {
		this.windSpeedLimit = windSpeedLimit;
	}

	public WeatherLimit getRainLimit() {
		return rainLimit;
	}

	public void setRainLimit(WeatherLimit rainLimit) {
		this.rainLimit = rainLimit;
	}

	public WeatherLimit getHumidityLimit() {
		return humidityLimit;
	}

	public void setHumidityLimit(WeatherLimit humidityLimit) {
		this.humidityLimit = humidityLimit;
	}

	public WeatherLimit getTemperatureLimit() {
		return temperatureLimit;
	}

	public void setTemperatureLimit(WeatherLimit temperatureLimit) {
		this.temperatureLimit = temperatureLimit;
	}

	public WeatherLimit getWindSpeedDefaultLimit() {
		return windSpeedDefaultLimit;
	}

	public void setWindSpeedDefaultLimit(WeatherLimit windSpeedDefaultLimit) {
		this.windSpeedDefaultLimit = windSpeedDefaultLimit;
	}

	public WeatherLimit getRainDefaultLimit() {
		return rainDefaultLimit;
	}

	public void setRainDefaultLimit(WeatherLimit rainDefaultLimit) {
		this.rainDefaultLimit = rainDefaultLimit;
	}

	public WeatherLimit getHumidityDefaultLimit() {
		return humidityDefaultLimit;
	}

	public void setHumidityDefaultLimit(WeatherLimit humidityDefaultLimit) {
		this.humidityDefaultLimit = humidityDefaultLimit;
	}

	public WeatherLimit getTemperatureDefaultLimit() {
		return temperatureDefaultLimit;
	}

	public void setTemperatureDefaultLimit(WeatherLimit temperatureDefaultLimit) {
		this.temperatureDefaultLimit = temperatureDefaultLimit;
	}

	public Boolean getForecastFromNWS() {
		return forecastFromNWS;
	}

	public void setForecastFromNWS(Boolean forecastFromNWS) {
		this.forecastFromNWS = forecastFromNWS;
	}

	public Boolean getUseNWSForecastData() {
		return useNWSForecastData;
	}

	public Boolean getOpeningSprayConditionFromResult() {
		return openingSprayConditionFromResult;
	}

	public void setOpeningSprayConditionFromResult(Boolean openingSprayConditionFromResult) {
		this.openingSprayConditionFromResult = openingSprayConditionFromResult;
	}

	public void setHourlyFromForecast(Boolean hourlyFromForecast) {
		this.hourlyFromForecast = hourlyFromForecast;
	}
}
