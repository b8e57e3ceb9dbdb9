/*
 * Gson-mapped attachment records for a message, all nested in one holder class. Each nested type
 * exposes its type, file path and info strings through the shared Attachments interface, and
 * reports through uploadable() whether it is a file-like attachment (File, ContactInfo,
 * LocationInfo return true) or a structured one (Form, Link, Card return false). Link and Card
 * also implement Message.GenericAttachment, so they can be handled as generic message attachments
 * as well. Only File maps its path from the JSON key file_path; the other classes rely on the
 * field name filePath as it stands.
 */
package com.alrerel.dashboard.message.attachment;

import com.alrerel.dashboard.message.Message;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class MessageAttachments {

    /**
     * Common read view over every attachment kind; callers can branch on uploadable() without
     * knowing the concrete class.
     */
    public static interface Attachments {
        public String getType();

        public String getFile();

        public String getInfo();

        public boolean uploadable();
    }

    public static class File implements Attachments {
        public String type;
        @SerializedName("file_path")
        public String filePath;
        public String info;

        /**
         * Height and width stay 0 when the JSON has no such keys, so 0 means unknown rather than
         * an empty image.
         */
        public int height;

        public int width;

        @Override
        public String getType() {
            return type;
        }

        @Override
        public String getFile() {
            return filePath;
        }

        @Override
        public String getInfo() {
            return info;
        }

        /**
         * Always true: a File attachment carries a file that can be uploaded.
         */
        @Override
        public boolean uploadable() {
            return true;
        }


        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

    }

    public static class ContactInfo implements Attachments {

        public String type;
        public String filePath;
        public String info;

        @Override
        public String getType() {
            return type;
        }

        @Override
        public String getFile() {
            return filePath;
        }

        @Override
        public String getInfo() {
            return info;
        }

        @Override
        public boolean uploadable() {
            return true;
        }
    }

    public static class LocationInfo implements Attachments {

        public String type;
        public String filePath;
        public String info;

        @Override
        public String getType() {
            return type;
        }

        @Override
        public String getFile() {
            return filePath;
        }

        @Override
        public String getInfo() {
            return info;
        }

        @Override
        public boolean uploadable() {
            return true;
        }
    }

    /**
     * Its uuid, reference and form_title fields match snake_case JSON keys by their field names;
     * uploadable() is false because a form carries no file.
     */
    public static class Form implements Attachments {

        public String uuid;

        public String reference;


        public String type;
        public String form_title;

        public String filePath;
        public String info;

        @Override
        public String getType() {
            return type;
        }

        @Override
        public String getFile() {
            return filePath;
        }

        @Override
        public String getInfo() {
            return info;
        }

        @Override
        public boolean uploadable() {
            return false;
        }
    }

    /**
     * Counts both as a generic message attachment and as an Attachments entry; uploadable() is
     * false.
     */
    public static class Link implements Message.GenericAttachment, Attachments {

        public String uuid;
        public String name;
        public String description;
        public String showcase_image_url;

        public String url;

        public String type;
        public String filePath;
        public String info;

        public Link() {
        }

        /**
         * Sets only the descriptive fields and info, so type and filePath stay null and getType()
         * and getFile() return null for a Link built this way.
         */
        public Link(String uuid, String name, String description, String showcase_image_url, String url, String info) {
            this.uuid = uuid;
            this.name = name;
            this.description = description;
            this.showcase_image_url = showcase_image_url;
            this.url = url;
            this.info = info;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public String getFile() {
            return filePath;
        }

        @Override
        public String getInfo() {
            return info;
        }

        @Override
        public boolean uploadable() {
            return false;
        }
    }

    /**
     * Like Link, a structured, non-uploadable attachment; links holds its buttons when
     * deserialized.
     */
    public static class Card implements Message.GenericAttachment, Attachments {

        public String uuid;
        public String title;
        public String description;
        public String showcase_image_uuid;
        public List<CardLink> links;
        public String url;

        public String type;
        public String filePath;
        public String info;


        public Card() {
        }

        /**
         * Leaves links, type and filePath null; a card built here has no buttons until links is
         * assigned.
         */
        public Card(String uuid, String title, String description, String showcase_image_uuid, String url, String info) {
            this.uuid = uuid;
            this.title = title;
            this.description = description;
            this.showcase_image_uuid = showcase_image_uuid;
            this.url = url;
            this.info = info;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public String getFile() {
            return filePath;
        }

        @Override
        public String getInfo() {
            return info;
        }

        @Override
        public boolean uploadable() {
            return false;
        }


        /**
         * A button or link inside a card; file is the received file record.
         */
        public static class CardLink {

            public String title;
            public String url;
            public String type;
            public Message.AttachedFile file;

        }
    }
}
