/*
 * Turns an incoming message payload into plain objects. parse(JsonObject) takes the user, message
 * and conversation sub-objects. It copies their fields into a new Message and Conversation, and
 * the user comes from User.parse. The Gson overload turns its input into text and reads it again
 * with javax.json, so both entry points share one path. A message keeps at most one attachment: a
 * form response is chosen over files, and from files only the first entry is read.
 */
package com.alrerel.java.models;

import java.io.StringReader;

import javax.json.Json;
import javax.json.JsonObject;

/**
 * Represents a Java POJO for people messages coming from Alrerel
 */
public class IncomingMessageModel {

    public Message message;
    public User user;
    public Conversation conversation;

    public static class Message {
        public String uuid;
        public double created_at;
        public String conversation_uuid;
        public String content_type;
        public String content;
        /**
         * Null unless attachments holds a form_response or files key, so a reader must test the
         * runtime subtype before using it.
         */
        public Attachment attachment;


    }

    public static class Conversation {
        public String uuid;
        public boolean mode;
    }

    public static abstract class Attachment {

    }

    public static class FileAttachmentResponse extends Attachment {

        public final int size;
        public final String type;
        public final String name;
        public final String content_type;
        /**
         * Read with getInt, so unlike the string uuids elsewhere the payload must carry a number
         * here.
         */
        public int uuid;

        public FileAttachmentResponse(int uuid, int size, String type, String name, String content_type) {
            super();
            this.size = size;
            this.type = type;
            this.name = name;
            this.content_type = content_type;
            this.uuid = uuid;
        }
    }

    public static class FormAttachmentResponse extends Attachment {
        public final String uuid;
        public final int reference;
        public final String form_title;

        public FormAttachmentResponse(String uuid, int reference, String form_title) {
            this.uuid = uuid;
            this.reference = reference;
            this.form_title = form_title;
        }
    }

    /**
     * A location answer, filled by Gson from the "answer" key of a location input.
     */
    public static class LocationAttachmentResponse extends Attachment {
        public double lat;
        public double lon;
        public String description;
    }

    /**
     * Same as parse(JsonObject), for a payload already read by Gson.
     */
    public static IncomingMessageModel parse(com.google.gson.JsonObject json) {
        // Writes the Gson tree out with toString and reads it back with the javax.json reader, so
        // each call parses the payload a second time.
        return parse(Json.createReader(new StringReader(json.toString())).readObject());
    }

    public static IncomingMessageModel parse(JsonObject json) {
        JsonObject userJson = json.getJsonObject("user");
        JsonObject messageJson = json.getJsonObject("message");
        JsonObject conversationJson = json.getJsonObject("conversation");
        IncomingMessageModel incomingMessageModel = new IncomingMessageModel();
        User user = User.parse(userJson);
        Message message = new Message();
        // content is optional: a JSON null leaves message.content null. The strings read below are
        // required, and getString throws if one is absent or not a string.
        if(!messageJson.isNull("content")) message.content = messageJson.getString("content");
        message.uuid = messageJson.getString("uuid");
        // getJsonNumber accepts integer or fractional values; for example 1500 is stored as
        // 1500.0.
        message.created_at = messageJson.getJsonNumber("created_at").doubleValue();
        message.conversation_uuid = messageJson.getString("conversation_uuid");
        message.content_type = messageJson.getString("content_type");

        Conversation conversation = new Conversation();
        conversation.uuid = conversationJson.getString("uuid");
        conversation.mode = conversationJson.getBoolean("mode");

        // If attachments is JSON null, or holds neither key tested below, message.attachment stays
        // null.
        if(!messageJson.isNull("attachments")) {
            JsonObject attachment = messageJson.getJsonObject("attachments");
            if(attachment != null) {
                // form_response is tested first, so a payload that carries both keys gives only a
                // FormAttachmentResponse.
                if(attachment.containsKey("form_response")) {
                    JsonObject formResponse = attachment.getJsonObject("form_response");
                    message.attachment = new FormAttachmentResponse(formResponse.getString("uuid"),formResponse.getInt("reference"), formResponse.getString("form_title"));
                }else if(attachment.containsKey("files")) {
                    // Only the first entry of files is kept; an empty array makes getJsonObject(0)
                    // throw IndexOutOfBoundsException.
                    JsonObject fileResponse = attachment.getJsonArray("files").getJsonObject(0);
                    message.attachment = new FileAttachmentResponse(fileResponse.getInt("uuid"),fileResponse.getInt("size"), fileResponse.getString("type"), fileResponse.getString("name"), fileResponse.getString("content_type"));
                }
            }
        }
        incomingMessageModel.message = message;
        incomingMessageModel.user = user;
        incomingMessageModel.conversation = conversation;
        return incomingMessageModel;
    }
}
