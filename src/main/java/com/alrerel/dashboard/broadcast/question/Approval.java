/*
 * Question of the approval type, created with just a title.
 */
package com.alrerel.dashboard.broadcast.question;

public class Approval extends Question {

	public Approval(String title) {
		super(Question.Type.APPROVAL);
		setTitle(title);
	}

}
