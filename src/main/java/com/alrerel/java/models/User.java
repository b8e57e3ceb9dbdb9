package com.alrerel.java.models;

import com.google.gson.annotations.SerializedName;

import javax.json.JsonObject;

/**
 * A chat user as messages and read receipts name it.
 */
public class User {

    /**
     * Gson uses this annotation, while parse reads the same key through javax.json. Both must
     * change together.
     */
    @SerializedName("layer_id")
    public String layerId;

    /**
     * "layer_id" must be present and a string, or the javax.json getter throws.
     */
    public static User parse(JsonObject userJson) {
        User user = new User();
        user.layerId = userJson.getString("layer_id");
        return user;
    }
}
