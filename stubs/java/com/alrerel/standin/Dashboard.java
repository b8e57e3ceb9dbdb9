/*
 * STAND-IN SERVICE, NOT THE REAL ONE: the dashboard API of StandIn (users, their conversations,
 * groups and their messages), sharing StandIn's state: a user's layer id is the one its socket
 * joins with, and a group's messages are those sent over the socket to its conversation.
 */
package com.alrerel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class Dashboard {

    private final StandIn standIn;
    final Map<String, JsonObject> dashboardUsers = new LinkedHashMap<>();
    final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    final Map<Integer, JsonObject> groups = new LinkedHashMap<>();

    Dashboard(StandIn standIn, String path) {
        this.standIn = standIn;
        String v1 = path + "/dashboard_api/v1";
        standIn.route("GET", v1 + "/session\\.json", r -> dashboardUser(r.token));
        standIn.route("POST", v1 + "/users\\.json", this::createUser);
        standIn.route("GET", v1 + "/users\\.json", this::listUsers);
        standIn.route("GET", v1 + "/users/lookup\\.json", this::lookup);
        standIn.route("GET", v1 + "/users/(\\d+)\\.json", r -> StandIn.wrap("user", user(r.path.group(1))));
        standIn.route("PUT", v1 + "/users/(\\d+)\\.json", r -> StandIn.wrap("user", update(user(r.path.group(1)), r.json().getAsJsonObject("user"))));
        standIn.route("DELETE", v1 + "/users/(\\d+)\\.json", r -> StandIn.wrap("user", users.remove(user(r.path.group(1)).get("id").getAsInt())));
        standIn.route("PUT", v1 + "/users/(\\d+)/invite\\.json", this::invite);
        standIn.route("GET", v1 + "/users/(\\d+)/conversations\\.json", this::userConversations);
        standIn.route("GET", v1 + "/conversations/([^/]+)/users\\.json",
                r -> StandIn.page("users", usersOf(standIn.conversation(r.path.group(1)).layerIds), r));
        standIn.route("POST", path + "/dashboard/groups\\.json", this::createGroup);
        standIn.route("GET", path + "/dashboard/groups/(\\d+)\\.json", r -> StandIn.wrap("group", group(r.path.group(1))));
        standIn.route("PUT", path + "/dashboard/groups/(\\d+)\\.json", r -> StandIn.wrap("group", updateGroup(group(r.path.group(1)), r.json().getAsJsonObject("group"))));
        standIn.route("POST", v1 + "/groups/(\\d+)/group_users\\.json", this::changeMembers);
        standIn.route("GET", v1 + "/groups/(\\d+)/group_users\\.json", r -> StandIn.page("group_users", members(group(r.path.group(1))), r));
        standIn.route("DELETE", v1 + "/groups/(\\d+)/group_users/(\\d+)\\.json", this::removeMember);
        standIn.route("GET", v1 + "/groups\\.json", this::listGroups);
        standIn.route("GET", v1 + "/groups/(\\d+)/messages\\.json", this::groupMessages);
    }

    /** The dashboard user owning a token, made the first time the token is seen. */
    JsonObject dashboardUser(String token) {
        return dashboardUsers.computeIfAbsent(token, t -> {
            JsonObject user = new JsonObject();
            int id = standIn.ids.incrementAndGet();
            user.addProperty("id", id);
            user.addProperty("name", "Dashboard user " + id);
            return user;
        });
    }

    JsonObject user(String id) throws StandIn.NotFound {
        JsonObject user = users.get(Integer.parseInt(id));
        if (user == null) throw new StandIn.NotFound("no user " + id);
        return user;
    }

    private static JsonObject update(JsonObject target, JsonObject changes) {
        for (Map.Entry<String, JsonElement> change : changes.entrySet()) {
            if (!change.getKey().equals("id")) target.add(change.getKey(), change.getValue());
        }
        return target;
    }

    private Object createUser(StandIn.Request request) {
        JsonObject user = update(new JsonObject(), request.json().getAsJsonObject("user_onboarding"));
        int id = standIn.ids.incrementAndGet();
        user.addProperty("id", id);
        user.addProperty("layer_id", UUID.randomUUID().toString());
        user.addProperty("state", "active");
        users.put(id, user);
        JsonObject created = new JsonObject();
        created.addProperty("user_id", id);
        return StandIn.wrap("user_onboarding", created);
    }

    private Object listUsers(StandIn.Request request) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject user : users.values()) {
            if (!request.query.containsKey("state") || request.query.get("state").equals(user.get("state").getAsString())) list.add(user);
        }
        if ("first_name_asc".equals(request.query.get("order"))) {
            list.sort(Comparator.comparing(u -> u.has("first_name") ? u.get("first_name").getAsString() : ""));
        }
        return StandIn.page("users", list, request);
    }

    /** The user whose email, layer_id or phone is the one asked for; an empty body when none is. */
    private Object lookup(StandIn.Request request) {
        for (JsonObject user : users.values()) {
            for (Map.Entry<String, String> key : request.query.entrySet()) {
                if (user.has(key.getKey()) && user.get(key.getKey()).getAsString().equals(key.getValue())) return StandIn.wrap("user", user);
            }
        }
        return null;
    }

    private Object invite(StandIn.Request request) throws StandIn.NotFound {
        JsonObject user = user(request.path.group(1));
        user.addProperty("invited", true);
        user.add("invitation", request.json().get("template"));
        return StandIn.wrap("user", user);
    }

    JsonObject userByLayerId(String layerId) {
        for (JsonObject user : users.values()) {
            if (layerId != null && layerId.equals(user.get("layer_id").getAsString())) return user;
        }
        return null;
    }

    List<JsonObject> usersOf(Iterable<String> layerIds) {
        List<JsonObject> list = new ArrayList<>();
        for (String layerId : layerIds) {
            JsonObject user = userByLayerId(layerId);
            if (user != null) list.add(user);
        }
        return list;
    }

    private Object userConversations(StandIn.Request request) throws StandIn.NotFound {
        String layerId = user(request.path.group(1)).get("layer_id").getAsString();
        String mode = request.query.get("mode");
        List<StandIn.Conversation> list = new ArrayList<>();
        for (StandIn.Conversation conversation : standIn.conversations.values()) {
            if (conversation.layerIds.contains(layerId) && (mode == null || conversation.mode == mode.equals("1"))) {
                list.add(conversation);
            }
        }
        return StandIn.page("conversations", StandIn.conversationsJson(list), request);
    }

    JsonObject group(String id) throws StandIn.NotFound {
        JsonObject group = groups.get(Integer.parseInt(id));
        if (group == null) throw new StandIn.NotFound("no group " + id);
        return group;
    }

    private Object createGroup(StandIn.Request request) {
        JsonObject group = new JsonObject();
        int id = standIn.ids.incrementAndGet();
        group.addProperty("id", id);
        group.add("user_ids", new JsonArray());
        StandIn.Conversation conversation = standIn.conversation(UUID.randomUUID().toString());
        group.addProperty("conversation_uuid", conversation.uuid);
        groups.put(id, group);
        return StandIn.wrap("group", updateGroup(group, request.json().getAsJsonObject("group")));
    }

    /** Takes what the request names; the avatar's size is that of its decoded data. */
    private JsonObject updateGroup(JsonObject group, JsonObject changes) {
        update(group, changes);
        if (changes.has("avatar_file_64")) {
            JsonObject avatar = changes.getAsJsonObject("avatar_file_64");
            avatar.addProperty("size", Base64.getDecoder().decode(avatar.get("data").getAsString()).length);
        }
        if (group.has("admin_id") && group.get("admin_id").getAsInt() != 0) addMember(group, group.get("admin_id").getAsInt());
        standIn.conversation(group.get("conversation_uuid").getAsString()).displayName = group.has("name") ? group.get("name").getAsString() : null;
        return group;
    }

    private static void addMember(JsonObject group, int userId) {
        JsonArray ids = group.getAsJsonArray("user_ids");
        for (JsonElement id : ids) {
            if (id.getAsInt() == userId) return;
        }
        ids.add(userId);
    }

    private List<JsonObject> members(JsonObject group) {
        List<Integer> ids = new ArrayList<>();
        group.getAsJsonArray("user_ids").forEach(id -> ids.add(id.getAsInt()));
        return usersById(ids);
    }

    /** The users of these ids that exist. */
    List<JsonObject> usersById(Iterable<Integer> ids) {
        List<JsonObject> list = new ArrayList<>();
        for (int id : ids) {
            if (users.containsKey(id)) list.add(users.get(id));
        }
        return list;
    }

    private JsonObject membersJson(JsonObject group) {
        JsonArray array = new JsonArray();
        members(group).forEach(array::add);
        return StandIn.wrap("group_users", array);
    }

    /** {"group":{"user_ids":[...]}} adds members; {"group":{"owner_id"}} makes one the admin. */
    private Object changeMembers(StandIn.Request request) throws StandIn.NotFound {
        JsonObject group = group(request.path.group(1));
        JsonObject change = request.json().getAsJsonObject("group");
        if (change.has("user_ids")) {
            for (JsonElement id : change.getAsJsonArray("user_ids")) addMember(group, user(id.getAsString()).get("id").getAsInt());
        }
        if (change.has("owner_id")) {
            int owner = user(change.get("owner_id").getAsString()).get("id").getAsInt();
            group.addProperty("admin_id", owner);
            addMember(group, owner);
        }
        return membersJson(group);
    }

    private Object removeMember(StandIn.Request request) throws StandIn.NotFound {
        JsonObject group = group(request.path.group(1));
        int userId = Integer.parseInt(request.path.group(2));
        JsonArray ids = group.getAsJsonArray("user_ids");
        for (int i = ids.size() - 1; i >= 0; i--) {
            if (ids.get(i).getAsInt() == userId) ids.remove(i);
        }
        return membersJson(group);
    }

    private Object listGroups(StandIn.Request request) {
        List<JsonObject> list = new ArrayList<>(groups.values());
        if ("created_at_desc".equals(request.query.get("order"))) java.util.Collections.reverse(list);
        return StandIn.page("groups", list, request);
    }

    /** The messages of the group's conversation, with their user and files carrying base_64. */
    private Object groupMessages(StandIn.Request request) throws StandIn.NotFound {
        StandIn.Conversation conversation = standIn.conversation(group(request.path.group(1)).get("conversation_uuid").getAsString());
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject stored : conversation.messages) {
            JsonObject message = stored.deepCopy();
            JsonObject user = userByLayerId(message.getAsJsonObject("user").get("layer_id").getAsString());
            if (user != null) message.add("user", user);
            message.add("conversation", conversation.json());
            JsonArray attachments = new JsonArray();
            if (message.get("attachments").isJsonObject()) {
                JsonObject attachment = message.getAsJsonObject("attachments");
                if (attachment.has("files")) {
                    for (JsonElement file : attachment.getAsJsonArray("files")) {
                        byte[] bytes = standIn.file(file.getAsJsonObject().get("uuid").getAsInt()).bytes;
                        file.getAsJsonObject().addProperty("base_64", Base64.getEncoder().encodeToString(bytes));
                    }
                }
                attachments.add(attachment);
            }
            message.add("attachments", attachments);
            list.add(message);
        }
        return StandIn.page("messages", list, request);
    }
}
