/*
 * Holds fixed filter fields for an id association and collects user ids, which addUser appends in
 * call order.
 */
package com.alrerel.dashboard.broadcast.user;

import com.alrerel.dashboard.user.User;

import java.util.ArrayList;

public class IdCondition {
    String data_type = "association";
    String name = "id";
    String operator = "world_middle";
    String value = "Sample Person3";
    ArrayList<Long> ids = new ArrayList<>();

    public void addUser(User user){
        // Duplicates are kept, because each call appends.
        ids.add(Long.valueOf(user.getId()));
    }
}
