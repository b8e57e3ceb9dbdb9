/*
 * Pages through the members of one conversation. The constructor fixes the conversation uuid and
 * sets the page size to 100; each getEntries call asks UserManager for the page after
 * current_page, copies the server's page counters into this object and parses the users array into
 * User objects.
 */
package com.alrerel.dashboard.user.conversation;

import com.alrerel.dashboard.AlrerelDashBoard;
import com.alrerel.dashboard.PaginatedResponse;
import com.alrerel.dashboard.user.User;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class ConversationMemberResponse extends PaginatedResponse<User>{

	String conv_uuid;
	
	public ConversationMemberResponse(String conv_uuid) {
		this.conv_uuid =conv_uuid;
		// Page size defaults to 100 here; calling setPerPage before the next getEntries changes
		// how many members that request asks for.
		setPerPage(100);
	}
	@Override
	public ArrayList<User> getEntries() throws IOException {
		// current_page + 1 makes each call fetch the next page, and the whole reply is then logged
		// to standard output.
		JsonObject json = AlrerelDashBoard.getInstance().getUserManager().getConversationMembers(conv_uuid,current_page + 1, per_page);
		System.out.println("conversation member response: "+json);
		this.current_page = json.get("current_page").getAsInt();
		this.total_entries = json.get("total_entries").getAsInt();
		this.total_pages = json.get("total_pages").getAsInt();
		JsonArray array = json.getAsJsonArray("users");
		Type collectionType = new TypeToken<ArrayList<User>>() {
		}.getType();
		ArrayList<User> list = new Gson().fromJson(array.toString(), collectionType);
		System.out.println("getListOf conversation member response: "+list.size());
		return list;
	}
	
	public void setPerPage(int per_page) {
		this.per_page =per_page;
	}

}
