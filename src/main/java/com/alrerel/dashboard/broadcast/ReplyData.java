/*
 * Typed shapes for a reply's payload: each nested subclass adds the fields for one kind of answer
 * (file, location, image group, single option, checklist) and parses a JSON string into itself
 * with a fresh Gson. All of them share the id field from the base class.
 */
package com.alrerel.dashboard.broadcast;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReplyData {
  public int id;

  public static class FileData extends ReplyData{
    @SerializedName("file_name")
    @Expose
    public String fileName;
    /**
     * assetInfo carries no serialized name, so Gson fills it only from a key spelled assetInfo.
     */
    public FormAsset[] assetInfo;

    public static FileData parse(String json){
      return new Gson().fromJson(json, FileData.class);
    }
  }

  public static class LocationData extends ReplyData{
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
     * Both timestamps are read as int, so a JSON value outside the int range makes parsing fail.
     */
    @SerializedName("created_at")
    @Expose
    public int createdAt;
    @SerializedName("updated_at")
    @Expose
    public int updatedAt;

    public static LocationData parse(String json){
      return new Gson().fromJson(json, LocationData.class);
    }
  }

  public static class ImageGroupData extends ReplyData{
    @SerializedName("file_names")
    @Expose
    public String[] fileNames;
    public FormAsset[] assetInfo;
    public static ImageGroupData parse(String json){
      return new Gson().fromJson(json, ImageGroupData.class);
    }
  }

  public static class OptionData extends ReplyData{
    @SerializedName("option_uuid")
    @Expose
    public String option_uuid;

    public static OptionData parse(String json){
      return new Gson().fromJson(json, OptionData.class);
    }

  }

  public static class CheckListData extends ReplyData{
    @SerializedName("option_uuids")
    @Expose
    public String[] option_uuid;

    public static CheckListData parse(String json){
      return new Gson().fromJson(json, CheckListData.class);
    }
  }


}
