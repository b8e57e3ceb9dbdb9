/*
 * Broadcast list as returned by the server, filled by Gson from the annotated keys and exposed
 * read-only through getters.
 */
package com.alrerel.dashboard.broadcast.user;

import com.google.gson.annotations.SerializedName;

public class BroadcastListModel {

	@SerializedName("id")
	long id;

	@SerializedName("name")
	String name;

	@SerializedName("created_at")
	String created_at;

	@SerializedName("display_name")
	String display_name;

	@SerializedName("creator")
	Creator creator;

	public String getName() {
		return name;
	}

	public String getCreatedAt() {
		return created_at;
	}

	public String getDisplayName() {
		return display_name;
	}

	public long getId() {
		return id;
	}

	public Creator getCreator() {
		return creator;
	}

	/**
	 * Creator of the list; its fields have no getters here.
	 */
	class Creator {
		@SerializedName("id")
		long id;

		@SerializedName("name")
		String name;

		/**
		 * The JSON key first_name fills the field named display_name.
		 */
		@SerializedName("first_name")
		String display_name;

		@SerializedName("last_name")
		String last_name;

	}

}
