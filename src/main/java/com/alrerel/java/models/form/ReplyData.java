/*
 * Gives typed forms of a reply's raw content. Each nested subclass has a static parse that runs a
 * new Gson over a JSON string and maps the annotated snake_case keys onto its fields. The id on
 * the base class is shared by every variant. The assetInfo arrays on FileData and ImageGroupData
 * are set afterwards by FormResponse from the Reply.
 */
package com.alrerel.java.models.form;

import com.alrerel.dashboard.broadcast.FormAsset;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Represents Alrerel Form Reply data after reply data is made user friendly.
 */
public class ReplyData {
    public int id;

    public static class LocationData extends ReplyData {
        @SerializedName("title")
        @Expose
        public String title;
        @SerializedName("description")
        @Expose
        public String description;
        @SerializedName("lat")
        @Expose
        public double lat;
        @SerializedName("lng")
        @Expose
        public double lng;
        /**
         * created_at and updated_at are read as int, so their JSON values must be whole numbers
         * within int range.
         */
        @SerializedName("created_at")
        @Expose
        public int createdAt;
        @SerializedName("updated_at")
        @Expose
        public int updatedAt;

        public static LocationData parse(String reply) {
            // Keys missing from the JSON keep their defaults; for example lat stays 0.0 and title
            // stays null.
            return new Gson().fromJson(reply, LocationData.class);
        }

    }

    public static class FileData extends ReplyData {
        @SerializedName("file_name")
        @Expose
        public String fileName;
        /**
         * Overwritten by FormResponse with the Reply's own asset info after parsing.
         */
        public FormAsset[] assetInfo;

        public static FileData parse(String reply) {
            return new Gson().fromJson(reply, FileData.class);
        }

    }

    public static class ImageGroupData extends ReplyData {
        @SerializedName("file_names")
        @Expose
        public String[] fileNames;
        public FormAsset[] assetInfo;

        public static ImageGroupData parse(String reply) {
            return new Gson().fromJson(reply, ImageGroupData.class);
        }

    }

    public static class OptionData extends ReplyData {
        @SerializedName("option_uuid")
        @Expose
        public String option_uuid;

        public static OptionData parse(String reply) {
            return new Gson().fromJson(reply, OptionData.class);
        }

    }

    public static class CheckListData extends ReplyData {
        @SerializedName("option_uuids")
        @Expose
        public String[] option_uuid;

        public static CheckListData parse(String reply) {
            return new Gson().fromJson(reply, CheckListData.class);
        }

    }
}
