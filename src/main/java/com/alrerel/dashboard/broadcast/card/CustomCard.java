/*
 * Request body for a question card: a headline plus Question objects, addressed to audience lists
 * like AnnouncementCard but typed Broadcast::CustomCard and carrying an expiry. It is built
 * through setters and add methods, then serialized by Gson under the snake_case keys. Its id has
 * no setter and is only filled when a card is read from JSON.
 */
package com.alrerel.dashboard.broadcast.card;

import com.alrerel.dashboard.broadcast.BroadcastAttachment;
import com.alrerel.dashboard.broadcast.BroadcastType;
import com.alrerel.dashboard.broadcast.Sender;
import com.alrerel.dashboard.broadcast.question.Question;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class CustomCard implements BroadcastType {

    @SerializedName("id")
    int id;

    @SerializedName("type")
    String mType = "Broadcast::CustomCard";

    @SerializedName("audience_type")
    String mAudienceType = "broadcast_list";

    @SerializedName("headline")
    String mHeadline;

    @SerializedName("attachments")
    ArrayList<BroadcastAttachment> attachments = new ArrayList<>();

    @SerializedName("questions")
    ArrayList<Question> questions = new ArrayList<>();

    @SerializedName("from_type")
    String from_type = "user";

    @SerializedName("result_visible")
    boolean result_visible = true;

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

    /**
     * Defaults to 168 until setExpiresIn replaces it; no range check is applied, so zero or
     * negative values are sent as given.
     */
    @SerializedName("expires_in")
    int expires_in = 168;

    public String getHeadline() {
        return mHeadline;
    }

    public void setHeadline(String headline) {
        this.mHeadline = headline;
    }

    public Sender getSender() {
        return sender;
    }

    public void setSender(Sender sender) {
        this.sender = sender;
    }

    public void setResultVisible(boolean result_visible){
        this.result_visible = result_visible;
    }

    public int getExpiresIn() {
        return expires_in;
    }

    public void setExpiresIn(int duration) {
        this.expires_in = duration;
    }


    /**
     * Returns the live list, so anything a caller adds to it is also sent.
     */
    public ArrayList<Long> getTargetUsersList() {
        return list_ids;
    }

    public void addTargetUsersList(long listId){
        list_ids.add(listId);
    }

    public ArrayList<Question> getQuestions(){
        return this.questions;
    }

    /**
     * Questions keep the order of these calls in the serialized questions array.
     */
    public void addQuestion(Question question){
        this.questions.add(question);
    }

    /**
     * Returns 0 unless the card was deserialized from JSON that carried an id.
     */
    public int getId(){
        return id;
    }
}
