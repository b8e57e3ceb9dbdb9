/*
 * Holds a broadcast list as it comes back from Gson: name, display name, id, creation time and
 * creator. The creation time stays the raw JSON string, and the getters return fields unchanged,
 * null if absent.
 */
package com.alrerel.dashboard.broadcast.user;

import com.google.gson.annotations.SerializedName;

public class BroadcastListResponse {
    @SerializedName("name")
    String name;

    @SerializedName("display_name")
    String display_name;

    @SerializedName("id")
    long id;

    @SerializedName("creator")
    Creator creator;

    @SerializedName("created_at")
    String created_at;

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
     * Has no getters, so its fields are readable only inside this package.
     */
    class Creator {
        @SerializedName("last_name")
        String last_name;
        @SerializedName("id")
        long id;
        @SerializedName("name")
        String name;
        /**
         * The JSON first_name key fills the field called display_name.
         */
        @SerializedName("first_name")
        String display_name;
    }
}
