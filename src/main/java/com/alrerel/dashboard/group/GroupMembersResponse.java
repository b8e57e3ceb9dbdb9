/*
 * Pages through the members of one group. Each getEntries call asks GroupManager for that group's
 * next page after current_page and updates the inherited paging counters from the reply. It then
 * decodes the "group_users" array into GroupMember objects.
 */
package com.alrerel.dashboard.group;

import com.alrerel.dashboard.AlrerelDashBoard;
import com.alrerel.dashboard.PaginatedResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class GroupMembersResponse extends PaginatedResponse<GroupMember> {
    /**
     * Set once in the constructor; every page request targets this group.
     */
    int group_id;
    public GroupMembersResponse(int groupId) {
        this.group_id = groupId;
    }

    @Override
    public ArrayList<GroupMember> getEntries() throws IOException {
        JsonObject response = AlrerelDashBoard.getInstance().getGroupManager().getGroupMembers(group_id,current_page + 1, per_page);
        // The counters are overwritten with the server's values, so the next call continues from
        // the page actually returned rather than the one requested.
        current_page = response.get("current_page").getAsInt();
        total_entries = response.get("total_entries").getAsInt();
        total_pages = response.get("total_pages").getAsInt();
        JsonArray jsonArray =  response.getAsJsonArray("group_users");
        Type listType = new TypeToken<ArrayList<GroupMember>>() {}.getType();
        ArrayList<GroupMember> groupMembers = new Gson().fromJson(jsonArray.toString(),listType);
        System.out.println( "getListOf group members response: "+groupMembers.size());
        return groupMembers;
    }
}
