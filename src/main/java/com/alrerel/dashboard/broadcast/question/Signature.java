/*
 * Question of the signature type, created with just a title.
 */
package com.alrerel.dashboard.broadcast.question;

public class Signature extends Question {

	public Signature(String title) {
		super(Question.Type.SIGNATURE);
		setTitle(title);
	}

}
