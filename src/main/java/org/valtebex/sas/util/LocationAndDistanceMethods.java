/*
 * Ranks the weather stations held by AppDelegate by distance from a point, picks the selected
 * station from the nearest ones, and groups stations by state into AppDelegate. Distances come
 * from Location.distanceTo in metres and are converted to miles through ConversionMethods.
 * nearestStations builds the sorted list that setStationSelected expects.
 */
package org.valtebex.sas.util;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.valtebex.sas.model.State;
import org.valtebex.sas.model.StationList;
import org.valtebex.sas.model.Weather;

public class LocationAndDistanceMethods {

	AppDelegate appDelegate = AppDelegate.getInstance();
	Context mContext;
	ConversionMethods conversionMethods;
	
	public LocationAndDistanceMethods(Context ctx) {
		mContext = ctx;
		conversionMethods = new ConversionMethods(mContext);
	}
	
	/**
	 * Builds one entry per station in the AppDelegate list, recording its position in that list
	 * and its distance in miles, then sorts the entries nearest first. For example, 5000 m becomes
	 * 5 km, about 3.11 miles.
	 */
	public ArrayList<StationList> nearestStations(Double lat, Double lng){
		ArrayList<StationList> nearestStations = new ArrayList<StationList>();
		Weather station = new Weather();
        LatLng pos = new LatLng(lat, lng);
        for (int i = 0; i < appDelegate.getWeathers().size(); i++) {
        	station = appDelegate.getWeathers().get(i);
    		LatLng stationLocation = new LatLng(station.getLatitude(),station.getLongitude());
    		Double distanceMeters = distFrom(pos.latitude, pos.longitude, stationLocation.latitude, stationLocation.longitude);
    		Double distanceKilometers = conversionMethods.metersToKilometers(distanceMeters);
    		Double distanceMiles = conversionMethods.kilometersToMiles(distanceKilometers);
    		StationList stationData = new StationList();
    		stationData.setStationId(station.getStationId());
    		stationData.setDescription(station.getName());
    		stationData.setDistance(distanceMiles);
    		stationData.setIndex(i);
    		stationData.setStation(station);
    		nearestStations.add(stationData);
		}
		Collections.sort(nearestStations, new CustomComparator());
		return nearestStations;
	}
	
	/**
	 * Orders entries by ascending distance. Unboxing means a null distance throws.
	 */
	public class CustomComparator implements Comparator<StationList> {
	    @Override
	    public int compare(StationList s1, StationList s2) {
	       Double distance1 = s1.getDistance();
	       Double distance2 = s2.getDistance();
	       return Double.compare(distance1, distance2);
	    }
	}
	
	/**
	 * The provider strings only label the two Location objects. distanceTo returns the distance in
	 * metres as a float, which is widened to double.
	 */
	public double distFrom(double lat1, double lng1, double lat2, double lng2) {
		Location stationLoc = new Location("point A");
		stationLoc.setLatitude(lat1);
		stationLoc.setLongitude(lng1);
	 
		Location deviceLocation = new Location("point B");
		deviceLocation.setLatitude(lat2);
		deviceLocation.setLongitude(lng2);
	 
	    return stationLoc.distanceTo(deviceLocation);
	}	
	
	/**
	 * Looks only at the first four ranked entries, so the list needs at least four entries
	 * whenever station is non-null. stationChanged ends true when the station's id matches one of
	 * them, and that station then keeps its identity and takes the matching position as its index.
	 * Otherwise the nearest station, at index 0, is returned instead.
	 */
	public Weather setStationSelected(ArrayList<StationList> stations, Weather station){
		Boolean stationChanged = false;
		if(station != null) {
			for(int j = 0; j < 4; j++){
	        	StationList closestStation = stations.get(j);
	        	if((station.getStationId() != null) && station.getStationId().equals(closestStation.getStationId())) {
	        		stationChanged = true;
        			station.setIndex(j);
	        	}
	        }
		}
		if(!stationChanged) {
			station = stations.get(0).getStation();
			station.setIndex(0);
		}
		return station;
	}
	
	/**
	 * Groups stations by state abbreviation in the order each state first appears. The first
	 * station of a state supplies the State object, whose stations list is reset before that
	 * station is added. Later stations of the same state are appended to that same object. The
	 * grouped list replaces the stations held in AppDelegate.
	 */
	public void stationsByState(ArrayList<Weather> stations){
		ArrayList<State> statesArray = new ArrayList<State>();
		for(int i = 0; i < stations.size(); i++) {
			Weather station = stations.get(i);
			Boolean append = false;
			State state = station.getState();
			if(statesArray.size() > 0) {
				for(int j = 0; j < statesArray.size(); j++) {
					State categoryState = statesArray.get(j);
					if(categoryState.getStateAbbrv().equals(station.getState().getStateAbbrv())) {
						append = true;
						state = categoryState;
					}
				}
			}
			if(!append) {
				state.setStations(new ArrayList<Weather>());
				state.getStations().add(station);
				statesArray.add(state);
			} else {
				state.getStations().add(station);
			}
		}
		appDelegate.setStations(statesArray);
	}

}
