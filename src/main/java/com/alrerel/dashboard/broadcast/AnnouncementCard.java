/*
 * Holds an announcement broadcast as a Gson-mapped object, with each field tied to a JSON key by
 * @SerializedName and given its default at construction. Callers set headline, body, sender and
 * audience list ids, and may attach a showcase image from a file, which is turned into a
 * ShowcaseFile before the object is serialized.
 */
package com.alrerel.dashboard.broadcast;

import com.alrerel.java.utils.BitmapHelper;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

public class AnnouncementCard implements BroadcastType {

	@SerializedName("type")
	String mType = "Broadcast::Default";
	
	@SerializedName("audience_type")
	String mAudienceType = "broadcast_list";
	
	/**
	 * body
	 */
	@SerializedName("body")
	String mBody;

	/**
	 * Starts as an empty list, so serializing without adding attachments gives an empty array
	 * rather than null.
	 */
	@SerializedName("attachments")
	ArrayList<BroadcastAttachment> attachments = new ArrayList<BroadcastAttachment>();
	
	/**
	 * from
	 */
	@SerializedName("from_type")
	String from_type = "user";
	
	@SerializedName("headline")
	String mHeadline;
	
	@SerializedName("enable_showcase_image")
	boolean enable_showcase_image = true; 
	
	@SerializedName("result_visible")
	boolean result_visible = true; 
	
	/**
	 * showcase_file_64
	 */
	@SerializedName("showcase_file_64")
	ShowcaseFile mShowcaseFile64 = null;
	
	@SerializedName("list_ids")
	ArrayList<Long> list_ids = new ArrayList<Long>();
	
	@SerializedName("save_only")
	boolean save_only = true;
	
	@SerializedName("send_now")
	boolean mSendNow = true;
	
	@SerializedName("send_on_phone")
	boolean send_on_phone = false;
	
	@SerializedName("sender")
	Sender sender;

	public String getHeadline() {
		return mHeadline;
	}

	public void setHeadline(String mHeadline) {
		this.mHeadline = mHeadline;
	}

	public String getBody() {
		return mBody;
	}

	public void setBody(String mBody) {
		this.mBody = mBody;
	}

	public Sender getSender() {
		return sender;
	}

	public void setSender(Sender sender) {
		this.sender = sender;
	}

	public ShowcaseFile getmShowcaseFile64() {
		return mShowcaseFile64;
	}

	public void setmShowcaseFile64(ShowcaseFile mShowcaseFile64) {
		this.mShowcaseFile64 = mShowcaseFile64;
	}
	
	/**
	 * Builds a new ShowcaseFile from the file's name, length and the string BitmapHelper returns
	 * for it, replacing any earlier showcase file.
	 */
	public void setShowcaseFile(File showcase_image_file) {
		String showcaseImage64 = BitmapHelper.base64EncodedStringFromFile(showcase_image_file);
		ShowcaseFile showcaseFile = new ShowcaseFile();
		showcaseFile.setName(showcase_image_file.getName());
		showcaseFile.setData(showcaseImage64);
		showcaseFile.setSize(showcase_image_file.length());
		// guessContentTypeFromName looks only at the file name's extension and returns null when
		// it is unknown, leaving the type unset.
		showcaseFile.setType(URLConnection.guessContentTypeFromName(showcase_image_file.getName()));
		setmShowcaseFile64(showcaseFile);
	}

	/**
	 * Returns the live list, so changes through it alter what is serialized.
	 */
	public ArrayList<Long> getAudienceListIds() {
		return list_ids;
	}
	
	/**
	 * Duplicate ids are kept; nothing checks whether the id is already present.
	 */
	public void addToAudienceListIds(long list_id) {
		list_ids.add(list_id);
	}
}
