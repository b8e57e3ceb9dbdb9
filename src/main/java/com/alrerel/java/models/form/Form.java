package com.alrerel.java.models.form;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Form {

    /**
     * Starts empty, so a payload without "questions" still yields a map. An explicit JSON null
     * replaces this list with null.
     */
    @SerializedName("questions")
    @Expose
    public List<Question> questions = new ArrayList<>();

    /**
     * Null until createQuestionsMap runs.
     */
    private transient HashMap<String, Question> questionsMap;

    /**
     * Indexes the questions by their uuid; a later question with the same uuid replaces an earlier
     * one.
     */
    public void createQuestionsMap() {
        questionsMap = new HashMap<>();
        for (Question question : questions) {
            // Every question with a null uuid shares HashMap's single null key, so only the last
            // one is kept.
            questionsMap.put(question.getUuid(), question);
        }
    }

    /**
     * Returns the map itself, not a copy.
     */
    public HashMap<String, Question> getQuestionsMap() {
        return questionsMap;
    }
}
