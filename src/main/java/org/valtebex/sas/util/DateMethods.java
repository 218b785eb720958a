/*
 * Parses, formats, shifts and compares dates, and turns disease simulation lists into a sorted
 * list or a readable "last updated" label. Patterns come either from literals in each method or
 * from getters on the AppDelegate singleton. stringToDate and dateToString share the dateFormat
 * field and replace it on every call. latestUpdate reads string resources, so it needs an instance
 * built with the Context constructor.
 */
package org.valtebex.sas.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.valtebex.sas.R;
import org.valtebex.sas.model.Disease;
import org.valtebex.sas.model.DiseaseSimulation;

public class DateMethods {

	SimpleDateFormat dateFormat;
	AppDelegate appDelegate = AppDelegate.getInstance();
	Calendar cal = Calendar.getInstance();
	Date lastUpdate = new Date();
	Integer lastUpdateInterval = 1440;
	/**
	 * Stays null when the no-argument constructor is used, so latestUpdate works only on instances
	 * built with a Context.
	 */
	Context mContext ;
	
	public DateMethods(Context context) {
		mContext = context;
	}
	
	public DateMethods() {}
	
	@SuppressLint("SimpleDateFormat")
	public String dateInUSFormat(String date){
		SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
		Date data = null;
		try {
			data = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SimpleDateFormat formatterUS = new SimpleDateFormat("MM/dd/yyyy h:mm a");
		return formatterUS.format(data);
	}
	
	public String dateInMonthDayFormat(String date){
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		Date data = null;
		try {
			data = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// MMM gives the month's short name in the default locale, and the result is upper-cased,
		// e.g. "MAR/07" in English.
		SimpleDateFormat formatterUS = new SimpleDateFormat("MMM/dd");
		return formatterUS.format(data).toUpperCase();
	}
	
	/**
	 * Compares only the year, month and day fields in the default time zone, so the time of day
	 * never matters.
	 */
	public Boolean isTodayDate(String date){
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
		Date now = new Date();
		Date data = null;
		try {
			data = formatter.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar cal1 = Calendar.getInstance();
	    cal1.setTime(data);
	    Calendar cal2 = Calendar.getInstance();
	    cal2.setTime(now);
	    boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
	    boolean sameMonth = cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH);
	    boolean sameDay = cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH);
	    return sameDay && sameMonth && sameYear;
	}

    /**
     * A parse failure returns the current time instead of null, so callers always get a Date.
     */
    public Date stringToDate(String dateString, String format){
        try {
            dateFormat = new SimpleDateFormat(format);
            return dateFormat.parse(dateString);
        }
        catch (ParseException ex) {}
        return new Date();
    }

	public String dateToString(Date date, String format){
		// Changes the process-wide default locale, so every later default-locale formatter,
		// including those in this class, uses English.
		Locale.setDefault(Locale.ENGLISH);
        dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
	}
	
	/**
	 * Expects yyyy-MM-dd input and returns the short US English weekday name, such as "Mon".
	 */
	public String getWeekDay(String date){
		SimpleDateFormat dtfmt = new SimpleDateFormat("yyyy-MM-dd",Locale.US);
		Date d = null;
		try {
			d = dtfmt.parse(date);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("E", Locale.US);
		return sdf.format(d);
	}
	
	public Date timeStampToDate(Long timeStamp){
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(timeStamp);
		// Setting the zone changes only how fields are read, so the returned instant is the same
		// as the timestamp passed in.
		cal.setTimeZone(TimeZone.getDefault());
		return cal.getTime();
	}
	
	/**
	 * Sorts the given list in place and returns that same list. With descending set, the newest
	 * date comes first. Collections.sort is stable, so equal dates keep their order.
	 */
	public ArrayList<DiseaseSimulation> orderDiseaseSimulations(ArrayList<DiseaseSimulation> fullDataArray, Boolean descending){
		if(descending){
			Collections.sort(fullDataArray, new Comparator<DiseaseSimulation>() {
				@Override
				public int compare(DiseaseSimulation p1, DiseaseSimulation p2) {
					return p2.getDate().compareTo(p1.getDate());
				}
			});
		} else {
			Collections.sort(fullDataArray, new Comparator<DiseaseSimulation>() {
				@Override
				public int compare(DiseaseSimulation p1, DiseaseSimulation p2) {
					return p1.getDate().compareTo(p2.getDate());
				}
			});
		}
		
		return fullDataArray;
	}
	
	public Date datePlusDays(Date date, Integer days) {
		Calendar c = Calendar.getInstance(); 
		c.setTime(date); 
		// Truncates to local midnight before adding, so the result is the start of the day that
		// lies the given number of days later.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.setTime(c.getTime());
		c.add(Calendar.DATE, days);
		return c.getTime();
	}
	
	public Date datePlusHours(Date date, Integer hours) {
		Calendar c = Calendar.getInstance(); 
		c.setTime(date); 
		// Adding to HOUR moves by whole hours, just as HOUR_OF_DAY does, so values above 12 roll
		// over into later days.
		c.add(Calendar.HOUR, hours);
		return c.getTime();
	}
	
	public Date datePlusMinutes(Date date, Integer minutes) {
		Calendar c = Calendar.getInstance(); 
		c.setTime(date); 
		c.add(Calendar.MINUTE, minutes);
		return c.getTime();
	}
	
	/**
	 * stationOffset is in whole hours, and the device offset is taken for the current moment. For
	 * example, a device at -18000 s and a station at -6 h (-21600 s) give a 3600 s difference, so
	 * the date moves one hour later.
	 */
	public Date dateInLocalTime(Integer stationOffset, Date date){
		Integer localTimeInSeconds = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
		Integer stationOffsetInSeconds = stationOffset * 60 * 60;
		Integer dateDifferenceBetweenTimeZones = localTimeInSeconds - stationOffsetInSeconds;
		Date dateInLocalTime = new Date(date.getTime() + TimeUnit.SECONDS.toMillis(dateDifferenceBetweenTimeZones));
		return dateInLocalTime;
	}
	
	public Boolean currentDataShouldBeDisplayed(Date date){
		return false;
	}
	
	public String formatAccordingToInterval(Integer updateInterval){
		// The boxed value is unboxed for this comparison. Only exactly 1440 selects the date-only
		// format.
		if(updateInterval != 1440) {
			return appDelegate.getDateFormatHour();
		} else {
			return appDelegate.getDateFormat();
		}
	}
	
	/**
	 * Finds the newest simulation date across all diseases, skipping any disease whose simulation
	 * list is null. The label reads "today at" or "yesterday at" plus a short time, or a written
	 * date and time for older dates. With no dates at all, it falls back to the null-value
	 * description.
	 */
	public String latestUpdate(ArrayList<Disease> simulationList) {
		Date latestUpdate = null;
		for(int i = 0; i < simulationList.size(); i++) {
			Disease disease = simulationList.get(i);
			if(disease.getSimulations() != null) {
				for(int j = 0; j < disease.getSimulations().size(); j++) {
					DiseaseSimulation ds = disease.getSimulations().get(j);
					if(latestUpdate != null) {
						if(ds.getDate().after(latestUpdate)) {
							latestUpdate = ds.getDate();
						}
					} else {
						latestUpdate = ds.getDate();
					}
				}
			}
		}
		if(latestUpdate != null) {
			if(DateUtils.isToday(latestUpdate.getTime())) {
				return mContext.getString(R.string.today_at) + " " + dateToString(latestUpdate, appDelegate.getDateFormatHourShort());
			} else if (DateUtils.isToday(latestUpdate.getTime() + DateUtils.DAY_IN_MILLIS)) {
				return mContext.getString(R.string.yesterday_at) + " " + dateToString(latestUpdate, appDelegate.getDateFormatHourShort());
			} else {
				return dateToString(latestUpdate, appDelegate.getDateFormatHourWritten());
			}
		} else {
			return appDelegate.getNullValueDescription();
		}
	}
	
	public int differenceBetweenDates(Date date1, Date date2) {
		Calendar cal1 = toCalendar(date1.getTime());
		Calendar cal2 = toCalendar(date2.getTime());
	    long UTC_time1 = cal1.getTimeInMillis();
	    long UTC_time2 = cal2.getTimeInMillis();

	    long diff = UTC_time2 - UTC_time1;
	    // Both dates are truncated to local midnight first, so whole calendar days are counted.
	    // abs makes the argument order irrelevant. The division rounds, because a span across a
	    // daylight-saving change is an hour short of or past whole days.
	    long diffInDays = Math.abs(Math.round(diff / (24 * 60 * 60 * 1000d)));
	    return (int) diffInDays;
	}
	
	/**
	 * Clears the time fields in the default time zone, so two dates on the same local day map to
	 * the same instant.
	 */
	private Calendar toCalendar(long timestamp) {
	    Calendar cal = Calendar.getInstance();
	    cal.setTimeInMillis(timestamp);
	    cal.set(Calendar.HOUR_OF_DAY, 0);
	    cal.set(Calendar.MINUTE, 0);
	    cal.set(Calendar.SECOND, 0);
	    cal.set(Calendar.MILLISECOND, 0);
	    return cal;
	}



}
