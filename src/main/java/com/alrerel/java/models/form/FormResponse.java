/*
 * Takes a form submission decoded by Gson and, through makeUserFriendly, turns its flat list of
 * replies into questions that each carry their reply. For each reply it finds the matching
 * question in the form's question map and maps the type string to a QuestionType. It then writes
 * the raw reply value back to JSON and passes it to the ReplyData parser for that type. The
 * results build up in questions, in reply order.
 */
package com.alrerel.java.models.form;

import com.alrerel.java.models.User;
import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class FormResponse {

    @SerializedName("uuid")
    @Expose
    public String uuid;
    @SerializedName("reference")
    @Expose
    public Integer reference;
    @SerializedName("submitted_at")
    @Expose
    public String submittedAt;
    @SerializedName("conversation_name")
    @Expose
    public String conversationName;
    @SerializedName("form")
    @Expose
    public Form form;
    @SerializedName("user")
    @Expose
    public User user;
    @SerializedName("replies")
    @Expose
    private List<Reply> replies = new ArrayList<>();

    /**
     * Not bound to JSON; it stays empty until makeUserFriendly runs, and each call appends, so
     * calling it twice lists every answered question twice.
     */
    public List<Question> questions = new ArrayList<>();

    public void makeUserFriendly()
    {
        // The map must be built before the lookups below, and each reply's question uuid is
        // expected to find a question in it.
        form.createQuestionsMap();
        Gson gson = new Gson();
        for(Reply reply : replies)
        {
            // This is the form's own Question object, so setting its reply also changes it as seen
            // through form.
            Question question = form.getQuestionsMap().get(reply.getQuestionUuid());
            question.reply = reply;
            question.setQuestionType(question.getType());
            // A type with no case here, such as DATE, keeps its reply but gets no replyData.
            switch (question.questionType)
            {
                case POLL:
                case PICKLIST:
                    // The untyped reply value is written back out as a JSON object, so every
                    // parser works from JSON text.
                    question.reply.replyData = ReplyData.OptionData.parse(gson.toJson(question.reply.reply,
                            LinkedTreeMap.class));
                    break;
                case CHECKLIST:
                    question.reply.replyData = ReplyData.CheckListData.parse(gson.toJson(question.reply.reply,
                            LinkedTreeMap.class));
                    break;
                case LOCATION:
                case AUTO_CHECKIN:
                    question.reply.replyData = ReplyData.LocationData.parse(gson.toJson(question.reply.reply,
                            LinkedTreeMap.class));
                    break;
                case FILE:
                case IMAGE:
                case SIGNATURE:
                    ReplyData.FileData fileData = ReplyData.FileData.parse(gson.toJson(question.reply.reply,
                            LinkedTreeMap.class));
                    // The asset info comes from the Reply rather than from the parsed JSON, so it
                    // is copied onto the parsed data by hand.
                    fileData.assetInfo = question.reply.getAssetInfo();
                    question.reply.replyData = fileData;
                    break;
                case IMAGE_GROUP:
                    ReplyData.ImageGroupData imageGroupData = ReplyData.ImageGroupData.parse(gson.toJson(question.reply.reply,
                            LinkedTreeMap.class));
                    imageGroupData.assetInfo = question.reply.getAssetInfo();
                    question.reply.replyData = imageGroupData;
                    break;

            }
            questions.add(question);
        }
    }
}
