/*
 * Runnable that carries a rate value and a limit and, while one of the activity's auto flags stays
 * set, moves the value one step toward that limit every 50 ms. It does this by posting a new copy
 * of itself that holds the updated value. Each step rounds to two places and clamps at the limit.
 * It then writes the result into the stepper item, the activity's rateValue, the product dose and
 * the label. Clearing the flag when the button is released ends the chain.
 */
package org.valtebex.sas.view_controllers;

import android.widget.TextView;

import java.text.DecimalFormat;

import org.valtebex.sas.list_setup.ListItemStepper;

class RateRepeatUpdater implements Runnable {
    final SelectProductRateViewController activity;
    final ListItemStepper listItemStepper;
    Double value;
    Double valueLimit;
    TextView title;
    DecimalFormat df;

    public RateRepeatUpdater(SelectProductRateViewController activity, Double value, Double valueLimit, TextView title, ListItemStepper listItemStepper) {
        this.activity = activity;
        this.listItemStepper = listItemStepper;
        this.value = value;
        this.valueLimit = valueLimit;
        this.title = title;
        // Prints up to three decimals and drops trailing zeros, so 2.50 shows as 2.5.
        this.df = new DecimalFormat("##.###");
    }

    @Override
    public void run() {
        if(activity.mAutoIncrement){

            value = SelectProductRateViewController.round(value, 2);

            // Steps only while below the limit, then clamps to it: limit 10, step 3, start 9
            // gives 10.
            if (value < valueLimit) {
                value = value + listItemStepper.getStepValue();
                if (value > valueLimit) {
                    value = valueLimit;
                }
                listItemStepper.setValue(value);
                activity.rateValue = value;
                title.setText(df.format(value) + " " + listItemStepper.getUnity());
                activity.productSelected.getDose().setValue(value);
            }
            // Reposts even after the limit is reached, so the chain keeps idling until the flag is
            // cleared.
            activity.repeatUpdateHandler.postDelayed( new RateRepeatUpdater(activity, value, valueLimit, title, listItemStepper ), 50 );
        }
        else if( activity.mAutoDecrement){

            value = SelectProductRateViewController.round(value, 2);

            if (value > valueLimit) {
                value = value - listItemStepper.getStepValue();
                if (value < valueLimit) {
                    value = valueLimit;
                }
                listItemStepper.setValue(value);
                activity.rateValue = value;
                title.setText(df.format(value) + " " + listItemStepper.getUnity());
                activity.productSelected.getDose().setValue(value);
            }

            activity.repeatUpdateHandler.postDelayed( new RateRepeatUpdater(activity, value,  valueLimit, title, listItemStepper), 50 );
        }
    }
}
