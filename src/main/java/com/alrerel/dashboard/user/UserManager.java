/*
 * Client for the dashboard user and conversation REST endpoints. Each method builds a URL from the
 * Provider's dashboard base URL, creates an HttpUtility with the Provider's charset and headers,
 * and, for writes, wraps the payload under one root key (user_onboarding, user or template) and
 * unwraps the same key from the reply. Single-user calls return a parsed User; list calls return
 * the raw JsonObject, which the paginated response classes read for page counters and entries.
 * getOneToOneConversation differs: it uses the plain server base URL and its own headers.
 */
package com.alrerel.dashboard.user;

import com.alrerel.dashboard.Provider;
import com.alrerel.java.utils.HttpUtility;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;

public class UserManager {

	/**
	 * One Gson instance serves every request and reply.
	 */
	private Gson gson = new Gson();

	private Provider provider;

	public UserManager(Provider provider) {
		this.provider = provider;
	}

	/**
	 * Uses the HttpUtility constructor without a method name, unlike the other calls; returns
	 * user_onboarding.user_id from the reply, and a reply lacking either key ends in a
	 * NullPointerException.
	 */
	public int createUser(NewUser user) throws IOException {
		String url = getProvider().getDashboardServerBaseUrl() + "/dashboard_api/v1/users.json";

		HttpUtility utility = new HttpUtility(url, getProvider().getDefaultCharset(), getProvider().getHeaders());

		JsonElement userJson = gson.toJsonTree(user);

		JsonObject requestJson = new JsonObject();
		requestJson.add("user_onboarding", userJson);

		String responseString = utility.getResponse(requestJson.toString());

		JsonObject responseJson = gson.fromJson(responseString, JsonObject.class);

		return responseJson.getAsJsonObject("user_onboarding").get("user_id").getAsInt();
	}

	/**
	 * The user's own id picks the URL, and the whole object, id included, is serialized under the
	 * user key in a PUT.
	 */
	public User updateUser(User user) throws IOException {
		String url = getProvider().getDashboardServerBaseUrl() + "/dashboard_api/v1/users/" + user.id + ".json";

		HttpUtility utility = new HttpUtility(url, getProvider().getDefaultCharset(), getProvider().getHeaders(), "PUT");

		JsonElement userJson = gson.toJsonTree(user);

		JsonObject requestJson = new JsonObject();
		requestJson.add("user", userJson);

		String responseString = utility.getResponse(requestJson.toString());

		JsonObject responseJson = gson.fromJson(responseString, JsonObject.class);

		JsonObject userObjectJson = responseJson.getAsJsonObject("user");

		return gson.fromJson(userObjectJson.toString(), User.class);

	}

	/**
	 * Reads the reply with getResponseBody, sending no request body.
	 */
	public User getUser(int userId) throws IOException {
		String url = getProvider().getDashboardServerBaseUrl() + "/dashboard_api/v1/users/" + userId + ".json";

		HttpUtility utility = new HttpUtility(url, getProvider().getDefaultCharset(), getProvider().getHeaders(), "GET");

		String responseString = utility.getResponseBody();

		JsonObject responseJson = gson.fromJson(responseString, JsonObject.class);

		JsonObject userObjectJson = responseJson.getAsJsonObject("user");

		return gson.fromJson(userObjectJson.toString(), User.class);
	}

	/**
	 * Returns true whenever getResponseBody finishes without an IOException; the reply itself is
	 * not read.
	 */
	public boolean deleteUser(int userId) throws IOException {

		String url = getProvider().getDashboardServerBaseUrl() + "/dashboard_api/v1/users/" + userId + ".json";

		HttpUtility utility = new HttpUtility(url, getProvider().getDefaultCharset(), getProvider().getHeaders(), "DELETE");

		utility.getResponseBody();

		return true;
	}

	/**
	 * Filters and order are fixed in the query; for example pageNo 2 and perPage 25 give
	 * users.json?page=2&per_page=25&state=active&order=first_name_asc.
	 */
	public JsonObject getListOfUsers(int pageNo, int perPage) throws IOException {
		String url = getProvider().getDashboardServerBaseUrl() + "/dashboard_api/v1/users.json?page="
				+ pageNo + "&per_page=" + perPage + "&state=active&order=first_name_asc";
		HttpUtility utility = new HttpUtility(url, getProvider().getDefaultCharset(), getProvider().getHeaders(), "GET");
		String responseString = utility.getResponseBody();
		return gson.fromJson(responseString, JsonObject.class);
	}

	public User inviteUser(int userId, InviteUserTemplate template) throws IOException {
		String url = getProvider().getDashboardServerBaseUrl() + "/dashboard_api/v1/users/" + userId + "/invite.json";

		HttpUtility utility = new HttpUtility(url, getProvider().getDefaultCharset(), getProvider().getHeaders(), "PUT");

		JsonElement templateJson = gson.toJsonTree(template);

		JsonObject requestJson = new JsonObject();
		requestJson.add("template", templateJson);

		String responseString = utility.getResponse(requestJson.toString());

		JsonObject responseJson = gson.fromJson(responseString, JsonObject.class);

		JsonObject userObjectJson = responseJson.getAsJsonObject("user");

		return gson.fromJson(userObjectJson.toString(), User.class);
	}

	/**
	 * mode is sent as 1 for true and 0 for false; userId goes into the path as given, without
	 * encoding.
	 */
	public JsonObject getUserConversations(boolean mode, String userId, int pageNo, int perPage) throws IOException {
		String url = getProvider().getDashboardServerBaseUrl() + "/dashboard_api/v1/users/" + userId
				+ "/conversations.json?mode=" + (mode ? "1" : "0") + "&page=" + pageNo + "&per_page=" + perPage;

		HttpUtility utility = new HttpUtility(url, getProvider().getDefaultCharset(), getProvider().getHeaders(), "GET");

		String responseString = utility.getResponseBody();

		return gson.fromJson(responseString, JsonObject.class);
	}

	/**
	 * The conversation uuid is placed in the path as given, and paging goes into the query string.
	 */
	public JsonObject getConversationMembers(String conv_uuid, int pageNo, int perPage) throws IOException {
		String url = getProvider().getDashboardServerBaseUrl() + "/dashboard_api/v1/conversations/" + conv_uuid
				+ "/users.json?page=" + pageNo + "&per_page=" + perPage;
		HttpUtility utility = new HttpUtility(url, getProvider().getDefaultCharset(), getProvider().getHeaders(), "GET");

		String responseString = utility.getResponseBody();

		return gson.fromJson(responseString, JsonObject.class);
	}

	public Provider getProvider() {
		return provider;
	}
	
	
	
	/**
	 * Posts the layer_id to the plain server base URL, not the dashboard one, with only an
	 * Access-Token header and a fixed Device-Id in place of the Provider's headers, then returns
	 * conversation.uuid from the reply.
	 */
	public String getOneToOneConversation(String layerId, String accessToken) throws IOException {
		JsonObject object = new JsonObject();
		object.addProperty("layer_id", layerId);
		String url = getProvider().getServerBaseUrl() + "/conversations/one_one_conversation.json";
		HashMap<String, String> headers = new HashMap<>();
		headers.put("Access-Token", accessToken);
		headers.put("Device-Id", "1234-12l12-21331-sasds");
		String respString = new HttpUtility(url, getProvider().getDefaultCharset(), headers).getResponse(object.toString());
		JsonObject responseObj=gson.fromJson(respString, JsonObject.class);
		return responseObj.getAsJsonObject("conversation").get("uuid").getAsString();
	}

}
