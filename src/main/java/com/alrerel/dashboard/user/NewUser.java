/*
 * Holds the four values of a new member, set once by the constructor in the order first name, last
 * name, email, phone.
 */
package com.alrerel.dashboard.user;

/**
 * The fields UserManager.createUser sends under "user_onboarding".
 */
public class NewUser {

	public String first_name;

	public String last_name;

	public String email;

	public String phone;

	public NewUser(String first_name, String last_name, String email, String phone) {
		this.first_name = first_name;
		this.last_name = last_name;
		this.email = email;
		this.phone = phone;
	}
}
