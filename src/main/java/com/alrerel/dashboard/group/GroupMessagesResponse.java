/*
 * Pages through the messages of one group. Each getEntries call requests the page after
 * current_page from GroupManager and refreshes the inherited current_page, total_entries and
 * total_pages from the reply. It then decodes the "messages" array into Message objects.
 */
package com.alrerel.dashboard.group;

import com.alrerel.dashboard.AlrerelDashBoard;
import com.alrerel.dashboard.PaginatedResponse;
import com.alrerel.dashboard.message.Message;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class GroupMessagesResponse extends PaginatedResponse<Message> {
    /**
     * Group whose messages are paged; fixed at construction and sent with every request.
     */
    int group_id;
    public GroupMessagesResponse(int groupId) {
        this.group_id = groupId;
    }

    @Override
    public ArrayList<Message> getEntries() throws IOException {
        JsonObject response = AlrerelDashBoard.getInstance().getGroupManager().getGroupMessages(group_id,current_page + 1, per_page);
        current_page = response.get("current_page").getAsInt();
        total_entries = response.get("total_entries").getAsInt();
        total_pages = response.get("total_pages").getAsInt();
        // Each element becomes a Message, whose @SerializedName annotations map the JSON keys onto
        // its fields.
        JsonArray jsonArray =  response.getAsJsonArray("messages");
        Type listType = new TypeToken<ArrayList<Message>>() {}.getType();
        ArrayList<Message> messages = new Gson().fromJson(jsonArray.toString(),listType);
        System.out.println( "getListOf group messages response: "+messages.size());

        return messages;
    }
}
