package com.alrerel.dashboard.broadcast;

/**
 * The id a card's replies go to.
 */
public class ReplyTo {

	/**
	 * The only field, so each ReplyTo serializes as {"id": n}.
	 */
	int id;

	public ReplyTo(int id) {
		this.id = id;
	}
}
