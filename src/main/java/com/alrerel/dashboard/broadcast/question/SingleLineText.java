/*
 * Question of the single-line-text type, created with just a title.
 */
package com.alrerel.dashboard.broadcast.question;

public class SingleLineText extends Question {

	public SingleLineText(String title) {
		super(Question.Type.SINGLE_LINE_TEXT);
		setTitle(title);
	}

}
