/*
 * Holds the name, configuration and internal audience filters of a broadcast list request, with
 * Gson field names. The constructor seeds one audience container holding an empty condition, and
 * addInternalUser adds users to that condition.
 */
package com.alrerel.dashboard.broadcast.user;

import com.alrerel.dashboard.user.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BroadcastListRequest {
    @SerializedName("name")
    String name;
    @SerializedName("config")
    Config config;
    @SerializedName("internal_audience_filters")
    ArrayList<AudienceContainer> internalAudience = new ArrayList<>();



    public BroadcastListRequest(){
        AudienceContainer container = new AudienceContainer();
        container.condition = new Condition();
        internalAudience.add(container);
        config = new Config();
    }


    public void addInternalUser(User user){
        // Only the first container is used, and the constructor guarantees it exists. Each call
        // adds to the same condition, so repeated users are passed on as repeated adds.
        AudienceContainer container = internalAudience.get(0);
        container.condition.addUser(user);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
