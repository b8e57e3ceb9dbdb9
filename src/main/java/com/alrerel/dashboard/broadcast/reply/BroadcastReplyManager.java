/*
 * Fetches paged replies for one broadcast and attaches its question list to each page. The
 * questions are loaded once, on the first reply request, from the broadcast preview and cached for
 * later calls.
 */
package com.alrerel.dashboard.broadcast.reply;

import com.alrerel.dashboard.AlrerelDashBoard;
import com.alrerel.dashboard.broadcast.question.Question;

import java.io.IOException;
import java.rmi.UnexpectedException;
import java.util.ArrayList;

public class BroadcastReplyManager {
	private int id;
	private ArrayList<Question> questions;
	private boolean init = false;

	public BroadcastReplyManager(int id) {
		this.id = id;
	}

	/**
	 * Failures surface as UnexpectedException, an IOException subtype. Null or empty questions
	 * leave init false, so the next request fetches again.
	 */
	private void init() throws UnexpectedException {
		try {
			questions = AlrerelDashBoard.getInstance().getBroadcastPreview(id)
					.getQuestions();
			if (questions != null && !questions.isEmpty()) {
				init = true;
			} else {
				throw new UnexpectedException("Questions can't be empty");
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw new UnexpectedException("Could not fetch questions");
		}
	}

	/**
	 * Default page: page 1 with 25 replies.
	 */
	public BroadcastReplyResponse getBroadcastReply() throws IOException {
		if (!init)
			init();

		BroadcastReplyResponse response = AlrerelDashBoard.getInstance()
				.getBroadcastReplies(id, 1, 25);
		response.questions = questions;
		return response;
	}

	public BroadcastReplyResponse getBroadcastReply(int page, int perpage)
			throws IOException {
		if (!init)
			init();

		BroadcastReplyResponse response = AlrerelDashBoard.getInstance()
				.getBroadcastReplies(id, page, perpage);
		response.questions = questions;
		return response;
	}
}
