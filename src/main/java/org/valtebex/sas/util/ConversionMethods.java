/*
 * Converts screen measures between dip and pixels, using the display density of the context passed
 * to the constructor, and converts physical quantities such as temperature, area, distance, speed
 * and length with fixed factors. The static convertDpToPixel takes its own context and needs no
 * instance. The other methods need only their argument, and most are a single arithmetic formula
 * on boxed Double values.
 */
package org.valtebex.sas.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ConversionMethods {

	Context mContext;
	
	public ConversionMethods(Context context){
        this.mContext = context;
    }
	
	public Double getDensity(){
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		Double density = (double) metrics.density;
		return density;
	}
	
	public Integer convertDiptoPixel(Integer dip) { 
		Double density = getDensity();
		// Adding 0.5 before intValue truncates rounds a positive result to the nearest pixel, e.g.
		// 3 dip at density 1.5 gives 4.5 + 0.5 = 5.0, so 5.
		Double value = dip * density + 0.5;
		return value.intValue(); 
	}
	
	public Integer convertPixeltoDip(Integer pixels) { 
		Double density = getDensity();
		// Divides, then adds 0.5 before truncating, so the result rounds to the nearest dip, e.g.
		// 15 px at density 1.5 gives 10 + 0.5 = 10.5, so 10.
		Double value = pixels / density + 0.5;
		return value.intValue();
	}
	
	public Double celciusToFahrenheit(Double celcius){
		// Evaluated left to right on a Double, so 9/5 is never integer division, e.g. 100 gives
		// 900 / 5 + 32 = 212.
		return (celcius * 9/5) + 32;
	}
	
	public Double fahrenheitToCelcius(Double fahrenheit){
		// Dividing by 1.8 undoes the 9/5 factor, e.g. 212 gives 180 / 1.8 = 100.
		return (fahrenheit - 32) / 1.8;
	}
	
	public Double hectareToAcre(Double hectare){
		return (hectare * 2.47105);
	}
	
	public Double acreToHectare(Double acre){
		return (acre * 0.404686);
	}
	
	public Double milesToKilometers(Double miles){
	    return (miles * 1.609344);
	}
	
	public Double kilometersToMiles(Double km){
		return (km / 1.609344);
	}
	
	public Double metersToKilometers(Double meter){
		return (meter / 1000);
	}

	public Double metersPerSecondToKilometersPerHour(Double mps){
		// Multiplying by 3600 and dividing by 1000 scales by 3.6, e.g. 10 m/s gives 36 km/h.
		return (mps * (3600) / 1000);
	}

	public Double metersPerSecondToMilesPerHour(Double mps){
		// 10 m/s gives 36000 / 1609.344, about 22.37.
		return (mps * (3600) / 1609.344);
	}

	public Double milimetersToInches(Double mm) {
		return (mm / 25.4);
	}
	
	public Double inchesToMilimeters(Double in) {
		return (in * 25.4);
	}
	
	public Double mean(Double min, Double max) {
		return ( (min + max) / 2 );
	}

	public Double squaredMetersToHectare(Double v){
		return v * 0.0001;
	}

	public Float doubleToFloat(double value) { return (float) value; }

	public static float convertDpToPixel(float dp, Context context){
		Resources resources = context.getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		// Scales against a 160 dpi baseline and returns an unrounded float, e.g. 10 dp at 240 dpi
		// gives 15.0, unlike convertDiptoPixel, which rounds to an integer.
		float px = dp * (metrics.densityDpi / 160f);
		return px;
	}
	
}
