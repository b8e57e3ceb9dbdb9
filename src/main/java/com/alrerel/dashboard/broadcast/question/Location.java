/*
 * Question of the location type, created with just a title.
 */
package com.alrerel.dashboard.broadcast.question;

public class Location extends Question {

	public Location(String title) {
		super(Question.Type.LOCATION);
		setTitle(title);
	}

}
