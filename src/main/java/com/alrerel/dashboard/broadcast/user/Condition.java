/*
 * Internal-audience condition that collects user ids; the other fields are fixed defaults
 * serialized as they are. Each addUser call appends, so duplicates are kept.
 */
package com.alrerel.dashboard.broadcast.user;

import com.alrerel.dashboard.user.User;

import java.util.ArrayList;

public class Condition {

	String data_type = "association";

	String name = "id";

	String operator = "world_middle";

	String value = "Alex Morgan3";

	ArrayList<Integer> ids = new ArrayList<Integer>();

	public void addUser(User user) {
		System.out.println("Alrerel id of the user" + user.getAlrerelId());
		this.ids.add(Integer.valueOf(user.getAlrerelId()));
	}

}
