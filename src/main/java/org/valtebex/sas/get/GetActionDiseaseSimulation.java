/*
 * Builds an empty action bucket for one date, stamping it with that date and with its text in the
 * app's display format, so that callers can group disease simulations by comparing that text.
 */
package org.valtebex.sas.get;

import android.content.Context;

import java.util.Date;

import org.valtebex.sas.model.ActionDiseaseSimulation;
import org.valtebex.sas.util.AppDelegate;
import org.valtebex.sas.util.DateMethods;

public class GetActionDiseaseSimulation {

    AppDelegate appDelegate = AppDelegate.getInstance();

    Context mContext;

    DateMethods dateMethods;

    public GetActionDiseaseSimulation() {

    }

    /**
     * getAction relies on the date formatter that only this constructor creates.
     */
    public GetActionDiseaseSimulation(Context context) {
        mContext = context;
        dateMethods = new DateMethods(mContext);
    }

    public ActionDiseaseSimulation getAction(Date date) {

        ActionDiseaseSimulation actionDiseaseSimulation = new ActionDiseaseSimulation();
        actionDiseaseSimulation.setDate(date);
        actionDiseaseSimulation.setDateString(dateMethods.dateToString(actionDiseaseSimulation.getDate(), appDelegate.getDateFormat()));

        return actionDiseaseSimulation;
    }

}
