package com.alrerel.dashboard.broadcast.question;

/**
 * A question of type CHECKLIST whose options reuse the Poll.Option shape.
 */
public class Checklist extends Question {

	public Checklist(String title) {
		super(Question.Type.CHECKLIST);
		setTitle(title);
	}

	/**
	 * Inserts at the list index, so position must lie from 0 to the current size, and later
	 * options shift up and are renumbered.
	 */
	public void addOption(int position, String label) {
		if (label != null && !label.isEmpty())
			options.add(position, new Poll.Option(position, label));
		else
			throw new RuntimeException("Label can't be null or empty");
		numberOptions();
	}

	public void removeOption(int position) {
		options.remove(position);
		numberOptions();
	}

}
