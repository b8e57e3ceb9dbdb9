/*
 * Rating question with star_count and start_count, both defaulting to five.
 */
package com.alrerel.dashboard.broadcast.question;

public class Rating extends Question {

	int star_count = 5;

	int start_count = 5;

	public Rating(String title) {
		super(Question.Type.RATING);
		setTitle(title);
	}

	public int getStarCount() {
		return star_count;
	}

	public void setStarCount(int star_count) {
		this.star_count = star_count;
	}

	public int getStartCount() {
		return start_count;
	}

	/**
	 * Start count is checked against the current star count, so set the star count first: with
	 * stars 3, start 4 throws.
	 */
	public void setStartCount(int start_count) {
		if (start_count > star_count)
			throw new IllegalArgumentException(
					"Start can't be greater than star count");
		this.start_count = start_count;
	}
}
