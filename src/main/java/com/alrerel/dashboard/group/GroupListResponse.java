/*
 * Fetches the next page of groups for PaginatedResponse. It asks the shared GroupManager for page
 * current_page + 1 and copies the server's current_page, total_entries and total_pages into the
 * inherited fields. It then decodes the "groups" array into Group objects.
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

public class GroupListResponse extends PaginatedResponse<Group> {
    @Override
    public ArrayList<Group> getEntries() throws IOException {
        // The request asks for the page after the stored one and the stored value is then replaced
        // by the page the server reports, so with current_page at 2 this call requests page 3.
        JsonObject response =  AlrerelDashBoard.getInstance().getGroupManager().getListOfGroups(current_page + 1, per_page);
        current_page = response.get("current_page").getAsInt();
        total_entries = response.get("total_entries").getAsInt();
        total_pages = response.get("total_pages").getAsInt();
        JsonArray jsonArray =  response.getAsJsonArray("groups");
        Type listType = new TypeToken<ArrayList<Group>>() {}.getType();
        ArrayList<Group> groups = new Gson().fromJson(jsonArray.toString(),listType);
        System.out.println( "getListOf groups response: "+groups.size());
        return groups;
    }
}
