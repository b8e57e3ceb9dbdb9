package com.alrerel.java.models.form;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Question {
    /**
     * The title of a Form Question
     *
     */
    @SerializedName("title")
    @Expose
    public String title;
    /**
     * The position of the question in a Form
     *
     */
    @SerializedName("position")
    @Expose
    public Integer position;
    /**
     * The uuid of the question
     *
     */
    @SerializedName("uuid")
    @Expose
    public String uuid;
    /**
     * The type of a form question
     *
     */
    @SerializedName("type")
    @Expose
    private String type;
    /**
     * Whether the question can be answered
     *
     */
    @SerializedName("answerable")
    @Expose
    public Boolean answerable;
    /**
     * The options is a form question(picklist/poll/checklist)
     */
    @SerializedName("options")
    @Expose
    public List<Option> options = new ArrayList<>();

    /**
     * Not annotated for Gson; FormResponse.makeUserFriendly sets it after it matches the reply to
     * this question.
     */
    public Reply reply;

    /**
     * Not filled by Gson; set by setQuestionType(String) from the server's "Question::..." type
     * string.
     */
    public QuestionType questionType;

    /**
     * The title of the form question
     *
     * @return The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * The title of the form question
     *
     * @param title The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * The position of the form question in form
     *
     * @return The position
     */
    public Integer getPosition() {
        return position;
    }

    /**
     * The position of the form question in form
     *
     * @param position The position
     */
    public void setPosition(Integer position) {
        this.position = position;
    }

    /**
     * The uuid of the question
     *
     * @return The uuid
     */
    public String getUuid() {
        return uuid;
    }

    /**
     * The uuid of the question
     *
     * @param uuid The uuid
     */
    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    /**
     * The type of the form question
     * @return The type
     */
    public String getType() {
        return type;
    }

    /**
     * The type of the form questions
     *
     * @param type The type
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Whether the question can be answered
     *
     * @return The answerable flag
     */
    public Boolean getAnswerable() {
        return answerable;
    }

    /**
     * Whether the question can be answered
     *
     * @param answerable The answerable flag
     */
    public void setAnswerable(Boolean answerable) {
        this.answerable = answerable;
    }

    /**
     * The options in form question(picklist/poll/checklist)
     *
     * @return List<Option> options
     */
    public List<Option> getOptions() {
        return options;
    }

    /**
     * The options in form question(picklist/poll/checklist)
     *
     * @param options The List<Option> options
     */
    public void setOptions(List<Option> options) {
        this.options = options;
    }

    public  enum QuestionType {
        AGGREGATE,
        DATE,
        APPROVAL,
        PICKLIST,
        POLL,
        CHECKLIST,
        LOCATION,
        FILE,
        IMAGE_GROUP,
        IMAGE,
        SINGLE_LINE_TEXT,
        DATA_CAPTURE,
        AUTO_CHECKIN,
        SIGNATURE,
        HTML_FIELD,
        RATING,
        SECTION
    }

    /**
     * Maps server type strings such as "Question::Picklist" to enum values. An unknown string
     * leaves questionType as it was, null for a fresh question, and a null type throws
     * NullPointerException in the string switch.
     */
    public void setQuestionType(String type)
    {
        // Matching is exact and case-sensitive; "Question::ImageGroup" and "Question::Image" are
        // separate strings, so neither can match the other.
        switch (type)
        {
            case "Question::Aggregate":
                this.questionType = QuestionType.AGGREGATE;
                break;
            case "Question::Date":
                this.questionType =  QuestionType.DATE;
                break;
            case "Question::Approval":
                this.questionType =  QuestionType.APPROVAL;
                break;
            case "Question::Picklist":
                this.questionType =  QuestionType.PICKLIST;
                break;
            case "Question::Poll":
                this.questionType =  QuestionType.POLL;
                break;
            case "Question::Checklist":
                this.questionType =  QuestionType.CHECKLIST;
                break;
            case "Question::Location":
                this.questionType =  QuestionType.LOCATION;
                break;
            case "Question::File":
                this.questionType =  QuestionType.FILE;
                break;
            case "Question::ImageGroup":
                this.questionType = QuestionType.IMAGE_GROUP;
                break;
            case "Question::Image":
                this.questionType = QuestionType.IMAGE;
                break;
            case "Question::SingleLineText":
                this.questionType = QuestionType.SINGLE_LINE_TEXT;
                break;
            case "Question::DataCapture":
                this.questionType = QuestionType.DATA_CAPTURE;
                break;
            case "Question::AutoCheckIn":
                this.questionType = QuestionType.AUTO_CHECKIN;
                break;
            case "Question::Signature":
                this.questionType = QuestionType.SIGNATURE;
                break;
            case "Question::HtmlField":
                this.questionType = QuestionType.HTML_FIELD;
                break;
        }
    }
}
