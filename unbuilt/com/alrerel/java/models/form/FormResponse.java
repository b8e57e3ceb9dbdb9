/*
 * Holds a submitted form as Gson reads it and turns its raw replies into typed data.
 * makeUserFriendly runs after deserialisation and has the form build its question map. It then
 * looks up each reply's question by question_uuid, attaches the reply to it, and picks a ReplyData
 * parser from the question's type string. It adds that question to questions. Because questions is
 * only ever added to, a second call adds every question again.
 */
package com.alrerel.java.models.form;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Represents Form Response attachment after it is made user friendly.
 */
public class FormResponse {
    @SerializedName("uuid")
    @Expose
    private String uuid;
    @SerializedName("reference")
    @Expose
    private Integer reference;
    @SerializedName("submitted_at")
    @Expose
    private String submittedAt;
    @SerializedName("conversation_name")
    @Expose
    private String conversationName;
    @SerializedName("form")
    @Expose
    private Form form;
    @SerializedName("user")
    @Expose
    private User user;
    @SerializedName("replies")
    @Expose
    private List<Reply> replies = new ArrayList<>();

    /**
     * makeUserFriendly fills this in reply order, one entry per reply.
     */
    public List<Question> questions = new ArrayList<>();

    /**
     * Makes each reply in Form user friendly.
     */
    public void makeUserFriendly() {
        Reply reply;
        Question question;
        ReplyData.FileData fileData;
        ReplyData.ImageGroupData imageGroupData;

        // Called before the loop, because each reply's lookup reads form.getQuestionsMap().
        form.createQuestionsMap();
        // The update clause adds the question after each pass, so a reply of an unhandled type is
        // still added, with replyData left null.
        for (Iterator it = this.replies.iterator(); it.hasNext(); this.questions.add(question)) {
            reply = (Reply) it.next();
            // If a reply's question_uuid has no entry in the map, this gives null and the next
            // line throws NullPointerException.
            question = (Question) form.getQuestionsMap().get(reply.getQuestionUuid());
            question.reply = reply;
            // Type strings must match exactly. Image and File share the FileData path, and
            // AutoCheckIn and Location share LocationData.
            switch (question.getType()) {
                case "Question::Poll":
                    question.reply.replyData = ReplyData.OptionData.parse((JsonObject) reply.reply);
                    break;
                case "Question::Image":
                    fileData = ReplyData.FileData.parse((JsonObject) question.reply.reply);
                    // The asset info is copied from the Reply and replaces any assetInfo the
                    // parsed JSON set.
                    fileData.assetInfo = question.reply.getAssetInfo();
                    question.reply.replyData = fileData;
                    break;
                case "Question::File":
                    fileData = ReplyData.FileData.parse((JsonObject) question.reply.reply);
                    fileData.assetInfo = question.reply.getAssetInfo();
                    question.reply.replyData = fileData;
                    break;
                case "Question::Checklist":
                    question.reply.replyData = ReplyData.CheckListData.parse((JsonObject) question.reply.reply);
                    break;
                case "Question::ImageGroup":
                    imageGroupData = ReplyData.ImageGroupData.parse((JsonObject) question.reply.reply);
                    imageGroupData.assetInfo = question.reply.getAssetInfo();
                    question.reply.replyData = imageGroupData;
                    break;
                case "Question::AutoCheckIn":
                    question.reply.replyData = ReplyData.LocationData.parse((JsonObject) question.reply.reply);
                    break;
                case "Question::Location":
                    question.reply.replyData = ReplyData.LocationData.parse((JsonObject) question.reply.reply);
                    break;

            }
        }
    }
}
