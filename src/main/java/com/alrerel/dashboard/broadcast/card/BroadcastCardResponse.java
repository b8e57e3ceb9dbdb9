/*
 * Read-only Gson model of one broadcast card as the server lists it, with its state, creation time
 * and counts of reads, replies and audience. No setters exist, so its fields are filled only by
 * Gson or keep their defaults.
 */
package com.alrerel.dashboard.broadcast.card;

import com.google.gson.annotations.SerializedName;

public class BroadcastCardResponse{

    @SerializedName("id")
    int id;

    @SerializedName("type")
    String mType = "Broadcast::Default";

    @SerializedName("headline")
    String mHeadline;

    @SerializedName("body")
    String mBody;

    /**
     * A boxed Long, so it stays null when the key is absent, while the int counters fall back to
     * 0.
     */
    @SerializedName("created_at")
    Long mCreatedAt;

    @SerializedName("state")
    String mState;

    @SerializedName("read_count")
    int mReadCount;

    @SerializedName("replies_count")
    int mRepliesCount;

    @SerializedName("audience_count")
    int mAudienceCount;

    @SerializedName("avatar")
    boolean avatar;

    /**
     * Unlike the other keys this one is camelCase, so the JSON must use dashboardUserId exactly.
     */
    @SerializedName("dashboardUserId")
    int dashboardUserId;

    @SerializedName("audience_type")
    String mAudienceType = "broadcast_list";

    public int getId(){
        return id;
    }

    public String getmType(){
        return mType;
    }

    public String getmHeadline(){
        return mHeadline;
    }

    public String getmBody(){
        return mBody;
    }

    public Long getmCreatedAt(){
        return mCreatedAt;
    }

    public String getmState(){
        return mState;
    }

    public int getmReadCount(){
        return mReadCount;
    }

    public int getmRepliesCount(){
        return mRepliesCount;
    }

    public int getmAudienceCount(){
        return mAudienceCount;
    }


    public boolean isAvatar(){
        return avatar;
    }

    public int getDashboardUserId(){
        return dashboardUserId;
    }

    public String getmAudienceType(){
        return mAudienceType;
    }
}
