package org.valtebex.sas.model;

/**
 * Holds one token string, null until setToken is called.
 */
public class Token
{
	String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
