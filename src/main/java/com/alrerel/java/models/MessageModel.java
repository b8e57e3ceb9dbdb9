/*
 * Builds an outgoing text message frame as a topic, event and ref plus a payload, and the payload
 * pairs a header, carrying the device uuid and access token, with the message, which names its
 * conversation by uuid. Each class only holds the values passed to its constructor, so a caller
 * builds the frame from the inside out: a Conversation, then a Message and a Header, then the
 * Payload, then the MessageModel.
 */
package com.alrerel.java.models;

/**
 * An outgoing text message frame. Field names are written by a Gson with snake_case naming, so
 * createdAt goes out as created_at and accessToken as access_token.
 */
public class MessageModel {

    public String topic;
    public String event;
    public String ref;
    public Payload payload;

    public MessageModel(String topic, String event, String ref, Payload payload) {
        this.topic = topic;
        this.event = event;
        this.ref = ref;
        this.payload = payload;
    }

    public static class Payload {
        public Header header;
        public Message message;

        public Payload(Header header, Message message) {
            this.header = header;
            this.message = message;
        }
    }

    public static class Header {
        public String deviceUuid;
        public String accessToken;

        public Header(String deviceUuid, String accessToken) {
            this.deviceUuid = deviceUuid;
            this.accessToken = accessToken;
        }
    }

    public static class Message {
        public String content;
        public Conversation conversation;
        public String uuid;
        public long createdAt;

        public Message(String content, Conversation conversation, String uuid, long createdAt) {
            this.content = content;
            this.conversation = conversation;
            this.uuid = uuid;
            this.createdAt = createdAt;
        }
    }

    /**
     * Wrapping the uuid in its own class makes Gson write it as a nested object under
     * "conversation" rather than as a plain string.
     */
    public static class Conversation {
        public String uuid;

        public Conversation(String uuid) {
            this.uuid = uuid;
        }
    }
}
