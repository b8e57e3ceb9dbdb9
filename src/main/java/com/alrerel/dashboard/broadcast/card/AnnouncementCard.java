/*
 * Request body for a plain announcement broadcast, built up through setters and add methods and
 * then serialized by Gson under the snake_case keys. Its defaults mark it as type
 * Broadcast::Default, addressed to broadcast lists, sent now from a user, with results visible and
 * the showcase image enabled. Audience lists and reply targets start empty, and each add call
 * appends, so duplicates are kept.
 */
package com.alrerel.dashboard.broadcast.card;

import com.alrerel.dashboard.broadcast.BroadcastAttachment;
import com.alrerel.dashboard.broadcast.BroadcastType;
import com.alrerel.dashboard.broadcast.ReplyTo;
import com.alrerel.dashboard.broadcast.Sender;
import com.alrerel.dashboard.broadcast.ShowcaseFile;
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

    @SerializedName("headline")
    String mHeadline;

    @SerializedName("body")
    String mBody;

    @SerializedName("attachments")
    ArrayList<BroadcastAttachment> attachments = new ArrayList<>();

    @SerializedName("reply_tos")
    ArrayList<ReplyTo> reply_tos = new ArrayList<>();

    @SerializedName("from_type")
    String from_type = "user";

    @SerializedName("enable_showcase_image")
    boolean enable_showcase_image = true;

    @SerializedName("result_visible")
    boolean result_visible = true;

    /**
     * Stays null until setShowcaseImage or setmShowcaseFile64 runs; Gson leaves null fields out of
     * its output by default.
     */
    @SerializedName("showcase_file_64")
    ShowcaseFile mShowcaseFile64 = null;

    @SerializedName("list_ids")
    ArrayList<Long> list_ids = new ArrayList<>();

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

    public void setHeadline(String headline) {
        this.mHeadline = headline;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        this.mBody = body;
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

    public void setShowcaseImage(File file){
        String showcaseImage64 = BitmapHelper.base64EncodedStringFromFile(file);
        ShowcaseFile showcaseFile = new ShowcaseFile();
        showcaseFile.setName(file.getName());
        showcaseFile.setData(showcaseImage64);
        // Size is the file's length in bytes, which is 0 if the file does not exist.
        showcaseFile.setSize(file.length());
        // The content type is guessed from the file extension alone, so photo.png gives image/png
        // and an unknown extension gives null.
        showcaseFile.setType(URLConnection.guessContentTypeFromName(file.getName()));

        this.setmShowcaseFile64(showcaseFile);
    }

    /**
     * Returns the live list, so anything a caller adds to it is also sent.
     */
    public ArrayList<Long> getAudienceListIds() {
        return list_ids;
    }

    public void addTargetUsersList(long listId){
        list_ids.add(listId);
    }

    public ArrayList<ReplyTo> getReplyTo() {
        return reply_tos;
    }

    public void addReplyTo(int replyToId){
        // Each id is wrapped in a new ReplyTo, in the order the calls are made.
        reply_tos.add(new ReplyTo(replyToId));
    }

    public ArrayList<BroadcastAttachment> getAttachments(){
        return this.attachments;
    }

    /**
     * Replaces the list by reference, so later changes to the caller's list show up in this card.
     */
    public void setAttachments(ArrayList<BroadcastAttachment> attachments){
        this.attachments = attachments;
    }
}
