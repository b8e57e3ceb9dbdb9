package com.alrerel.dashboard;

/**
 * The dashboard user that owns the session's access token.
 */
public class DashboardUser {

	/**
	 * Gson fills id and name from the session reply.
	 */
	public int id;

	public String name;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
