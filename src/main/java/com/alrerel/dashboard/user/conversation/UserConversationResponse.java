/*
 * Pages through the conversations of one user. Either constructor stores the user id as a string
 * (an int id is converted with String.valueOf), and each getEntries call requests the page after
 * current_page through UserManager.getUserConversations, updates the page counters from the reply,
 * and maps the conversations array to ConversationItem objects.
 */
package com.alrerel.dashboard.user.conversation;

import com.alrerel.dashboard.AlrerelDashBoard;
import com.alrerel.dashboard.PaginatedResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class UserConversationResponse extends PaginatedResponse<ConversationItem> {

	String id;

	public UserConversationResponse(int userId) {
		this.id = String.valueOf(userId);
	}

	public UserConversationResponse(String id) {
		this.id = id;
	}

	@Override
	public ArrayList<ConversationItem> getEntries() throws IOException {
		// mode is always passed as true, so the query always carries mode=1; current_page + 1
		// moves to the next page on each call.
		JsonObject json = AlrerelDashBoard.getInstance().getUserManager().getUserConversations(true, id,
				current_page + 1, per_page);
		System.out.println("user conversation response: " + json);
		this.current_page = json.get("current_page").getAsInt();
		this.total_entries = json.get("total_entries").getAsInt();
		this.total_pages = json.get("total_pages").getAsInt();
		JsonArray array = json.getAsJsonArray("conversations");
		Type collectionType = new TypeToken<ArrayList<ConversationItem>>() {
		}.getType();
		ArrayList<ConversationItem> list = new Gson().fromJson(array.toString(), collectionType);
		System.out.println("getListOf user conversation response: " + list.size());
		return list;
	}

}
