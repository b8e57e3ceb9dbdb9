/*
 * Holds one form reply as Gson reads it, with @SerializedName mapping each snake_case key to a
 * field. answer, replyId and reply stay untyped Objects because their JSON shape depends on the
 * question. FormResponse.makeUserFriendly then reads reply and assetInfo and stores the typed
 * result in replyData.
 */
package com.alrerel.java.models.form;

import com.alrerel.dashboard.broadcast.FormAsset;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Represents a Reply to question in Form.
 */
public class Reply {


    @SerializedName("question_id")
    @Expose
    private Integer questionId;
    @SerializedName("answer")
    @Expose
    private Object answer;
    @SerializedName("reply_id")
    @Expose
    private Object replyId;
    @SerializedName("question_uuid")
    @Expose
    private String questionUuid;
    /**
     * Has no setter, so this array is filled only by deserialisation; makeUserFriendly copies it
     * onto file and image group data.
     */
    @SerializedName("asset_info")
    @Expose
    private FormAsset[] assetInfo;
    @SerializedName("answerable")
    @Expose
    private Boolean answerable;
    /**
     * Package-private, so FormResponse in this package reads it directly; the question type
     * decides which ReplyData parser it goes to.
     */
    @SerializedName("reply")
    @Expose
    Object reply;

    public Integer getQuestionId() {
        return this.questionId;
    }

    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    public Object getAnswer() {
        return this.answer;
    }

    public void setAnswer(Object answer) {
        this.answer = answer;
    }

    public Object getReplyId() {
        return this.replyId;
    }

    public void setReplyId(Object replyId) {
        this.replyId = replyId;
    }

    public String getQuestionUuid() {
        return this.questionUuid;
    }

    public void setQuestionUuid(String questionUuid) {
        this.questionUuid = questionUuid;
    }

    public FormAsset[] getAssetInfo() {
        return assetInfo;
    }

    public Boolean getAnswerable() {
        return this.answerable;
    }

    public void setAnswerable(Boolean answerable) {
        this.answerable = answerable;
    }

    public Object getReply() {
        return reply;
    }

    /**
     * Set by FormResponse.makeUserFriendly after deserialisation; it stays null for question types
     * that method does not handle.
     */
    public ReplyData replyData;
}
