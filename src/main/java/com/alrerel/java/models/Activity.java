package com.alrerel.java.models;

/**
 * An activity a member's app reports, such as typing; Alrerel reads it with snake_case naming,
 * so conversationUuid comes from "conversation_uuid" and layerId from "layer_id".
 */
public class Activity {
    /**
     * A plain String rather than an enum, so any activity kind the app reports deserializes.
     */
    public String type;
    public String conversationUuid;
    public String layerId;
}
