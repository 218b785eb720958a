package org.valtebex.sas.model;

/**
 * Carries a boxed valid flag with a message; valid starts null, so check before unboxing.
 */
public class ValidationReturn
{
	Boolean valid;
	String message;

	public Boolean getValid() {
		return valid;
	}

	public void setValid(Boolean valid) {
		this.valid = valid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
