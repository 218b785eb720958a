/*
 * Holds the values for one forecast row as plain mutable fields, each with a getter and a setter.
 * Nothing is computed or validated, so a field stays null until its setter runs. The type field
 * starts as the resource id R.integer.list_item_forecast and hideTapEffect starts as true; both
 * can be overwritten later. The thirty numbered values follow a fixed pattern of one String
 * followed by four Floats, repeated from value1 to value25, then five more Floats in value26 to
 * value30.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;

public class ListItemForecast {
    /**
     * Defaults to R.integer.list_item_forecast, but setType can replace it, so getType() returns
     * whatever was set last rather than a value fixed to this class.
     */
    Integer type = R.integer.list_item_forecast;
    /**
     * Boxed Boolean initialised to true; setHideTapEffect(null) is accepted, and a later unboxing
     * of getHideTapEffect() would then throw NullPointerException.
     */
    Boolean hideTapEffect = true;

	public String getValue1() {
		return value1;
	}
	public void setValue1(String value1) {
		this.value1 = value1;
	}
	/**
	 * The Float getters return the boxed value, which is null if the setter never ran; assigning
	 * that to a primitive float unboxes it and throws NullPointerException.
	 */
	public Float getValue2() {
		return value2;
	}
	public void setValue2(Float value2) {
		this.value2 = value2;
	}
	public Float getValue3() {
		return value3;
	}
	public void setValue3(Float value3) {
		this.value3 = value3;
	}
	public Float getValue4() {
		return value4;
	}
	public void setValue4(Float value4) {
		this.value4 = value4;
	}
	public Float getValue5() {
		return value5;
	}
	public void setValue5(Float value5) {
		this.value5 = value5;
	}
	public String getValue6() {
		return value6;
	}
	public void setValue6(String value6) {
		this.value6 = value6;
	}
	public Float getValue7() {
		return value7;
	}
	public void setValue7(Float value7) {
		this.value7 = value7;
	}
	public Float getValue8() {
		return value8;
	}
	public void setValue8(Float value8) {
		this.value8 = value8;
	}
	public Float getValue9() {
		return value9;
	}
	public void setValue9(Float value9) {
		this.value9 = value9;
	}
	public Float getValue10() {
		return value10;
	}
	public void setValue10(Float value10) {
		this.value10 = value10;
	}
	public String getValue11() {
		return value11;
	}
	public void setValue11(String value11) {
		this.value11 = value11;
	}
	public Float getValue12() {
		return value12;
	}
	public void setValue12(Float value12) {
		this.value12 = value12;
	}
	public Float getValue13() {
		return value13;
	}
	public void setValue13(Float value13) {
		this.value13 = value13;
	}
	public Float getValue14() {
		return value14;
	}
	public void setValue14(Float value14) {
		this.value14 = value14;
	}
	public Float getValue15() {
		return value15;
	}
	public void setValue15(Float value15) {
		this.value15 = value15;
	}
	public String getValue16() {
		return value16;
	}
	public void setValue16(String value16) {
		this.value16 = value16;
	}
	public Float getValue17() {
		return value17;
	}
	public void setValue17(Float value17) {
		this.value17 = value17;
	}
	public Float getValue18() {
		return value18;
	}
	public void setValue18(Float value18) {
		this.value18 = value18;
	}
	public Float getValue19() {
		return value19;
	}
	public void setValue19(Float value19) {
		this.value19 = value19;
	}
	public Float getValue20() {
		return value20;
	}
	public void setValue20(Float value20) {
		this.value20 = value20;
	}
	public String getValue21() {
		return value21;
	}
	public void setValue21(String value21) {
		this.value21 = value21;
	}
	public Float getValue22() {
		return value22;
	}
	public void setValue22(Float value22) {
		this.value22 = value22;
	}
	public Float getValue23() {
		return value23;
	}
	public void setValue23(Float value23) {
		this.value23 = value23;
	}
	public Float getValue24() {
		return value24;
	}
	public void setValue24(Float value24) {
		this.value24 = value24;
	}
	public Float getValue25() {
		return value25;
	}
	public void setValue25(Float value25) {
		this.value25 = value25;
	}
	public Float getValue26() {
		return value26;
	}
	public void setValue26(Float value26) {
		this.value26 = value26;
	}
	public Float getValue27() {
		return value27;
	}
	public void setValue27(Float value27) {
		this.value27 = value27;
	}
	public Float getValue28() {
		return value28;
	}
	public void setValue28(Float value28) {
		this.value28 = value28;
	}
	public Float getValue29() {
		return value29;
	}
	public void setValue29(Float value29) {
		this.value29 = value29;
	}
	public Float getValue30() {
		return value30;
	}
	public void setValue30(Float value30) {
		this.value30 = value30;
	}

	/**
	 * These fields are package-private, so classes in org.valtebex.sas.list_setup can read or
	 * assign them directly without going through the accessors above. Strings sit at positions 1,
	 * 6, 11, 16 and 21, and every other position up to 30 is a Float.
	 */
	String value1;
	Float value2,value3,value4,value5;
	String value6;
	Float value7,value8,value9,value10;
	String value11;
	Float value12,value13,value14,value15;
	String value16;
	Float value17,value18,value19,value20;
	String value21;
	Float value22,value23,value24,value25;
	/**
	 * value26 to value30 break the String-then-four-Floats pattern and are all Float.
	 */
	Float value26,value27,value28,value29,value30;
	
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

    /**
     * tag has no default and stays null until setTag is called; getTag() returns that null as is.
     */
    Integer tag;

    public Integer getTag() {
        return tag;
    }

    public void setTag(Integer tag) {
        this.tag = tag;
    }
}
