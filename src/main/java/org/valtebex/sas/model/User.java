/*
 * Holds a user's id, name, last name, email, password and auth token strings plus a boxed admin
 * flag. admin starts null and has a setter but no getter here. AppDelegate.setUser replaces the
 * shared User reference rather than updating these fields.
 */
package org.valtebex.sas.model;

public class User
{
	String userId;
	String name;
	String lastName;
	String email;
	String password;
	String authToken;
	Boolean admin;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getAuthToken() {
		return authToken;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public void setAdmin(Boolean admin) {
		this.admin = admin;
	}
}
