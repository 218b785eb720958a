/*
 * Holds a contact's name, position, organization, department and email as readable and writable
 * strings, plus an integer ID. All values start null and are stored exactly as passed.
 */
package org.valtebex.sas.model;

public class Contact
{
	/**
	 * Only a setter exists, so the ID can be stored but not read through this class.
	 */
	Integer contactId;
	String name;
	String position;
	String organization;
	String department;
	String email;

	public void setContactId(Integer contactId) {
		this.contactId = contactId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
