/*
 * Row model with three texts, a Restriction object, a tap-effect flag and a fixed R.integer type
 * ID. Unlike several sibling rows, its tap-effect flag has a setter, so callers can switch it per
 * instance.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;
import org.valtebex.sas.model.Restriction;

public class ListItemProductRateRestriction {
    String secondText;
    String thirdText;
    String fourthText;
    /**
     * Write-only from outside the package: setRestriction stores the reference, and no getter
     * returns it.
     */
    Restriction restriction;
    Boolean hideTapEffect = false;
    Integer type = R.integer.list_item_product_rate_restriction;

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public String getThirdText() {
        return thirdText;
    }

    public void setThirdText(String thirdText) {
        this.thirdText = thirdText;
    }

    public String getFourthText() {
        return fourthText;
    }

    public void setFourthText(String fourthText) {
        this.fourthText = fourthText;
    }

    public void setRestriction(Restriction restriction) {
        this.restriction = restriction;
    }

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    /**
     * Accepts a boxed Boolean, so null can be stored. getHideTapEffect then returns null, and
     * unboxing that result throws.
     */
    public void setHideTapEffect(Boolean hideTapEffect) {
        this.hideTapEffect = hideTapEffect;
    }

    public Integer getType() {
        return type;
    }
}
