/*
 * Gson model of one answer to a form question: the question it belongs to, the answer value, the
 * reply id and any attached file assets. answer, replyId and reply are typed as Object, so Gson
 * fills them with whatever JSON shape arrives and callers must check the runtime type; a JSON
 * number arrives as a Double, an object as a map. replyData has no serialized name, so Gson maps
 * it only under its Java name.
 */
package com.alrerel.dashboard.broadcast;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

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
    @SerializedName("asset_info")
    @Expose
    private FormAsset[] assetInfo;
    @SerializedName("answerable")
    @Expose
    private Boolean answerable;
    /**
     * Package-private with no setter; outside code reads it through getReply.
     */
    @SerializedName("reply")
    @Expose
    Object reply;

    public ReplyData replyData;

    /**
     * 
     * @return
     *     The questionId
     */
    public Integer getQuestionId() {
        return questionId;
    }

    /**
     * 
     * @param questionId
     *     The question_id
     */
    public void setQuestionId(Integer questionId) {
        this.questionId = questionId;
    }

    /**
     * 
     * @return
     *     The answer
     */
    public Object getAnswer() {
        return answer;
    }

    /**
     * 
     * @param answer
     *     The answer
     */
    public void setAnswer(Object answer) {
        this.answer = answer;
    }

    /**
     * 
     * @return
     *     The replyId
     */
    public Object getReplyId() {
        return replyId;
    }

    /**
     * 
     * @param replyId
     *     The reply_id
     */
    public void setReplyId(Object replyId) {
        this.replyId = replyId;
    }

    /**
     * 
     * @return
     *     The questionUuid
     */
    public String getQuestionUuid() {
        return questionUuid;
    }

    /**
     * 
     * @param questionUuid
     *     The question_uuid
     */
    public void setQuestionUuid(String questionUuid) {
        this.questionUuid = questionUuid;
    }

    /**
     * 
     * @return
     *     The assetInfo
     */
    public FormAsset[] getAssetInfo() {
        // Filled by Gson from asset_info; no setter exists, so callers change it only through the
        // returned array.
        return assetInfo;
    }

    /**
     *
     * @return
     *     The answerable
     */
    public Boolean getAnswerable() {
        return answerable;
    }

    /**
     *
     * @param answerable
     *     The answerable
     */
    public void setAnswerable(Boolean answerable) {
        this.answerable = answerable;
    }

    public Object getReply(){
        return this.reply;
    }

    @Override
    public String toString(){
        // Only the answer is shown, so logged replies omit the question and reply ids.
        return "answer: " + this.answer;
    }

}
