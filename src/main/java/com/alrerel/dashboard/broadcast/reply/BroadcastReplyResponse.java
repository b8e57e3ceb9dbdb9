package com.alrerel.dashboard.broadcast.reply;

import com.alrerel.dashboard.broadcast.question.Question;

import java.util.ArrayList;

/**
 * One page of replies together with the questions they answer.
 */
public class BroadcastReplyResponse {
	ArrayList<BroadcastReplyElement> responses;
	ArrayList<Question> questions;

	/**
	 * Get the response list of the broadcast
	 * 
	 * @return the broadcast replies
	 */
	public ArrayList<BroadcastReplyElement> getResponses() {
		return responses;
	}

	/**
	 * Get the question list of the broadcast
	 * 
	 * @return the broadcast questions
	 */
	public ArrayList<Question> getQuestions() {
		return questions;
	}
}
