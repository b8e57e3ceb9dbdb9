package com.alrerel.java.models.form;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One choice of a picklist, poll or checklist question.
 */
public class Option {

    /**
     * Plain strings set by Gson. Either one is null when its key is absent.
     */
    @SerializedName("uuid")
    @Expose
    public String uuid;

    @SerializedName("option")
    @Expose
    public String option;
}
