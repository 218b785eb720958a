/*
 * Holds a group's code and source strings; only code has a getter.
 */
package org.valtebex.sas.model;

public class Group
{
	String code;
	String source;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
