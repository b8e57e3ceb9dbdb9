/*
 * Turns a read-acknowledgement payload into a ReadAckModel. The user sub-object goes to
 * User.parse, and the three fields of read_ack are copied into a new ReadAck.
 */
package com.alrerel.java.models;

import java.io.StringReader;

import javax.json.Json;
import javax.json.JsonObject;

/**
 * Represents Java POJO for read-ack coming in from Alrerel
 */
public class ReadAckModel {
    public User user;
    public ReadAck read_ack;

    public static class ReadAck {
        public double read_at;
        public String message_uuid;
        public String conversation_uuid;
    }

    /**
     * Same as parse(JsonObject), for a payload already read by Gson.
     */
    public static ReadAckModel parse(com.google.gson.JsonObject json) {
        // Uses the same text round trip as IncomingMessageModel, so Gson input follows the same
        // path.
        return parse(Json.createReader(new StringReader(json.toString())).readObject());
    }

    public static ReadAckModel parse(JsonObject json) {
        JsonObject userJson = json.getJsonObject("user");
        JsonObject readAckJson = json.getJsonObject("read_ack");
        User user = User.parse(userJson);
        ReadAck readAck = new ReadAck();
        // Both uuids must be present strings, or getString throws.
        readAck.conversation_uuid = readAckJson.getString("conversation_uuid");
        readAck.message_uuid = readAckJson.getString("message_uuid");
        // read_at may be whole or fractional in the JSON and is stored as a double.
        readAck.read_at = readAckJson.getJsonNumber("read_at").doubleValue();
        ReadAckModel readAckModel = new ReadAckModel();
        readAckModel.read_ack = readAck;
        readAckModel.user = user;
        return readAckModel;
    }
}
