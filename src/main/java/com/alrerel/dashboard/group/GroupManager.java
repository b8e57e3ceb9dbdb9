/*
 * Wraps the dashboard server's group endpoints. Each method builds a one-shot HttpUtility from the
 * Provider's base URL, charset and headers, sends or fetches JSON, and parses the reply with one
 * shared Gson. Create and update wrap the group under a "group" key and turn the reply's "group"
 * object into a GroupResponse. The paged methods return the raw JsonObject, so the
 * PaginatedResponse subclasses read the paging counters themselves. No state is kept beyond the
 * Provider and the Gson instance.
 */
package com.alrerel.dashboard.group;

import com.alrerel.dashboard.Provider;
import com.alrerel.dashboard.user.User;
import com.alrerel.java.utils.HttpUtility;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class GroupManager {
    /**
     * Supplies the base URL, charset and headers for every request; methods read it through
     * getProvider().
     */
    Provider provider;

    /**
     * One Gson instance reused for every serialisation and parse in this manager.
     */
    private Gson gson = new Gson();
    public GroupManager(Provider provider)
    {
        this.provider = provider;
    }

    /**
     * Sends the group as {"group": {...}} to groups.json without naming an HTTP method, so
     * HttpUtility's default applies. If the reply has no "group" object, getAsJsonObject yields
     * null and the later toString call throws a NullPointerException.
     */
    public GroupResponse createGroup(NewGroup newGroup) throws IOException {
        HttpUtility httpUtility = new HttpUtility(getProvider().getDashboardServerBaseUrl()+ "/dashboard/groups.json", getProvider().getDefaultCharset(), getProvider().getHeaders());
        JsonElement jsonElement = gson.toJsonTree(newGroup);
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("group", jsonElement);

        String response= httpUtility.getResponse(jsonObject.toString());
        JsonObject responseJson = gson.fromJson(response, JsonObject.class);
        JsonObject groupObject =  responseJson.getAsJsonObject("group");
        return gson.fromJson(groupObject.toString(), GroupResponse.class);
    }

    public GroupResponse updateGroup(Group group) throws IOException {
        // The path takes its id from the group, and the body carries it too, because Gson
        // serialises the whole object, including the inherited NewGroup fields. With id 7 the PUT
        // goes to /dashboard/groups/7.json.
        HttpUtility httpUtility = new HttpUtility(getProvider().getDashboardServerBaseUrl()+ "/dashboard/groups/"+group.id+".json", getProvider().getDefaultCharset(), getProvider().getHeaders(),"PUT");
        JsonElement jsonElement = gson.toJsonTree(group);
        JsonObject jsonObject = new JsonObject();
        jsonObject.add("group", jsonElement);

        String response= httpUtility.getResponse(jsonObject.toString());
        JsonObject responseJson = gson.fromJson(response, JsonObject.class);
        JsonObject groupObject =  responseJson.getAsJsonObject("group");
        return gson.fromJson(groupObject.toString(), GroupResponse.class);
    }

    /**
     * A GET with no request body, so it reads the reply through getResponseBody instead of
     * getResponse.
     */
    public GroupResponse getGroup(int id) throws IOException {
        HttpUtility httpUtility = new HttpUtility(getProvider().getDashboardServerBaseUrl()+ "/dashboard/groups/"+id+".json", getProvider().getDefaultCharset(), getProvider().getHeaders(),"GET");

        String response= httpUtility.getResponseBody();
        JsonObject responseJson = gson.fromJson(response, JsonObject.class);
        JsonObject groupObject =  responseJson.getAsJsonObject("group");
        return gson.fromJson(groupObject.toString(), GroupResponse.class);
    }

    /**
     * Sends {"group": {"user_ids": [...]}} to the group_users endpoint. The returned "group_users"
     * list is decoded into User objects only to print its size; nothing is returned to the caller.
     */
    public void addMemberToGroup(int groupId, ArrayList<Integer> userIds) throws IOException {
        HttpUtility httpUtility = new HttpUtility(getProvider().getDashboardServerBaseUrl()+ "/dashboard_api/v1/groups/"+groupId+"/group_users.json", getProvider().getDefaultCharset(), getProvider().getHeaders());
        JsonElement json = gson.toJsonTree(userIds);
        JsonObject groupUserObject = new JsonObject();
        groupUserObject.add("user_ids", json);

        JsonObject groupObject = new JsonObject();
        groupObject.add("group", groupUserObject);


        String response= httpUtility.getResponse(groupObject.toString());
        JsonObject responseJson = gson.fromJson(response, JsonObject.class);
        JsonArray jsonArray =  responseJson.getAsJsonArray("group_users");
        Type listType = new TypeToken<ArrayList<User>>() {}.getType();
        ArrayList<User> users = gson.fromJson(jsonArray.toString(),listType);
        System.out.println( "addMemberToGroup response: "+users.size());
    }

    /**
     * Issues a DELETE for one membership; the response body is read and discarded.
     */
    public void removeMemberFromGroup(int groupId, int userId) throws IOException {
        HttpUtility httpUtility = new HttpUtility(getProvider().getDashboardServerBaseUrl()+ "/dashboard_api/v1/groups/"+groupId+"/group_users/"+userId+".json", getProvider().getDefaultCharset(), getProvider().getHeaders(),"DELETE");
        httpUtility.getResponseBody();
    }

    /**
     * Posts to the same group_users URL as addMemberToGroup, but with the body {"group":
     * {"owner_id": userId}}. The decoded user list is not returned or used.
     */
    public void changeAdmin(int groupId, int userId) throws IOException {
        HttpUtility httpUtility = new HttpUtility(getProvider().getDashboardServerBaseUrl()+ "/dashboard_api/v1/groups/"+groupId+"/group_users.json", getProvider().getDefaultCharset(), getProvider().getHeaders());

        JsonObject groupUserObject = new JsonObject();
        groupUserObject.addProperty("owner_id", userId);

        JsonObject groupObject = new JsonObject();
        groupObject.add("group", groupUserObject);


        String response= httpUtility.getResponse(groupObject.toString());
        JsonObject responseJson = gson.fromJson(response, JsonObject.class);
        JsonArray jsonArray =  responseJson.getAsJsonArray("group_users");
        Type listType = new TypeToken<ArrayList<User>>() {}.getType();
        ArrayList<User> users = gson.fromJson(jsonArray.toString(),listType);
    }


    /**
     * The page and per_page values go into the query string unchanged; the caller,
     * GroupMembersResponse, reads the paging counters from the returned object.
     */
    public JsonObject getGroupMembers(int groupId, int page, int per_page) throws IOException {
        HttpUtility httpUtility = new HttpUtility(getProvider().getDashboardServerBaseUrl()+ "/dashboard_api/v1/groups/"+groupId+"/group_users.json?page="+page+"&per_page="+per_page, getProvider().getDefaultCharset(), getProvider().getHeaders(),"GET");
        String response= httpUtility.getResponseBody();
        return gson.fromJson(response, JsonObject.class);
    }

    /**
     * Adds order=created_at_desc to the query, so pages come in the order the server gives for
     * that key.
     */
    public JsonObject getListOfGroups(int page, int per_page) throws IOException {
        HttpUtility httpUtility = new HttpUtility(getProvider().getDashboardServerBaseUrl()+ "/dashboard_api/v1/groups.json?page="+page+"&per_page="+per_page+"&order=created_at_desc", getProvider().getDefaultCharset(), getProvider().getHeaders(),"GET");
        String response= httpUtility.getResponseBody();
        return gson.fromJson(response, JsonObject.class);
    }

    /**
     * Returns the raw reply so GroupMessagesResponse can read both the paging counters and the
     * "messages" array.
     */
    public JsonObject getGroupMessages(int groupId, int page, int per_page) throws IOException {
        HttpUtility httpUtility = new HttpUtility(getProvider().getDashboardServerBaseUrl()+ "/dashboard_api/v1/groups/"+groupId+"/messages.json?page="+page+"&per_page="+per_page, getProvider().getDefaultCharset(), getProvider().getHeaders(),"GET");
        String response= httpUtility.getResponseBody();
        return gson.fromJson(response, JsonObject.class);    }

    public Provider getProvider() {
        return provider;
    }
}
