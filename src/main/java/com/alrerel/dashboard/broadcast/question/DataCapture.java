/*
 * Question of the data-capture type, created with just a title.
 */
package com.alrerel.dashboard.broadcast.question;

public class DataCapture extends Question {

	public DataCapture(String title) {
		super(Question.Type.DATA_CAPTURE);
		setTitle(title);
	}

}
