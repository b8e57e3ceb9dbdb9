/*
 * Data model of a chat message decoded by Gson, with @SerializedName tying each top-level field to
 * its JSON key. Attachments arrive as a list of Attachments buckets, each holding lists of files,
 * contacts and locations plus an optional form response, link and card. AttachedFile can write its
 * base64 payload to a file on disk. Message itself exposes only getters, hasAttachments and
 * toString, so its values come from deserialisation.
 */
package com.alrerel.dashboard.message;

import com.alrerel.dashboard.message.attachment.MessageAttachments;
import com.alrerel.dashboard.user.User;
import com.alrerel.dashboard.user.conversation.ConversationItem;
import com.alrerel.java.utils.Base64;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class Message {

    @SerializedName("uuid") String uuid;
    @SerializedName("content") String content;
    @SerializedName("content_type") String content_type;
    /**
     * Held as a double, so a JSON number is accepted whether or not it has a fraction.
     */
    @SerializedName("created_at") double created_at;
    @SerializedName("user") User user;
    @SerializedName("timetoken") String timetoken;
    @SerializedName("external_source") String external_source;
    @SerializedName("conversation") ConversationItem conversation;
    /**
     * Null when the JSON has no "attachments" key; hasAttachments treats both null and an empty
     * list as no attachments.
     */
    @SerializedName("attachments") ArrayList<Attachments> attachments;

    public String getUuid() {
        return uuid;
    }

    public String getContent() {
        return content;
    }

    public String getContent_type() {
        return content_type;
    }

    public double getCreated_at() {
        return created_at;
    }

    public User getUser() {
        return user;
    }

    public String getTimetoken() {
        return timetoken;
    }

    public String getExternal_source() {
        return external_source;
    }

    public ConversationItem getConversation() {
        return conversation;
    }

    public ArrayList<Attachments> getAttachments() {
        return attachments;
    }

    public boolean hasAttachments() {
      return (attachments != null && !attachments.isEmpty());
    }

    @Override
    public String toString() {
        // Joins uuid, content, content_type and created_at with single spaces; any null field
        // prints as "null".
        return uuid + " "+content+ " "+ content_type+ " "+created_at;
    }

    public static class AttachedLocation {
        public String lat;
        public String lon;
        public String title;
        public String description;
    }

    public static class AttachedContact {
        public String first_name;
        public String last_name;
        /**
         * These stay null unless the JSON supplies them, unlike the lists in Attachments, which
         * start empty.
         */
        public List<String> emails = null;
        public List<String> phones = null;
        public String position;
        public String layer_id;
    }

    public static class AttachedFile {
        public String uuid;
        public String content_type;
        public String type;
        @SerializedName("base_64") public String base64;
        public String name;
        public String size;

        /**
         * Decodes the whole base64 string into memory and then overwrites the given file with
         * those bytes. Try-with-resources closes the stream even if the write fails. It returns
         * the same File object it was given.
         */
        public File getAttachedFile(File file) throws FileNotFoundException, IOException {
            byte[] fileBytes = Base64.decode(base64);
            try (OutputStream fos = new FileOutputStream(file)) {
                fos.write(fileBytes);
            }
            return file;
        }

        @Override
        public String toString() {
            return "Name: "+name + " Content Type: "+content_type;
        }
    }

    public static class AttachedForm {
        public String uuid;
        public String content_type;
        public String reference;
        public String form_title;
    }

    /**
     * Implements GenericAttachment, as Card does, so either one can be held through that type.
     */
    public static class Link implements GenericAttachment {
        public String uuid;
        public String name;
        public String description;
        public String showcase_image_url;
        public String url;

        public Link() {
        }

        public Link(String uuid, String name, String description, String showcaseImageUrl, String url) {
            this.uuid = uuid;
            this.name = name;
            this.description = description;
            this.showcase_image_url = showcaseImageUrl;
            this.url = url;
        }
    }

    public static class Card implements GenericAttachment {
        public String uuid;
        public String title;
        public String description;
        public String showcase_image_uuid;
        public ShowcaseImageMeta showcase_image_meta;

        public String url;
        /**
         * Uses the CardLink type from MessageAttachments.Card, not a type declared in this class.
         */
        public List<MessageAttachments.Card.CardLink> links;

        public Card() {
        }

        public Card(String uuid, String title, String description, String showcaseImageUuid, String url) {
            this.uuid = uuid;
            this.title = title;
            this.description = description;
            this.showcase_image_uuid = showcaseImageUuid;
            this.url = url;
        }

        /**
         * Mirrors the nested JSON path showcase_image_meta.mobile.width and height.
         */
        public static class ShowcaseImageMeta {
            public Meta mobile;

            public static class Meta {
                public int width;
                public int height;
            }
        }
    }

    /**
     * One attachment bucket. Its lists start empty, so a missing key leaves an empty list rather
     * than null, while link, default_card and form_response stay null when absent.
     */
    public static class Attachments {
        public AttachedForm form_response;
        public List<AttachedContact> contacts = new ArrayList<>();
        public List<AttachedFile> files = new ArrayList<>();
        public List<AttachedLocation> locations = new ArrayList<>();
        public Link link;
        public Card default_card;

        public List<AttachedFile> getFiles() {
            return files;
        }

        public List<AttachedContact> getContacts() {
            return contacts;
        }

        public List<AttachedLocation> getLocations() {
            return locations;
        }

        public Link getLink() {
            return link;
        }

        public Card getCard() {
            return default_card;
        }
    }

    /**
     * Empty marker interface shared by Link and Card.
     */
    public interface GenericAttachment {}
}
