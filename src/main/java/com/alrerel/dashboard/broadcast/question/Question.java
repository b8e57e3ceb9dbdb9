/*
 * Base model for every broadcast question, holding the title, the server type string and an option
 * list that subclasses fill. The constructor stores the enum's server string rather than the enum
 * itself, and getType maps it back. numberOptions keeps option positions equal to list indexes
 * after each change.
 */
package com.alrerel.dashboard.broadcast.question;

import java.util.ArrayList;

public class Question {

	public static enum Type {

		POLL("Question::Poll"), RATING("Question::Rating"), APPROVAL(
				"Question::Approval"), FILELABEL("Question::FileLabelField"), AGGREGATE(
				"Question::Aggregate"), LOCATION("Question::Location"), IMAGE(
				"Question::Image"), DATA_CAPTURE("Question::DataCapture"), SINGLE_LINE_TEXT(
				"Question::SingleLineText"), CHECKLIST("Question::Checklist"), LABELFIELD(
				"Question::LabelField"), SIGNATURE("Question::Signature");

		private String value;

		private Type(String value) {
			this.value = value;
		}

	}

	Integer id;

	boolean answerable = true;

	String title, type, uuid;

	ArrayList<Poll.Option> options = new ArrayList<Poll.Option>();

	public Question(Type type) {
		this.type = type.value;
	}

	/**
	 * Gives each option its list index as position again, after an insert or remove.
	 */
	void numberOptions() {
		for (int i = 0; i < options.size(); i++)
			options.get(i).position = i;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return this.title;
	}

	public Type getType() {
		// the stored type is the server value, not the enum constant name
		for (Type t : Type.values()) {
			if (t.value.equals(this.type))
				return t;
		}
		// Falls back to the constant name, such as POLL. Enum.valueOf throws
		// IllegalArgumentException if neither matches.
		return Type.valueOf(this.type);
	}

	@Override
	public String toString() {
		return "Question [title=" + title + "]";
	}

}
