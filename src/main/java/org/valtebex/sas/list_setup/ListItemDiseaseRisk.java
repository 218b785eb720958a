/*
 * Row model for a disease-risk entry whose first line is a SpannableStringBuilder, so it can carry
 * styled spans, with a plain second line and a DiseaseSimulation payload. The constructor sets the
 * type to the R.integer.list_disease_risk resource ID and leaves the tap effect visible.
 */
package org.valtebex.sas.list_setup;

import android.text.SpannableStringBuilder;

import org.valtebex.sas.R;
import org.valtebex.sas.model.DiseaseSimulation;

public class ListItemDiseaseRisk {
    /**
     * Stores the builder passed in, not a snapshot, so edits the caller makes to it afterward
     * change this row's text.
     */
    SpannableStringBuilder firstText;
    String secondText;
    Integer type;
    Boolean hideTapEffect;
    DiseaseSimulation diseaseSimulation;

    public ListItemDiseaseRisk(){
        this.type = R.integer.list_disease_risk;
        this.hideTapEffect = false;
    }

    public SpannableStringBuilder getFirstText() {
        return firstText;
    }

    public void setFirstText(SpannableStringBuilder firstText) {
        this.firstText = firstText;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public void setHideTapEffect(Boolean hideTapEffect) {
        this.hideTapEffect = hideTapEffect;
    }

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }

    public DiseaseSimulation getDiseaseSimulation() {
        return diseaseSimulation;
    }

    public void setDiseaseSimulation(DiseaseSimulation diseaseSimulation) {
        this.diseaseSimulation = diseaseSimulation;
    }
}
