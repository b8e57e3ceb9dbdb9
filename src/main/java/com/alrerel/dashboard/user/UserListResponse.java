/*
 * Loads one page of active users per getEntries call: it asks UserManager for the page after
 * current_page, overwrites current_page, total_entries and total_pages with the server's values,
 * and turns the users array into User objects. Repeated calls therefore walk forward page by page.
 */
package com.alrerel.dashboard.user;

import com.alrerel.dashboard.AlrerelDashBoard;
import com.alrerel.dashboard.PaginatedResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class UserListResponse extends PaginatedResponse<User> {

	
	@Override
	public ArrayList<User> getEntries() throws IOException {
		// Requests current_page + 1; the next line stores the page number the server reports, so
		// the following call asks for the next page.
		JsonObject json = AlrerelDashBoard.getInstance().getUserManager().getListOfUsers(current_page + 1, per_page);
		this.current_page = json.get("current_page").getAsInt();
		this.total_entries = json.get("total_entries").getAsInt();
		this.total_pages = json.get("total_pages").getAsInt();
		// A response without a users array makes array null and the toString call below throws.
		JsonArray array = json.getAsJsonArray("users");
		Type collectionType = new TypeToken<ArrayList<User>>() {
		}.getType();
		ArrayList<User> list = new Gson().fromJson(array.toString(), collectionType);
		System.out.println("getListOfUsers response: "+list.size());
		return list;
	}

	
	
}
