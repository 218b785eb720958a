/*
 * Holds a forecast-days section: a Forecast object plus eleven strings, with type preset to
 * R.integer.list_section_forecast_days and hideTapEffect preset to true. From the second position
 * on, the strings come in pairs: second through sixth each have a primary and a secondary text,
 * while the first stands alone. Each accessor only reads or writes its own field.
 */
package org.valtebex.sas.list_setup;

import org.valtebex.sas.R;
import org.valtebex.sas.model.Forecast;

public class ListSectionForecastDays {
    /**
     * The Forecast reference is kept as given. The texts are separate fields that are not derived
     * from it, so changing the Forecast later does not update them.
     */
    Forecast forecast;
	Integer type = R.integer.list_section_forecast_days;
    Boolean hideTapEffect = true;
	/**
	 * Eleven Strings in one declaration: firstText, then five primary and secondary pairs for
	 * positions two to six. Each stays null until its setter runs, so any reader that shows all
	 * eleven has to expect null for a pair left unset.
	 */
	String firstText, secondText, secondarySecondText, thirdText, secondaryThirdText, fourthText, secondaryFourthText, fifthText, secondaryFifthText, sixthText, secondarySixthText;
	Integer tag;
	
	public Boolean getHideTapEffect() {
        return hideTapEffect;
    }

    public void setHideTapEffect(Boolean hideTapEffect) {
        this.hideTapEffect = hideTapEffect;
    }
    
    public String getFirstText() {
        return firstText;
    }

    public void setFirstText(String firstText) {
        this.firstText = firstText;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getSecondText() {
        return secondText;
    }

    public void setSecondText(String secondText) {
        this.secondText = secondText;
    }
    
	public Integer getTag() {
		return tag;
	}

	public void setTag(Integer tag) {
		this.tag = tag;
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

	public String getSecondarySecondText() {
		return secondarySecondText;
	}

	public void setSecondarySecondText(String secondarySecondText) {
		this.secondarySecondText = secondarySecondText;
	}

	public String getSecondaryThirdText() {
		return secondaryThirdText;
	}

	public void setSecondaryThirdText(String secondaryThirdText) {
		this.secondaryThirdText = secondaryThirdText;
	}

	public String getSecondaryFourthText() {
		return secondaryFourthText;
	}

	public void setSecondaryFourthText(String secondaryFourthText) {
		this.secondaryFourthText = secondaryFourthText;
	}

	public String getFifthText() {
		return fifthText;
	}

	public void setFifthText(String fifthText) {
		this.fifthText = fifthText;
	}

	public String getSecondaryFifthText() {
		return secondaryFifthText;
	}

	public void setSecondaryFifthText(String secondaryFifthText) {
		this.secondaryFifthText = secondaryFifthText;
	}

	public String getSixthText() {
		return sixthText;
	}

	public void setSixthText(String sixthText) {
		this.sixthText = sixthText;
	}

	public String getSecondarySixthText() {
		return secondarySixthText;
	}

	public void setSecondarySixthText(String secondarySixthText) {
		this.secondarySixthText = secondarySixthText;
	}

    public Forecast getForecast() {
        return forecast;
    }

    public void setForecast(Forecast forecast) {
        this.forecast = forecast;
    }
}
