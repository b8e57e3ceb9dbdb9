/*
 * Question of the image type, created with just a title.
 */
package com.alrerel.dashboard.broadcast.question;

public class Image extends Question {

	public Image(String title) {
		super(Question.Type.IMAGE);
		setTitle(title);
	}

}
