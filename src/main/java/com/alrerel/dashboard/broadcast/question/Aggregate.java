/*
 * Question of the aggregate type, created with just a title.
 */
package com.alrerel.dashboard.broadcast.question;

public class Aggregate extends Question {

	public Aggregate(String title) {
		super(Question.Type.AGGREGATE);
		setTitle(title);
	}

}
