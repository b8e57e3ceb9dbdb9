/*
 * Pages through the audience of one broadcast card as User objects. Each getEntries call requests
 * the page after current_page, then copies the page counters from the JSON reply. Repeated calls
 * therefore walk forward one page at a time.
 */
package com.alrerel.dashboard.broadcast.user;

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

public class BroadcastAudienceResponse extends
		PaginatedResponse<User> {

	int broadcast_card_id;

	public BroadcastAudienceResponse(int id) {
		broadcast_card_id = id;
	}

	@Override
	public ArrayList<User> getEntries() throws IOException {
		// Starting from current_page 0, the first call fetches page 1; the reply's current_page
		// then becomes the base for the next call.
		JsonObject response = AlrerelDashBoard.getInstance()
				.getBroadcastAudience(broadcast_card_id, current_page + 1,
						per_page);

		current_page = response.get("current_page").getAsInt();

		total_entries = response.get("total_entries").getAsInt();

		total_pages = response.get("total_pages").getAsInt();

		JsonArray array = response.getAsJsonArray("audience");

		Type classType = new TypeToken<ArrayList<User>>() {
		}.getType();
		ArrayList<User> content = new Gson().fromJson(array.toString(),
				classType);
		System.out.println("getBroadcastAudience response: " + content.size());
		return content;
	}

}
