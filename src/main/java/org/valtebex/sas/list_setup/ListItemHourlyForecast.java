/*
 * Holds fifty-seven separately named string slots for one list row, plus a tap-effect flag and a
 * fixed type ID. Each slot has its own getter and setter and nothing else. Callers fill the slots
 * one setter at a time and read them back the same way. No method touches more than one slot, so
 * the class keeps no rule linking one label to another.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;

public class ListItemHourlyForecast {
    /**
     * The slots are numbered from 1 to 57 rather than held in an array or list. Code that needs to
     * walk them must therefore call each accessor by name; an index cannot reach them. Every slot
     * starts as null and stays null until its setter runs.
     */
    String label1;
    String label2;
    String label3;
    String label4;
    String label5;
    String label6;
    String label7;
    String label8;
    String label9;
    String label10;
    String label11;
    String label12;
    String label13;
    String label14;
    String label15;
    String label16;
    String label17;
    String label18;
    String label19;
    String label20;
    String label21;
    String label22;
    String label23;
    String label24;
    String label25;
    String label26;
    String label27;
    String label28;
    String label29;
    String label30;
    String label31;
    String label32;
    String label33;
    String label34;
    String label35;
    String label36;
    String label37;
    String label38;
    String label39;
    String label40;
    String label41;
    String label42;
    String label43;
    String label44;
    String label45;
    String label46;
    String label47;
    String label48;
    String label49;
    String label50;
    String label51;
    String label52;
    String label53;
    String label54;
    String label55;
    String label56;
    String label57;
    /**
     * Starts false, and this class has no setter for it.
     */
    Boolean hideTapEffect = false;
    /**
     * Boxed R.integer resource ID shared by all instances; no method here changes it.
     */
    Integer type = R.integer.list_item_hourly_forecast;

    /**
     * Returns whatever the matching setter stored last, or null if it was never called. No default
     * or empty string is substituted.
     */
    public String getLabel1() {
        return label1;
    }

    /**
     * Stores the reference as given, without trimming, validation or a null check. Passing null
     * clears the slot back to its initial state.
     */
    public void setLabel1(String label1) {
        this.label1 = label1;
    }

    public String getLabel2() {
        return label2;
    }

    public void setLabel2(String label2) {
        this.label2 = label2;
    }

    public String getLabel3() {
        return label3;
    }

    public void setLabel3(String label3) {
        this.label3 = label3;
    }

    public String getLabel4() {
        return label4;
    }

    public void setLabel4(String label4) {
        this.label4 = label4;
    }

    public String getLabel5() {
        return label5;
    }

    public void setLabel5(String label5) {
        this.label5 = label5;
    }

    public String getLabel6() {
        return label6;
    }

    public void setLabel6(String label6) {
        this.label6 = label6;
    }

    public String getLabel7() {
        return label7;
    }

    public void setLabel7(String label7) {
        this.label7 = label7;
    }

    public String getLabel8() {
        return label8;
    }

    public void setLabel8(String label8) {
        this.label8 = label8;
    }

    public String getLabel9() {
        return label9;
    }

    public void setLabel9(String label9) {
        this.label9 = label9;
    }

    public String getLabel10() {
        return label10;
    }

    public void setLabel10(String label10) {
        this.label10 = label10;
    }

    public String getLabel11() {
        return label11;
    }

    public void setLabel11(String label11) {
        this.label11 = label11;
    }

    public String getLabel12() {
        return label12;
    }

    /**
     * Slots have no fixed length or format here, so an empty string and null are both accepted and
     * kept apart: getLabel12 returns exactly what was passed.
     */
    public void setLabel12(String label12) {
        this.label12 = label12;
    }

    public String getLabel13() {
        return label13;
    }

    public void setLabel13(String label13) {
        this.label13 = label13;
    }

    public String getLabel14() {
        return label14;
    }

    public void setLabel14(String label14) {
        this.label14 = label14;
    }

    public String getLabel15() {
        return label15;
    }

    public void setLabel15(String label15) {
        this.label15 = label15;
    }

    public String getLabel16() {
        return label16;
    }

    public void setLabel16(String label16) {
        this.label16 = label16;
    }

    public String getLabel17() {
        return label17;
    }

    public void setLabel17(String label17) {
        this.label17 = label17;
    }

    public String getLabel18() {
        return label18;
    }

    public void setLabel18(String label18) {
        this.label18 = label18;
    }

    public String getLabel19() {
        return label19;
    }

    public void setLabel19(String label19) {
        this.label19 = label19;
    }

    public String getLabel20() {
        return label20;
    }

    public void setLabel20(String label20) {
        this.label20 = label20;
    }

    public String getLabel21() {
        return label21;
    }

    public void setLabel21(String label21) {
        this.label21 = label21;
    }

    public String getLabel22() {
        return label22;
    }

    public void setLabel22(String label22) {
        this.label22 = label22;
    }

    public String getLabel23() {
        return label23;
    }

    public void setLabel23(String label23) {
        this.label23 = label23;
    }

    public String getLabel24() {
        return label24;
    }

    public void setLabel24(String label24) {
        this.label24 = label24;
    }

    public String getLabel25() {
        return label25;
    }

    public void setLabel25(String label25) {
        this.label25 = label25;
    }

    public String getLabel26() {
        return label26;
    }

    public void setLabel26(String label26) {
        this.label26 = label26;
    }

    public String getLabel27() {
        return label27;
    }

    public void setLabel27(String label27) {
        this.label27 = label27;
    }

    public String getLabel28() {
        return label28;
    }

    public void setLabel28(String label28) {
        this.label28 = label28;
    }

    public String getLabel29() {
        return label29;
    }

    public void setLabel29(String label29) {
        this.label29 = label29;
    }

    public String getLabel30() {
        return label30;
    }

    public void setLabel30(String label30) {
        this.label30 = label30;
    }

    public String getLabel31() {
        return label31;
    }

    public void setLabel31(String label31) {
        this.label31 = label31;
    }

    public String getLabel32() {
        return label32;
    }

    /**
     * Setting one slot never affects another. For example, setLabel32("x") followed by
     * getLabel33() still returns null if label33 was never set.
     */
    public void setLabel32(String label32) {
        this.label32 = label32;
    }

    public String getLabel33() {
        return label33;
    }

    public void setLabel33(String label33) {
        this.label33 = label33;
    }

    public String getLabel34() {
        return label34;
    }

    public void setLabel34(String label34) {
        this.label34 = label34;
    }

    public String getLabel35() {
        return label35;
    }

    public void setLabel35(String label35) {
        this.label35 = label35;
    }

    public String getLabel36() {
        return label36;
    }

    public void setLabel36(String label36) {
        this.label36 = label36;
    }

    public String getLabel37() {
        return label37;
    }

    public void setLabel37(String label37) {
        this.label37 = label37;
    }

    public String getLabel38() {
        return label38;
    }

    public void setLabel38(String label38) {
        this.label38 = label38;
    }

    public String getLabel39() {
        return label39;
    }

    public void setLabel39(String label39) {
        this.label39 = label39;
    }

    public String getLabel40() {
        return label40;
    }

    public void setLabel40(String label40) {
        this.label40 = label40;
    }

    public String getLabel41() {
        return label41;
    }

    public void setLabel41(String label41) {
        this.label41 = label41;
    }

    public String getLabel42() {
        return label42;
    }

    public void setLabel42(String label42) {
        this.label42 = label42;
    }

    public String getLabel43() {
        return label43;
    }

    public void setLabel43(String label43) {
        this.label43 = label43;
    }

    public String getLabel44() {
        return label44;
    }

    public void setLabel44(String label44) {
        this.label44 = label44;
    }

    public String getLabel45() {
        return label45;
    }

    public void setLabel45(String label45) {
        this.label45 = label45;
    }

    public String getLabel46() {
        return label46;
    }

    public void setLabel46(String label46) {
        this.label46 = label46;
    }

    public String getLabel47() {
        return label47;
    }

    public void setLabel47(String label47) {
        this.label47 = label47;
    }

    public String getLabel48() {
        return label48;
    }

    public void setLabel48(String label48) {
        this.label48 = label48;
    }

    public String getLabel49() {
        return label49;
    }

    public void setLabel49(String label49) {
        this.label49 = label49;
    }

    public String getLabel50() {
        return label50;
    }

    public void setLabel50(String label50) {
        this.label50 = label50;
    }

    public String getLabel51() {
        return label51;
    }

    public void setLabel51(String label51) {
        this.label51 = label51;
    }

    public String getLabel52() {
        return label52;
    }

    public void setLabel52(String label52) {
        this.label52 = label52;
    }

    public String getLabel53() {
        return label53;
    }

    public void setLabel53(String label53) {
        this.label53 = label53;
    }

    public String getLabel54() {
        return label54;
    }

    public void setLabel54(String label54) {
        this.label54 = label54;
    }

    public String getLabel55() {
        return label55;
    }

    public void setLabel55(String label55) {
        this.label55 = label55;
    }

    public String getLabel56() {
        return label56;
    }

    public void setLabel56(String label56) {
        this.label56 = label56;
    }

    /**
     * This is the highest-numbered slot. Adding a fifty-eighth label means adding a field, a
     * getter and a setter in the same pattern, because no other structure holds the labels.
     */
    public String getLabel57() {
        return label57;
    }

    /**
     * Last slot setter. Like the others it overwrites any earlier value, so calling it twice keeps
     * only the second string.
     */
    public void setLabel57(String label57) {
        this.label57 = label57;
    }

    /**
     * Returns the boxed Boolean from the field. It is false unless code in this package assigns
     * the field, because no setter exists.
     */
    public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    /**
     * Returns the resource ID fixed at construction, the same for every instance of this row type.
     */
    public Integer getType() {
        return type;
    }
}
