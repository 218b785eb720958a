/*
 * Turns model values such as numbers, risk and action codes, dates, dose ranges, product lists and
 * hourly forecasts into display text, colors and dose settings. Text comes from string resources
 * through the stored Context. Shared settings come from the AppDelegate singleton: null
 * placeholders, colors, grading limits, conditions, products and date or precision patterns.
 * setUnits writes several of those patterns and units into the delegate. setProductDose chains the
 * small dose helpers, and the sorting helpers reorder the caller's list in place and return that
 * same list.
 */
package org.valtebex.sas.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.valtebex.sas.R;
import org.valtebex.sas.model.Disease;
import org.valtebex.sas.model.DiseaseRecommendation;
import org.valtebex.sas.model.DiseaseSimulation;
import org.valtebex.sas.model.Dose;
import org.valtebex.sas.model.Group;
import org.valtebex.sas.model.HourlyForecast;
import org.valtebex.sas.model.Notification;
import org.valtebex.sas.model.NotificationSection;
import org.valtebex.sas.model.Product;
import org.valtebex.sas.model.ProductSprayed;
import org.valtebex.sas.model.Recommended;
import org.valtebex.sas.model.Restriction;
import org.valtebex.sas.model.SprayCondition;
import org.valtebex.sas.model.Station;
import org.valtebex.sas.model.Tuple;

/**
 * Each instance keeps the Context used for every resource lookup and its own DateMethods helper;
 * all other state it reads or writes lives in the shared delegate.
 */
public class DescriptionMethods {

    /**
     * Fetched once when the instance is built; read for placeholders, colors, limits and patterns,
     * and written by setUnits, so changes made through it are seen by every other holder of the
     * delegate.
     */
    AppDelegate appDelegate = AppDelegate.getInstance();

    /**
     * Must be non-null before any method that looks up a string resource is called.
     */
    Context mContext;

    /**
     * Used to format dates with the delegate's patterns, to count days between dates and to add
     * days.
     */
    DateMethods dateMethods;

    /**
     * The delegate field is already set by its initializer when this body runs; only the Context
     * and date helper are filled here.
     */
    public DescriptionMethods(Context context){
        mContext = context;
        dateMethods = new DateMethods();
    }

    /**
     * US symbols with '.' as the decimal mark keep the output independent of the device locale, so
     * 3.456 with "#.##" gives "3.46" everywhere; a null value returns the delegate's null
     * placeholder unchanged.
     */
    public String setDescriptionDouble (Double doubleValue, String numberFormat){
        String value = appDelegate.nullValueDescription;
        if(doubleValue != null){
            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
            symbols.setDecimalSeparator('.');
            DecimalFormat df = new DecimalFormat(numberFormat, symbols);
            value = df.format(doubleValue);
            return value;
        }
        return value;
    }

    /**
     * Counts the characters after the dot in the Double's string form: 2.5 gives 1, 0.25 gives 2,
     * and a whole 3.0 still gives 1 because it prints as "3.0"; values printed in exponent form
     * count the exponent too, so 1.0E7 gives 3; null gives 0.
     */
    public Integer setCharactersAfterDotCount (Double doubleValue){
        if(doubleValue != null){
            String doubleText = String.format("%s", doubleValue);
            Integer count = 0;
            char[] sequence = doubleText.split("\\.")[1].toCharArray();
            count = sequence.length;
            return count;
        }
        return 0;
    }

    /**
     * Returns the last character of the Double's string form, so 0.25 gives "5" and 3.0 gives "0";
     * the dose stepper uses it to spot steps of five hundredths.
     */
    public String setLastDigit (Double doubleValue){
        String doubleText = String.format("%s", doubleValue);
        String digit = doubleText.substring(doubleText.length() - 1);
        return digit;
    }

    /**
     * Splits at the first single space only, so text starting with a space yields an empty string.
     */
    public String getFirstWord (String word){
        int index = word.indexOf(' ');
        if (index > -1) { // Check if there is more than one word.
            return word.substring(0, index); // Extract first word.
        } else {
            return word; // Text is the first word itself.
        }
    }

    /**
     * Lowercases, trims and collapses repeated spaces, then capitalizes each word, so "RIO  DE
     * janeiro" becomes "Rio de Janeiro"; empty or blank input leaves one empty word and substring
     * then throws.
     */
    public String capitalizeEachWord(String str) {
        String result = "";
        str = str.toLowerCase();
        str = str.trim();
        str = str.replaceAll(" +", " "); // Remover espaços duplicados
        String[] words = str.split(" ");
        for (int i=0; i<words.length; i++) {
            String word = words[i];
            if (i == 0) {
                result = word.substring(0, 1).toUpperCase() + word.substring(1);
            } else {
                // The connectives stay lowercase only after the first word; a leading "de" is
                // still capitalized by the branch above.
                if(word.equals("de") || word.equals("do") || word.equals("da") || word.equals("dos") || word.equals("das")){
                    result = result + " " + word;
                }else{
                    result = result + " " + word.substring(0, 1).toUpperCase() + word.substring(1);
                }
            }
        }
        return result;
    }

    /**
     * Joins the strings with the separator between them; an empty list gives "".
     */
    public String componentsJoinedByString(ArrayList<String> arrString, String separator){
        final StringBuilder result = new StringBuilder();
        final int length = arrString.size();
        // Writing the first item before the loop puts the separator only between items, so
        // ["a","b","c"] with ", " gives "a, b, c".
        if (length > 0) result.append(arrString.get(0));
        for(int i = 1; i < length; i++) {
            result.append(separator);
            result.append(arrString.get(i));
        }
        return result.toString();
    }

    /**
     * Each remaining word adds its first character. A title or connective leaves a space in its
     * place, so the words around it stay apart; runs of spaces split as one.
     */
    public String getFirstLetters(String text){
        // A connective matches only with a space on each side, so "Rio de Janeiro" becomes "Rio
        // Janeiro" and yields "RJ"; a connective at the very start or end of the text stays and
        // adds its letter.
        text = text.replaceAll("\\bDr. |Dra. | de | da | do | di | du | des | das | dos | dis | dus\\b", " ").trim();
        String[] originalWords = text.split(" +");
        String firstLetters = "";
        for(String str : originalWords) {
            // Blank text splits into one empty word, and charAt(0) then throws.
            firstLetters += str.charAt(0);
        }
        return firstLetters;
    }

    /**
     * Removes every literal occurrence, not a pattern match, so "1,000" with "," gives "1000".
     */
    public String replaceString (String s, String stringToReplace){
        return s.replace(stringToReplace, "");
    }

    /**
     * Takes milliseconds since the epoch and returns a Date for the same instant; a null value
     * throws when unboxed.
     */
    public Date timeStampToDate(Long timeStamp){
        java.sql.Timestamp ts = new java.sql.Timestamp(timeStamp);
        Date date = new java.util.Date(ts.getTime());
        return date;
    }

    /**
     * Stores fixed imperial units, month-first date patterns and precision patterns in the shared
     * delegate; the precision patterns drop trailing zeros, so 0.50 with "#.##" prints "0.5" and
     * 0.4 with "#" prints "0".
     */
    public void setUnits(){

        // The country is read, but imperial units are applied for every country
        String countryToCheckStandardUnit = Locale.getDefault().getISO3Country();

        //VELOCIDADE
        appDelegate.setSpeedUnit(mContext.getString(R.string.mph));

        //CHUVA
        appDelegate.setRainUnit(mContext.getString(R.string.in));

        //TEMPERATURA
        appDelegate.setTemperatureUnit(mContext.getString(R.string.f));

        //Chill 0 to 7
        appDelegate.setChill07Unit(mContext.getString(R.string.between_zero_and_seven_f));

        //Chill < 7
        appDelegate.setChill7Unit(mContext.getString(R.string.smaller_than_seven_f));


        //Area
        appDelegate.setAreaUnit(mContext.getString(R.string.acre));


        //Distance
        appDelegate.setDistanceUnit(mContext.getString(R.string.miles));


        //DATE FORMATS
        appDelegate.setDateFormat("MM/dd/yyyy");
        // HH in the hour pattern means a 24-hour clock, so 2 PM prints as 14:00.
        appDelegate.setDateFormatHour("MM/dd/yyyy HH:mm");
        appDelegate.setDateFormatMonthDay("MM/dd");


        //PRECISIONS
        //Rain
        appDelegate.setPrecisionFormatTwo("#.##");
        //Gdd Base
        appDelegate.setPrecisionFormatZero("#");
        //Temp
        appDelegate.setPrecisionFormatOne("#.#");


    }

    /**
     * Maps the one-letter codes H, M and L to risk labels; any other code, including an empty one,
     * gives the no-data label, and a null code throws in the switch.
     */
    public String setDescriptionRisk(String value){
        switch(value) {
            case "H":
                return mContext.getString(R.string.high_risk);
            case "M":
                return mContext.getString(R.string.moderate_risk);
            case "L":
                return mContext.getString(R.string.low_risk);
            default:
                return mContext.getString(R.string.no_data_available);
        }
    }

    /**
     * Spaces are removed from the new entry, so " Leaf spot " is added as "Leafspot". A null or
     * empty list is replaced by a new list only when there is text to add, so callers must keep
     * the returned list; with nothing to add the input list, possibly null, comes back as is.
     */
    public ArrayList<String> setDescriptionTarget(ArrayList<String> target, String targetToAdd){
        String targetDescription = null;
        if(targetToAdd != null){
            targetDescription = targetToAdd.replaceAll(" ", "");
        }
        if(target != null && target.size() > 0){
            if(targetDescription != null && !targetDescription.trim().isEmpty() && targetDescription.length() > 0){
                target.add(targetDescription);
            }
        }else{
            if(targetDescription != null && !targetDescription.trim().isEmpty() && targetDescription.length() > 0){
                target = new ArrayList<>();
                target.add(targetDescription);
            }
        }

        return target;
    }

    /**
     * Builds "rate unit per" with single spaces; with a general pattern of "#.##", 1.5, "oz" and
     * "per acre" give "1.5 oz per acre", and a null rate puts the null placeholder in place of the
     * number.
     */
    public String setDescriptionProductRate(Double rate, String unit, String perString){
        String cleanUnit = unit;
        String value;
        if(rate != null){
            value = setDescriptionDouble(rate, appDelegate.getPrecisionFormatGeneral()) + " " + cleanUnit + " " + perString;
        }else{
            value = appDelegate.getNullValueDescription() + " " + cleanUnit + " " + perString;
        }
        return value;
    }

    /**
     * Disease names are joined with a bullet between spaces; with no known disease the text is
     * empty.
     */
    public String setDescriptionProductsDisease(ArrayList<Recommended> products){
        ArrayList<String> arrString = new ArrayList();
        for(int i = 0; i < products.size(); i++)
        {
            Recommended productTmp = products.get(i);
            // Items without a disease are skipped, but the same disease on two items appears
            // twice.
            if(productTmp.getDisease() != null){
                arrString.add(productTmp.getDisease().getName());
            }
        }
        String concatSring = componentsJoinedByString(arrString, " \u2022 ");
        return concatSring;
    }

    /**
     * An empty ingredient list gives "".
     */
    public String setDescriptionActiveIngredients(ArrayList<String> activeIngredients){
        ArrayList<String> arrString = new ArrayList();
        for(int i = 0; i < activeIngredients.size(); i++)
        {
            // Items are joined as given, so ["a","b"] gives "a, b"; a null list throws.
            arrString.add(activeIngredients.get(i));
        }
        String concatSring = componentsJoinedByString(arrString, ", ");
        return concatSring;
    }

    /**
     * When minRate is present it is returned unchanged; otherwise maxRate is doubled and rounded
     * up, so 1.3 gives ceil(2.6) = 3.0, and both null give 0.0.
     */
    public Double setDescriptionProductRateMaxValue(Double minRate, Double maxRate){
        Double value = 0.0;
        if(minRate == null){
            if(maxRate != null){
                value = Math.ceil(maxRate * 2);
            }
        }else{
            value = minRate;
        }

        return value;
    }

    /**
     * Appends the singular group label and the code for one restriction, or the plural label with
     * "A, B and C" for several. An empty list reaches the several branch and throws on get(-1).
     */
    public String setDescriptionSprayProductRestricted(String text, ArrayList<String> restrictions){
        // The copy lets the last code be removed for the "and" join without changing the caller's
        // list.
        ArrayList<String> arrString = new ArrayList();
        for(int i = 0; i < restrictions.size(); i++)
        {
            arrString.add(restrictions.get(i));
        }
        if(arrString.size() == 1){
            String lastValue = arrString.get(0);
            String newText = text + " " + mContext.getString(R.string.Group) + " " + lastValue;
            return newText;
        }else{
            String lastValue = arrString.get(arrString.size() - 1);
            arrString.remove(arrString.size() - 1);

            String concatSring = componentsJoinedByString(arrString, ", ");
            String newText = text + " " + mContext.getString(R.string.Groups) + " " + concatSring + " " + mContext.getString(R.string.and) + " " +lastValue;
            return newText;
        }
    }

    /**
     * When minRate is present it is returned unchanged; otherwise maxRate is halved and rounded
     * down, so 3.0 gives floor(1.5) = 1.0, and both null give 0.0.
     */
    public Double setDescriptionProductRateMinValue(Double minRate, Double maxRate){
        Double value = 0.0;
        if(minRate == null){
            if(maxRate != null){
                value = Math.floor(maxRate / 2);
            }
        }else{
            value = minRate;
        }

        return value;
    }

    /**
     * Sorts the caller's list in place by String order, which is case-sensitive, so "B" comes
     * before "a".
     */
    public ArrayList<String> orderSprayRestrictionsByCode(ArrayList<String> codes){
        Collections.sort(codes, new Comparator<String>() {
            public int compare(String type1, String type2) {
                return type1.compareTo(type2);
            }

        });
        return codes;
    }

    /**
     * The arguments are compared in reverse, so the newest section comes first; a null date
     * throws.
     */
    public ArrayList<NotificationSection> orderSectionNotificationsByDate(ArrayList<NotificationSection> notificationsSections){
        Collections.sort(notificationsSections, new Comparator<NotificationSection>() {
            public int compare(NotificationSection notificationsSection1, NotificationSection notificationsSection2) {
                return notificationsSection2.getDate().compareTo(notificationsSection1.getDate());
            }
        });
        return notificationsSections;
    }

    /**
     * Oldest notification first; Collections.sort is stable, so equal dates keep their prior
     * order.
     */
    public ArrayList<Notification> orderNotificationsByDate(ArrayList<Notification> notifications){
        Collections.sort(notifications, new Comparator<Notification>() {
            public int compare(Notification notification1, Notification notification2) {
                return notification1.getDate().compareTo(notification2.getDate());
            }
        });
        return notifications;
    }

    /**
     * Ascending by disease name; a notification with no disease throws.
     */
    public ArrayList<Notification> orderNotificationsByDisease(ArrayList<Notification> notifications){
        Collections.sort(notifications, new Comparator<Notification>() {
            public int compare(Notification notification1, Notification notification2) {
                return notification1.getDisease().getName().compareTo(notification2.getDisease().getName());
            }
        });
        return notifications;
    }

    /**
     * Orders the risk codes alphabetically, so H, L and M come in that order, which is not their
     * severity order.
     */
    public ArrayList<Notification> orderNotificationsByRiskAbbrv(ArrayList<Notification> notifications){
        Collections.sort(notifications, new Comparator<Notification>() {
            public int compare(Notification notification1, Notification notification2) {
                return notification1.getDiseaseSimulation().getRiskAbbrv().compareTo(notification2.getDiseaseSimulation().getRiskAbbrv());
            }
        });
        return notifications;
    }

    /**
     * Ascending by name with case-sensitive String order; a null name throws.
     */
    public ArrayList<Station> orderStationsByName(ArrayList<Station> stations){
        Collections.sort(stations, new Comparator<Station>() {
            public int compare(Station station1, Station station2) {
                return station1.getName().compareTo(station2.getName());
            }
        });
        return stations;
    }

    /**
     * Picks the dose step from the value's decimals: 2.5 gives 0.1, 0.25 gives 0.05 because it
     * ends in 5, and 0.12 gives 0.01; 0.125, with three decimals, and null both fall back to 0.1.
     */
    public Double setProductDoseStepper(Double actualDose){
        if(actualDose != null){
            Integer charactersAfterDotCount = setCharactersAfterDotCount(actualDose);
            String lastDigit = setLastDigit(actualDose);

            switch (charactersAfterDotCount) {
                case 1:
                    return 0.1;
                case 2:
                    if(lastDigit.equals("5")){
                        return 0.05;
                    }else{
                        return 0.01;
                    }
                default:
                    return 0.1;
            }
        }else {
            return 0.1;
        }
    }

    /**
     * Decimal places shown for the dose: one or two match the value's digits, while three or more
     * give 0, so 0.125 shows 0 decimals; null gives 1.
     */
    public Integer setProductDoseDecimals(Double actualDose){
        if(actualDose != null){
            Integer charactersAfterDotCount = setCharactersAfterDotCount(actualDose);

            switch (charactersAfterDotCount) {
                case 1:
                    return 1;
                case 2:
                    return 2;
                default:
                    return 0;
            }
        }else {
            return 1;
        }
    }

    /**
     * A missing maximum falls back to the delegate's maximum dose.
     */
    public Double setProductDoseMax(Double product_rate_max_value){
        if(product_rate_max_value == null){
            return appDelegate.getDoseMaximumValue();
        }else{
            return product_rate_max_value;
        }
    }

    /**
     * A missing minimum falls back to the delegate's minimum dose.
     */
    public Double setProductDoseMin(Double product_rate_min_value){
        if(product_rate_min_value == null){
            return appDelegate.getDoseMinimumValue();
        }else{
            return product_rate_min_value;
        }
    }

    /**
     * With no value, a max that differs from the delegate's maximum is used as the value;
     * otherwise the delegate's default dose applies. A given value is always returned unchanged.
     */
    public Double setProductDoseValue(Double product_rate_value, Double product_rate_max_value){
        if(product_rate_value == null){
            if(appDelegate.getDoseMaximumValue() != product_rate_max_value){
                return product_rate_max_value;
            }else{
                return appDelegate.getDoseDefaultValue();
            }
        }else{
            return product_rate_value;
        }
    }

    /**
     * A missing unit falls back to the delegate's default dose unit.
     */
    public String setProductUnitValue(String product_rate_unit_value){
        if(product_rate_unit_value == null){
            return appDelegate.getDoseDefaultUnit();
        }else{
            return product_rate_unit_value;
        }
    }

    /**
     * Builds a new Dose and never writes to the one passed in. Max, min and unit are resolved
     * first because the value step reads the resolved max. Stepper and decimals come last because
     * they are derived from the resolved value.
     */
    public Dose setProductDose(Dose dose){
        Dose newDose = new Dose();
        if(dose != null){
            //max
            newDose.setMax(setProductDoseMax(dose.getMax()));
            newDose.setMin(setProductDoseMin(dose.getMin()));
            newDose.setUnit(setProductUnitValue(dose.getUnit()));


            // The value is set only when the input has a max or a value. Because the resolved max
            // is passed, a dose with a value but no max compares against the delegate's maximum.
            // With neither, the value stays at whatever Dose holds by default.
            if(dose.getMax() != null || dose.getValue() != null){
                //value
                newDose.setValue(setProductDoseValue(dose.getValue(), newDose.getMax()));
            }

            //Stepper
            newDose.setStepperValue(setProductDoseStepper(newDose.getValue()));

            //decimals
            newDose.setDecimals(setProductDoseDecimals(newDose.getValue()));
        }else{
            //max
            newDose.setMax(setProductDoseMax(null));
            // With no input dose, all three fields take the delegate defaults, and the stepper and
            // decimals are derived from the new Dose's own value.
            newDose.setMin(setProductDoseMin(null));
            newDose.setUnit(setProductUnitValue(null));
            //Stepper
            newDose.setStepperValue(setProductDoseStepper(newDose.getValue()));

            //decimals
            newDose.setDecimals(setProductDoseDecimals(newDose.getValue()));
        }

        return newDose;

    }

    /**
     * The singular label is used only for exactly 1; perString is appended with no space, so it
     * must carry its own; a null count throws when unboxed.
     */
    public String setDescriptionApplication(Integer value, String perString){
        String application = mContext.getString(R.string.applications);
        if(value == 1){
            application = mContext.getString(R.string.application);
        }

        if(value != 1){
            return value + " " + application + perString;
        }else{
            return value + " " + application + perString;
        }
    }

    /**
     * Same as setDescriptionApplication, except counts other than 1 use the
     * consecutive-applications label.
     */
    public String setDescriptionConsecutiveApplication(Integer value, String perString){
        String application = mContext.getString(R.string.consecutive_applications);
        if(value == 1){
            application = mContext.getString(R.string.application);
        }

        if(value != 1){
            return value + " " + application + perString;
        }else{
            return value + " " + application + perString;
        }
    }

    /**
     * Zero returns the same-day label alone and ignores the suffix; 1 uses the singular day label;
     * every other count, negatives included, uses the plural, so 3 gives "3 " plus the days label
     * plus the suffix.
     */
    public String setDescriptionDays(Integer value, String string){
        String valueDescription;
        switch(value) {
            case 0:
                valueDescription = mContext.getString(R.string.same_day);
                return valueDescription;
            case 1:
                valueDescription = value + " " + mContext.getString(R.string.day) + string;
                return valueDescription;
            default:
                valueDescription = value + " " + mContext.getString(R.string.days) + string;
                return valueDescription;
        }
    }

    /**
     * Zero returns the bare hour label with no number or suffix; 1 uses the singular with the
     * number; other counts use the plural.
     */
    public String setDescriptionHours(Integer value, String string){
        String valueDescription;
        switch(value) {
            case 0:
                valueDescription = mContext.getString(R.string.hour);
                return valueDescription;
            case 1:
                valueDescription = value + " " + mContext.getString(R.string.hour) + string;
                return valueDescription;
            default:
                valueDescription = value + " " + mContext.getString(R.string.hours) + string;
                return valueDescription;
        }
    }

    /**
     * Joins group codes as "group A" or "groups A, B and C" using the lowercase labels; a null or
     * empty list gives "".
     */
    public String setDescriptionGroups(ArrayList<Group> groups){
        if(groups != null && groups.size() > 0) {
            ArrayList<String> arrString = new ArrayList();
            for(int i = 0; i < groups.size(); i++)
            {
                Group group = groups.get(i);
                arrString.add(group.getCode());
            }

            String newText;
            // The list is local, so removing the last code for the "and" join leaves the caller's
            // groups untouched.
            if(arrString.size() == 1){
                String lastValue = arrString.get(0);
                newText = mContext.getString(R.string.group) + " " +lastValue;
                return newText;
            }else{
                String lastValue = arrString.get(arrString.size() - 1);
                arrString.remove(arrString.size() - 1);

                String concatSring = componentsJoinedByString(arrString, ", ");
                newText = mContext.getString(R.string.groups) + " " +concatSring + " " + mContext.getString(R.string.and) + " " + lastValue;
                return newText;
            }
        }else{
            return "";
        }
    }

    /**
     * Scans every recommended entry whose disease id matches. The first match sets the mobility,
     * and later matches overwrite it unless it already equals the systemic resource text. So
     * [contact, systemic, contact] yields systemic, while the last match wins otherwise. With no
     * match it returns null.
     */
    public String setRecommendationMobility(Disease disease, ArrayList<Product> products){
        String mobility = null;
        for(int i = 0; i < products.size(); i++)
        {
            Product product = products.get(i);
            if(product.getRecommended() != null){
                for(int i2 = 0; i2 < product.getRecommended().size(); i2++)
                {
                    Recommended recommended = product.getRecommended().get(i2);
                    if(disease.getDiseaseId().equals(recommended.getDisease().getDiseaseId())){
                        if(mobility == null){
                            mobility = recommended.getMobility();
                        }else{
                            // The check compares against the localized resource string, so a
                            // mobility value stays fixed only when its text equals that string
                            // exactly.
                            if(!mobility.equals(mContext.getString(R.string.systemic))){
                                mobility = recommended.getMobility();
                            }
                        }
                    }
                }
            }
        }
        return mobility;
    }

    /**
     * Maps action codes S, Q, N, L, NA and CE to labels; any unknown code gets the same label as
     * N, and a null code throws.
     */
    public String setDescriptionAction(String action){
        String actionDescription;
        switch(action) {
            case "S":
                actionDescription = mContext.getString(R.string.spray_fungicide);
                return actionDescription;
            case "Q":
                actionDescription = mContext.getString(R.string.answer_questionnaire);
                return actionDescription;
            case "N":
                actionDescription = mContext.getString(R.string.no_spray_needed);
                return actionDescription;
            case "L":
                actionDescription = mContext.getString(R.string.low_infection_risk);
                return actionDescription;
            case "NA":
                actionDescription = mContext.getString(R.string.no_disease_simulation);
                return actionDescription;
            case "CE":
                actionDescription = mContext.getString(R.string.connection_error_label);
                return actionDescription;
            default:
                actionDescription = mContext.getString(R.string.no_spray_needed);
                return actionDescription;
        }
    }

    /**
     * S is red, Q is orange, NA is light gray, and N, L, CE and any unknown code are green.
     */
    public Integer setColorAction(String action){
        switch(action) {
            case "S":
                return appDelegate.getDefaultRedColor();
            case "Q":
                return appDelegate.getDefaultOrangeColor();
            case "N":
                return appDelegate.getDefaultGreenColor();
            case "L":
                return appDelegate.getDefaultGreenColor();
            case "NA":
                return appDelegate.getDefaultLightGrayColor();
            default:
                return appDelegate.getDefaultGreenColor();
        }
    }

    /**
     * The label depends only on the current risk code: H, M and L each map to one string, and
     * anything else or a missing simulation gives "". A present simulation with a null code throws
     * at equals.
     */
    public String setDescriptionAnthracnose(DiseaseSimulation anthracnose, DiseaseSimulation previousAnthracnose){
        String anthracnoseDescription = "";
        String previousAnthracnoseDescription = null;
        String anthracnoseDescriptionLabel = "";
        if(anthracnose != null){
            anthracnoseDescription = anthracnose.getRiskAbbrv();
        }

        if(previousAnthracnose != null && previousAnthracnose != null){
            previousAnthracnoseDescription = previousAnthracnose.getRiskAbbrv();
        }

        if(anthracnoseDescription.equals("H")){
            anthracnoseDescriptionLabel = mContext.getString(R.string.high_anthracnose);
        }else if(anthracnoseDescription.equals("M")){
            anthracnoseDescriptionLabel = mContext.getString(R.string.moderate_anthracnose);
            if(previousAnthracnoseDescription != null){
                if(!anthracnoseDescription.equals(previousAnthracnoseDescription)){
                    anthracnoseDescriptionLabel = mContext.getString(R.string.moderate_anthracnose);
                }
            }
        }else if(anthracnoseDescription.equals("L")){
            anthracnoseDescriptionLabel = mContext.getString(R.string.low_anthracnose);
        }
        return anthracnoseDescriptionLabel;
    }

    /**
     * Same mapping as setDescriptionAnthracnose with the botrytis labels: only the current code
     * picks the label, and unmatched or missing input gives "".
     */
    public String setDescriptionBotrytis(DiseaseSimulation botrytis, DiseaseSimulation previousBotrytis){
        String botrytisDescription = "";
        String previousBotrytisDescription = null;
        String botrytisDescriptionLabel = "";
        if(botrytis != null){
            botrytisDescription = botrytis.getRiskAbbrv();
        }

        if(previousBotrytis != null && previousBotrytis != null){
            previousBotrytisDescription = previousBotrytis.getRiskAbbrv();
        }

        if(botrytisDescription.equals("H")){
            botrytisDescriptionLabel = mContext.getString(R.string.high_botrytis);
        }else if(botrytisDescription.equals("M")){
            botrytisDescriptionLabel = mContext.getString(R.string.moderate_botrytis);
            if(previousBotrytisDescription != null){
                if(!previousBotrytisDescription.equals(botrytisDescription)){
                    botrytisDescriptionLabel = mContext.getString(R.string.moderate_botrytis);
                }
            }
        }else if(botrytisDescription.equals("L")){
            botrytisDescriptionLabel = mContext.getString(R.string.low_botrytis);
        }
        return botrytisDescriptionLabel;
    }

    /**
     * Builds the infection-risk label followed by the risk times joined with "and", or the label
     * alone when there are no times. A date on a day already listed shows only its hour. A first
     * date yesterday or today is phrased that way, and older dates are shown by month and day.
     * status must not be null.
     */
    public String setInfectionRiskObserved(DiseaseSimulation riskCurrentCondition, DiseaseSimulation riskPreviousCondition, String status){
        Calendar calendar = Calendar.getInstance();

        String dateStringComplete = null;
        Boolean hoursRep = false;
        ArrayList<Date> arrDates = new ArrayList<Date>();
        // With status N, times are listed only when both simulations exist and neither is low
        // risk; any other status lists whatever dates setInfectionRiskDate finds.
        if(status.equals("N")){
            if(riskCurrentCondition != null && riskPreviousCondition !=null){
                if(!riskCurrentCondition.getRiskAbbrv().equals("L") && !riskPreviousCondition.getRiskAbbrv().equals("L")){
                    arrDates = setInfectionRiskDate(riskCurrentCondition, riskPreviousCondition);
                }
            }
        }else{
            arrDates = setInfectionRiskDate(riskCurrentCondition, riskPreviousCondition);
        }

        if(arrDates != null && arrDates.size() > 0){
            ArrayList<String> textDates = new ArrayList<String>();
            ArrayList<String> textDatesDays = new ArrayList<String>();
            for(int i = 0; i < arrDates.size(); i++)
            {
                Date dateValue = arrDates.get(i);
                // A day already in the list means this entry shows only the time; two times on the
                // same day read as "<day phrase> <time> and <time>".
                Integer hasDate = hasDateInArray(dateMethods.dateToString(dateValue, appDelegate.getDateFormat()), textDatesDays);
                hoursRep = hasDate >= 0;

                // Adding one day and testing for today means the date falls on yesterday in the
                // device's time zone.
                if(DateUtils.isToday(dateValue.getTime() + DateUtils.DAY_IN_MILLIS)){
                    String dateComplete = hoursRep ? dateMethods.dateToString(dateValue, appDelegate.getDateFormatHourShort()) : mContext.getString(R.string.Yesterday_at) + " " + dateMethods.dateToString(dateValue, appDelegate.getDateFormatHourShort());
                    textDates.add(dateComplete);
                }else if(DateUtils.isToday(dateValue.getTime())){
                    String dateComplete = hoursRep ? dateMethods.dateToString(dateValue, appDelegate.getDateFormatHourShort()) : mContext.getString(R.string.Today_at) + " " + dateMethods.dateToString(dateValue, appDelegate.getDateFormatHourShort());
                    textDates.add(dateComplete);
                }else{
                    String dateComplete;
                    // Only the first dated entry gets the "on" prefix and capitalization; later
                    // entries on new days start directly with the month and day.
                    if(textDatesDays .size() > 0){
                        dateComplete = hoursRep ? dateMethods.dateToString(dateValue, appDelegate.getDateFormatHourShort()) : dateMethods.dateToString(dateValue, appDelegate.getDateFormatMonthDay()) + " " + mContext.getString(R.string.at) + " " + dateMethods.dateToString(dateValue, appDelegate.getDateFormatHourShort());
                    }else{
                        dateComplete = hoursRep ? dateMethods.dateToString(dateValue, appDelegate.getDateFormatHourShort()) : mContext.getString(R.string.on) + " " + capitalizeEachWord(dateMethods.dateToString(dateValue, appDelegate.getDateFormatMonthDay())) + " " + mContext.getString(R.string.at) + " " + dateMethods.dateToString(dateValue, appDelegate.getDateFormatHourShort());
                    }
                    textDates.add(dateComplete);
                }
                textDatesDays .add(dateMethods.dateToString(dateValue, appDelegate.getDateFormat()));
            }
            // A list of one date has no separator, so the result is just that entry.
            dateStringComplete = componentsJoinedByString(textDates, " " + mContext.getString(R.string.and) + " ");
        }

        // Both branches add the same prefix, so the null test only decides whether a space and the
        // times follow the label.
        if(riskCurrentCondition != null && riskPreviousCondition !=null){
            dateStringComplete = dateStringComplete != null ? mContext.getString(R.string.infection_risk_observed) + " " +  dateStringComplete : mContext.getString(R.string.infection_risk_observed);
            return dateStringComplete;
        }else{
            dateStringComplete = dateStringComplete != null ? mContext.getString(R.string.infection_risk_observed) + " " + dateStringComplete : mContext.getString(R.string.infection_risk_observed);
            return dateStringComplete;
        }
    }

    /**
     * Returns the current then the previous simulation date. With both simulations present, the
     * dates are cut to the minute and merged when equal. A lone simulation gives its date as
     * stored, seconds included. No simulation gives an empty list.
     */
    public ArrayList<Date> setInfectionRiskDate(DiseaseSimulation riskCurrentCondition, DiseaseSimulation riskPreviousCondition){
        ArrayList<Date> arrayListInfectionRiskDate = new ArrayList<Date>();
        Date today = Calendar.getInstance().getTime();
        if(riskCurrentCondition != null && riskPreviousCondition !=null){
            Calendar calendarCurrentDate = Calendar.getInstance();
            calendarCurrentDate.setTime(riskCurrentCondition.getDate());
            // Seconds and milliseconds are cleared, so the two dates merge into one entry when
            // they match to the same minute.
            calendarCurrentDate.set(Calendar.SECOND, 0);
            calendarCurrentDate.set(Calendar.MILLISECOND, 0);

            Calendar calendarPreviousDate = Calendar.getInstance();
            calendarPreviousDate.setTime(riskPreviousCondition.getDate());
            calendarPreviousDate.set(Calendar.SECOND, 0);
            calendarPreviousDate.set(Calendar.MILLISECOND, 0);


            Date riskCurrentConditionDate = calendarCurrentDate.getTime();
            Date riskPreviousConditionDate = calendarPreviousDate.getTime();
            // Date.equals compares milliseconds, which is why seconds and milliseconds are zeroed
            // first.
            if(riskCurrentConditionDate.equals(riskPreviousConditionDate)){
                arrayListInfectionRiskDate.add(riskCurrentConditionDate);
            }else{
                arrayListInfectionRiskDate.add(riskCurrentConditionDate);
                arrayListInfectionRiskDate.add(riskPreviousConditionDate);
            }
        }else if(riskCurrentCondition != null){
            // Only the current simulation exists, so its date is used without truncation.
            Date riskCurrentConditionDate = riskCurrentCondition.getDate();
            arrayListInfectionRiskDate.add(riskCurrentConditionDate);
        }else if(riskPreviousCondition != null){
            Date riskPreviousConditionDate = riskPreviousCondition.getDate();
            arrayListInfectionRiskDate.add(riskPreviousConditionDate);
        }
        return arrayListInfectionRiskDate;
    }

    /**
     * The loop does not stop at a match, so it returns the last matching index, or -1 when none; a
     * null currentDate throws.
     */
    public Integer hasDateInArray(String currentDate, ArrayList<String> array_dates){
        Integer pos = -1;
        for (int i = 0; i < array_dates.size(); i++) {
            String date = array_dates.get(i);
            if (currentDate.equals(date)) {
                pos = i;
            }
        }
        return pos;
    }


    /**
     * Only 3 and 7 map to a past-days phrase; every other index gives "", never null.
     */
    public String setDespiteInfectionRiskObserved(int index){
        Calendar calendar = Calendar.getInstance();

        String dateStringComplete = null;
        Date today = new Date();
        switch (index) {
            case 3:
                dateStringComplete = mContext.getString(R.string.in_the_past_three_days);
                break;
            case 7:
                dateStringComplete = mContext.getString(R.string.in_the_past_seven_days);
                break;
            default:
                dateStringComplete = null;
                break;
        }

        dateStringComplete = dateStringComplete == null ? "" : dateStringComplete;

        return dateStringComplete;

    }

    /**
     * True only when date1 is strictly after date2; equal dates give false.
     */
    public Boolean isFirstDateGreaterThanSecond(Date date1, Date date2)
    {
        return date2.before(date1);
    }

    /**
     * Like setInfectionRiskDate but uses each recommendation's sprayed-product date and skips
     * recommendations with nothing sprayed. With both recommendations present the dates are cut to
     * the minute. With only one, its spray date is used as stored.
     */
    public ArrayList<Date> setSprayEventDate(DiseaseRecommendation riskCurrentCondition, DiseaseRecommendation riskPreviousCondition){
        ArrayList<Date> arrayListInfectionRiskDate = new ArrayList<Date>();
        Date today = Calendar.getInstance().getTime();
        if(riskCurrentCondition != null && riskPreviousCondition !=null){
            Calendar calendarCurrentDate = null;
            if(riskCurrentCondition.getProductSprayed() != null){
                calendarCurrentDate = Calendar.getInstance();
                calendarCurrentDate.setTime(riskCurrentCondition.getProductSprayed().getDate());
                calendarCurrentDate.set(Calendar.SECOND, 0);
                calendarCurrentDate.set(Calendar.MILLISECOND, 0);
            }

            Calendar calendarPreviousDate = null;
            if(riskPreviousCondition.getProductSprayed() != null){
                calendarPreviousDate = Calendar.getInstance();
                calendarPreviousDate.setTime(riskPreviousCondition.getProductSprayed().getDate());
                calendarPreviousDate.set(Calendar.SECOND, 0);
                calendarPreviousDate.set(Calendar.MILLISECOND, 0);
            }


            Date riskCurrentConditionDate = calendarCurrentDate != null ? calendarCurrentDate.getTime() : null;
            Date riskPreviousConditionDate = calendarPreviousDate != null ? calendarPreviousDate.getTime() : null;
            // A current date with no previous date, or two dates equal after clearing seconds and
            // milliseconds, gives a single entry.
            if((riskCurrentConditionDate != null && riskCurrentConditionDate.equals(riskPreviousConditionDate)) || (riskPreviousConditionDate == null && riskCurrentConditionDate != null)){
                arrayListInfectionRiskDate.add(riskCurrentConditionDate);
            }else if(riskCurrentConditionDate != null && riskPreviousConditionDate != null){
                arrayListInfectionRiskDate.add(riskCurrentConditionDate);
                arrayListInfectionRiskDate.add(riskPreviousConditionDate);
            }else if(riskCurrentConditionDate == null && riskPreviousConditionDate != null){
                arrayListInfectionRiskDate.add(riskPreviousConditionDate);
            }
        }else if(riskCurrentCondition != null){
            if(riskCurrentCondition.getProductSprayed() != null){
                Date riskCurrentConditionDate = riskCurrentCondition.getProductSprayed().getDate();
                arrayListInfectionRiskDate.add(riskCurrentConditionDate);
            }
        }else if(riskPreviousCondition != null){
            if(riskPreviousCondition.getProductSprayed() != null) {
                Date riskPreviousConditionDate = riskPreviousCondition.getProductSprayed().getDate();
                arrayListInfectionRiskDate.add(riskPreviousConditionDate);
            }
        }
        return arrayListInfectionRiskDate;
    }

    /**
     * Returns one Tuple per product: a text fragment and its note numbers. Concatenating the
     * fragments gives "A, B or C mixed with X, Y or Z". One main product gives just its name, and
     * one other product gives just the mixed-with fragment. A null restriction list, type or
     * condition throws.
     */
    public ArrayList<Tuple> setDescriptionProductRecommendation(ArrayList<Product> products, ArrayList<Product> otherProducts){
        ArrayList<Tuple> arrString = new ArrayList();
        String conditionsNames = "";
        for(Integer i = 0; i < products.size(); i++)
        {
            Product product = products.get(i);
            ArrayList<String> arrStringNotes = new ArrayList();
            for(int i2 = 0; i2 < product.getRestrictions().size(); i2++)
            {
                Restriction restriction = product.getRestrictions().get(i2);
                // Each Note restriction adds the 1-based positions of its condition in the
                // delegate's condition list, without repeats. With conditions [c1, c2, c3] and
                // notes on c3 then c1, the result is "3,1", in restriction order.
                if(restriction.getType().equals("Note")){
                    Integer count = 0;
                    for(int i3 = 0; i3 < appDelegate.getConditions().size(); i3++)
                    {
                        String condition = appDelegate.getConditions().get(i3);
                        if(restriction.getCondition().equals(condition)){
                            // If the same condition appears twice in the delegate list, both of
                            // its positions are added.
                            if(!arrStringNotes.contains(String.valueOf(count + 1))){
                                arrStringNotes.add(String.valueOf(count + 1));
                            }
                        }
                        count++;
                    }
                }
            }

            if(arrStringNotes.size() > 0){
                conditionsNames = componentsJoinedByString(arrStringNotes, ",");
            }else{
                conditionsNames = "";
            }

            String productRecommendationOne = "";
            // Index 0 is the bare name; the last index gets "or" and middle ones a comma. A single
            // product hits index 0 first, so it never gets "or".
            if(i == 0){
                productRecommendationOne = product.getName();
                arrString.add(new Tuple(productRecommendationOne, conditionsNames));
            }else if(i == (products.size() - 1)){
                productRecommendationOne = " " + mContext.getString(R.string.or) + " " + product.getName();
                arrString.add(new Tuple(productRecommendationOne, conditionsNames));
            }else{
                productRecommendationOne = ", " + product.getName();
                arrString.add(new Tuple(productRecommendationOne, conditionsNames));
            }
        }
        Integer count = 0;
        for(Integer i = 0; i < otherProducts.size(); i++)
        {

            Product product = otherProducts.get(i);
            ArrayList<String> arrStringNotes = new ArrayList();
            for(int i2 = 0; i2 < product.getRestrictions().size(); i2++)
            {
                Restriction restriction = product.getRestrictions().get(i2);
                if(restriction.getType().equals("Note")){
                    Integer count2 = 0;
                    for(int i3 = 0; i3 < appDelegate.getConditions().size(); i3++)
                    {
                        String condition = appDelegate.getConditions().get(i3);
                        if(restriction.getCondition().equals(condition)){
                            if(!arrStringNotes.contains(String.valueOf(count2 + 1))){
                                arrStringNotes.add(String.valueOf(count2 + 1));
                            }
                        }
                        count2++;
                    }
                }
            }

            if(arrStringNotes.size() > 0){
                conditionsNames = componentsJoinedByString(arrStringNotes, ",");
            }else{
                conditionsNames = "";
            }

            String productRecommendationOne = "";
            // The first other product opens with "mixed with"; the rest follow the same comma and
            // "or" rule as the main products.
            if(i == 0){
                productRecommendationOne = " " + mContext.getString(R.string.mixed_with) + " " + product.getName();
                arrString.add(new Tuple(productRecommendationOne, conditionsNames));
            }else if(i == (otherProducts.size() - 1)){
                productRecommendationOne = " " + mContext.getString(R.string.or) + " " + product.getName();
                arrString.add(new Tuple(productRecommendationOne, conditionsNames));
            }else{
                productRecommendationOne = ", " + product.getName();
                arrString.add(new Tuple(productRecommendationOne, conditionsNames));
            }
        }



        return arrString;
    }

    /**
     * Yesterday appends the full date-and-hour pattern, today only the short hour pattern, and
     * older dates " on <month/day> at <hour>" with a leading space. The yesterday and today labels
     * are joined to the time with no added space.
     */
    public String setDateTimeDescription(Date date){
        String checkDate = null;
        Calendar calendar = Calendar.getInstance();
        // Adding a day and testing for today checks whether the date was yesterday in the device's
        // time zone.
        if (DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS)) {
            checkDate = mContext.getString(R.string.yesterday_at) +  dateMethods.dateToString(date,appDelegate.getDateFormatHour());
        }else if(DateUtils.isToday(date.getTime())) {
            checkDate = mContext.getString(R.string.today_at) + dateMethods.dateToString(date,appDelegate.getDateFormatHourShort());
        }else{
            checkDate = " " + mContext.getString(R.string.on)+ " " + dateMethods.dateToString(date,appDelegate.getDateFormatMonthDay()) + " " + mContext.getString(R.string.at)  + " " + dateMethods.dateToString(date,appDelegate.getDateFormatHourShort());
        }
        return checkDate;
    }

    /**
     * Linear search of the delegate's products by productId; returns the delegate's own instance
     * at the first match, or null. A null id on the argument throws.
     */
    public Product findProduct(Product product){
        for(int i = 0; i < appDelegate.getProducts().size(); i++)
        {
            Product findedProduct = appDelegate.getProducts().get(i);
            if(product.getProductId().equals(findedProduct.getProductId())){
                return findedProduct;
            }
        }

        return null;
    }

    /**
     * Section header in upper case: yesterday, today, or "<date> - N DAYS AGO", where N comes from
     * differenceBetweenDates between now and the date.
     */
    public String sprayActionSectionDays(Date date){
        String position = "";
        Calendar calendar = Calendar.getInstance();
        TimeZone tzEST = TimeZone.getTimeZone("EST");
        calendar.setTimeZone(tzEST);

        if (DateUtils.isToday(date.getTime() + DateUtils.DAY_IN_MILLIS)) {
            position = mContext.getString(R.string.yesterday).toUpperCase();
        }else if(DateUtils.isToday(date.getTime())) {
            position = mContext.getString(R.string.today).toUpperCase();
        }else{
            Date dateOne = calendar.getTime();
            String dateText = dateMethods.dateToString(date,appDelegate.getDateFormatDayMonthYear());
            // The current instant is compared with the section date to count days for the header.
            Integer daysAgo = dateMethods.differenceBetweenDates(dateOne, date);
            position = dateText.toUpperCase() + " - " + daysAgo + " " + mContext.getString(R.string.days_ago).toUpperCase();
        }

        return position;

    }

    /**
     * Today, tomorrow or a weekday name; subtracting a day and testing for today means the date is
     * tomorrow in the device's time zone.
     */
    public String hourlyForecastSectionDays(Date date){
        String position = "";
        Calendar calendar = Calendar.getInstance();
        Date actualDate = dateMethods.datePlusDays(date, 1);


        if (DateUtils.isToday(date.getTime())) {
            position = mContext.getString(R.string.today);
        }else if(DateUtils.isToday(date.getTime() - DateUtils.DAY_IN_MILLIS)) {
            position = mContext.getString(R.string.tomorrow);
        }else{
            calendar.setTime(date);
            position = setDescriptionWeekDay(calendar.get(Calendar.DAY_OF_WEEK));
        }

        return position;

    }

    /**
     * Takes Calendar DAY_OF_WEEK numbering, Sunday 1 through Saturday 7; any other number gives
     * "".
     */
    public String setDescriptionWeekDay(Integer index){
        switch (index) {
            case 1:
                return mContext.getString(R.string.sunday);
            case 2:
                return mContext.getString(R.string.monday);
            case 3:
                return mContext.getString(R.string.tuesday);
            case 4:
                return mContext.getString(R.string.wednesday);
            case 5:
                return mContext.getString(R.string.thursday);
            case 6:
                return mContext.getString(R.string.friday);
            case 7:
                return mContext.getString(R.string.saturday);
            default:
                return "";
        }

    }

    /**
     * Grades wind, humidity, rain and temperature against the delegate's G and B limits. Each
     * factor's color is written onto the forecast passed in. The overall condition is the worst of
     * the four grades, with missing data outranking all of them.
     */
    public SprayCondition setSprayConditionForecast(HourlyForecast hourlyForecast){
        Integer indexGood = 0;
        Integer indexFair = 1;
        Integer indexBad = 2;
        // 1000 is far above the other grades, so one missing factor makes the maximum pick the
        // no-data result even when another factor is bad.
        Integer indexNull = 1000;
        Integer windSpeedCondition = indexGood;
        Integer humidityCondition = indexGood;
        Integer rainCondition = indexGood;
        Integer temperatureCondition = indexGood;

        //Ventro
        hourlyForecast.setWindSpeedConditionColor(appDelegate.getDefaultGreenColor());
        // Wind above G and below B is fair, at or above B is bad, and at or below G good. Null or
        // zero wind counts as missing, though its color stays green.
        if(hourlyForecast.getWindSpeed() != null && hourlyForecast.getWindSpeed() > 0){
            if(hourlyForecast.getWindSpeed() > appDelegate.getWindSpeedLimit().getDefaultValueG() ){
                if(hourlyForecast.getWindSpeed() < appDelegate.getWindSpeedLimit().getDefaultValueB() ){
                    hourlyForecast.setWindSpeedConditionColor(appDelegate.getDefaultOrangeColor());
                    windSpeedCondition = indexFair;
                }else{
                    hourlyForecast.setWindSpeedConditionColor(appDelegate.getDefaultRedColor());
                    windSpeedCondition = indexBad;
                }
            }
        }else{
            windSpeedCondition = indexNull;
        }


        //Umidade
        hourlyForecast.setHumidityConditionColor(appDelegate.getDefaultGreenColor());
        // Humidity is graded the other way, lower being worse: below B is bad, from B up to G
        // fair, at or above G good. Null or zero counts as missing.
        if(hourlyForecast.getHumidity() != null && hourlyForecast.getHumidity() > 0){
            if(hourlyForecast.getHumidity() < appDelegate.getHumidityLimit().getDefaultValueG() ){
                if(hourlyForecast.getHumidity() < appDelegate.getHumidityLimit().getDefaultValueB() ){
                    hourlyForecast.setHumidityConditionColor(appDelegate.getDefaultRedColor());
                    humidityCondition = indexBad;
                }else{
                    hourlyForecast.setHumidityConditionColor(appDelegate.getDefaultOrangeColor());
                    humidityCondition = indexFair;
                }
            }
        }else{
            humidityCondition = indexNull;
        }

        //RainProbability
        hourlyForecast.setRainConditionColor(appDelegate.getDefaultGreenColor());
        Double rainProbability = hourlyForecast.getRainProbability();
        // Rain has no missing case: zero is good, above G up to B is fair, and above B is bad. The
        // probability is unboxed here, so it must be present.
        if(hourlyForecast.getRainProbability() > appDelegate.getRainLimit().getDefaultValueG() ){
            if(hourlyForecast.getRainProbability() > appDelegate.getRainLimit().getDefaultValueB() ){
                hourlyForecast.setRainConditionColor(appDelegate.getDefaultRedColor());
                rainCondition = indexBad;
            }else {
                hourlyForecast.setRainConditionColor(appDelegate.getDefaultOrangeColor());
                rainCondition = indexFair;
            }
        }

        //Temperatura
        hourlyForecast.setTemperatureConditionColor(appDelegate.getDefaultGreenColor());
        // Temperature uses only upper limits, like wind. Null, zero or below-zero values count as
        // missing, so a forecast of 0 reads as no data.
        if(hourlyForecast.getTemperature() != null && hourlyForecast.getTemperature() > 0){
            if(hourlyForecast.getTemperature() > appDelegate.getTemperatureLimit().getDefaultValueG() ){
                if(hourlyForecast.getTemperature() < appDelegate.getTemperatureLimit().getDefaultValueB() ){
                    hourlyForecast.setTemperatureConditionColor(appDelegate.getDefaultOrangeColor());
                    temperatureCondition = indexFair;
                }else{
                    hourlyForecast.setTemperatureConditionColor(appDelegate.getDefaultRedColor());
                    temperatureCondition = indexBad;
                }
            }
        }else{
            temperatureCondition = indexNull;
        }

        SprayCondition sprayCondition = new SprayCondition();
        Integer[] conditions = {windSpeedCondition, humidityCondition, rainCondition, temperatureCondition};
        Integer indicator = 0;
        for (int i = 0; i < conditions.length; i++) {
            // Takes the highest grade. For example, wind fair (1), humidity good (0), rain bad (2)
            // and temperature good (0) give 2, which is bad and red.
            if (conditions[i] > indicator) {
                indicator = conditions[i];
            }
        }

        Integer worstCondition = indicator;
        switch(worstCondition){
            case 0:
                sprayCondition.setDescr(mContext.getString(R.string.good));
                sprayCondition.setColor(appDelegate.getDefaultGreenColor());
                break;
            case 1:
                sprayCondition.setDescr(mContext.getString(R.string.fair));
                sprayCondition.setColor(appDelegate.getDefaultOrangeColor());
                break;
            case 2:
                sprayCondition.setDescr(mContext.getString(R.string.bad));
                sprayCondition.setColor(appDelegate.getDefaultRedColor());
                break;
            // Any missing wind, humidity or temperature lands here, giving the delegate's null
            // placeholder and gray.
            case 1000:
                sprayCondition.setDescr(appDelegate.getNullValueDescription());
                sprayCondition.setColor(appDelegate.getGrayColor());
                break;
            default:
                sprayCondition.setDescr(mContext.getString(R.string.good));
                sprayCondition.setColor(appDelegate.getDefaultGreenColor());
        }
        return sprayCondition;
    }
}
