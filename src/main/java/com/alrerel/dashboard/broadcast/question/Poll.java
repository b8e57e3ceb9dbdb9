package com.alrerel.dashboard.broadcast.question;

/**
 * A question of type POLL holding an ordered list of labelled options.
 */
public class Poll extends Question {

	public Poll(String title) {
		super(Question.Type.POLL);
		setTitle(title);

	}

	/**
	 * Position is both the list index and the stored value; inserts and removes renumber the
	 * options after them.
	 */
	public void addOption(int position, String label) {
		if (label != null && !label.isEmpty())
			options.add(position, new Option(position, label));
		else
			throw new RuntimeException("Label can't be null or empty");
		numberOptions();
	}

	public void removeOption(int position) {
		options.remove(position);
		numberOptions();
	}

	/**
	 * One answer choice; shared with Checklist through the inherited options list.
	 */
	static class Option {
		int position = 0;
		String label;

		Option(int position, String label) {
			this.position = position;
			this.label = label;
		}
	}

}
