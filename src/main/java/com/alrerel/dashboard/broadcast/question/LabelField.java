/*
 * Label question: every title that is set, including the constructor's, is stored wrapped in a
 * div.
 */
package com.alrerel.dashboard.broadcast.question;

public class LabelField extends Question {

	public LabelField(String title) {
		super(Question.Type.LABELFIELD);
		setTitle(title);
	}

	@Override
	public void setTitle(String title) {
		super.setTitle("<div>" + title + "</div>");
	}

}
