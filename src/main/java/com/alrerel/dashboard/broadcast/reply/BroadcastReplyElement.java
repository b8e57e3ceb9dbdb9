package com.alrerel.dashboard.broadcast.reply;

import com.alrerel.dashboard.broadcast.Reply;
import com.alrerel.dashboard.user.User;

import java.util.ArrayList;

/**
 * One member's answer to a card: who answered and a reply per question.
 */
public class BroadcastReplyElement {

	User user;

	/**
	 * One Reply per answer; null when the JSON has no replies field.
	 */
	ArrayList<Reply> replies;

	public User getUser() {
		return user;
	}

	public ArrayList<Reply> getReplies() {
		return replies;
	}
}
