package com.alrerel.dashboard.user;

/**
 * A member of the company as the dashboard API reads and writes it.
 */
public class User {

	public int id;

	public String first_name;

	public String last_name;

	public String email;

	public String phone;

	public String layer_id;

	public int getId() {
		return id;
	}

	/**
	 * The id the audience conditions of a broadcast list collect.
	 */
	public int getAlrerelId() {
		return id;
	}

	@Override
	public String toString() {
		// Null names print as "null", for example "5 null null".
		return id + " " + first_name + " " + last_name;
	}
}
