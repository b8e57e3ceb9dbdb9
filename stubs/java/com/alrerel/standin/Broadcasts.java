/*
 * STAND-IN SERVICE, NOT THE REAL ONE: the broadcast API of StandIn. A list's audience is the users
 * whose ids its conditions collect, a card's audience is the users of its lists, and a card's
 * replies are the answers members posted to it, as their app would.
 */
package com.alrerel.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

class Broadcasts {

    private static final String[] SUMMARY = {"id", "type", "headline", "body", "created_at", "state", "read_count",
            "replies_count", "audience_count", "dashboardUserId", "audience_type"};

    private final StandIn standIn;
    private final Dashboard dashboard;
    final Map<Long, Set<Integer>> lists = new LinkedHashMap<>();
    final Map<Integer, JsonObject> cards = new LinkedHashMap<>();
    final Map<Integer, List<JsonObject>> responses = new LinkedHashMap<>();

    Broadcasts(StandIn standIn, Dashboard dashboard, String path) {
        this.standIn = standIn;
        this.dashboard = dashboard;
        String v1 = path + "/dashboard_api/v1";
        standIn.route("POST", v1 + "/broadcast_lists\\.json", this::createList);
        standIn.route("POST", v1 + "/broadcast_cards\\.json", this::createCard);
        standIn.route("GET", v1 + "/broadcast_cards\\.json", this::listCards);
        standIn.route("GET", v1 + "/broadcast_cards/(\\d+)/preview\\.json", r -> StandIn.wrap("broadcast_card", card(r.path.group(1))));
        standIn.route("GET", v1 + "/broadcast_cards/(\\d+)/audience\\.json", r -> StandIn.page("audience", dashboard.usersById(audience(card(r.path.group(1)))), r));
        standIn.route("GET", v1 + "/broadcast_cards/(\\d+)/responses\\.json",
                r -> StandIn.page("responses", responses.get(card(r.path.group(1)).get("id").getAsInt()), r));
        standIn.route("POST", v1 + "/broadcast_cards/(\\d+)/responses\\.json", this::answer);
    }

    /** Keeps the user ids that the list's internal (id) and external (user_id) conditions collect. */
    private Object createList(StandIn.Request request) {
        JsonObject sent = request.json();
        Set<Integer> userIds = new LinkedHashSet<>();
        for (String filters : new String[]{"internal_audience_filters", "external_audience_filters"}) {
            if (!sent.has(filters)) continue;
            for (JsonElement filter : sent.getAsJsonArray(filters)) {
                for (JsonElement id : filter.getAsJsonObject().getAsJsonObject("conditions").getAsJsonArray("ids")) {
                    userIds.add(id.getAsInt());
                }
            }
        }
        long id = standIn.ids.incrementAndGet();
        lists.put(id, userIds);
        JsonObject creator = dashboard.dashboardUser(request.token).deepCopy();
        creator.add("first_name", creator.get("name"));
        JsonObject list = new JsonObject();
        list.addProperty("id", id);
        list.add("name", sent.get("name"));
        list.add("display_name", sent.get("name"));
        list.addProperty("created_at", Instant.now().toString());
        list.add("creator", creator);
        return list;
    }

    private Set<Integer> audience(JsonObject card) {
        Set<Integer> userIds = new LinkedHashSet<>();
        for (JsonElement listId : card.getAsJsonArray("list_ids")) {
            Set<Integer> list = lists.get(listId.getAsLong());
            if (list != null) userIds.addAll(list);
        }
        return userIds;
    }

    /** Stores the card as sent, with ids for it and its questions, and answers its summary. */
    private Object createCard(StandIn.Request request) {
        JsonObject card = request.json();
        int id = standIn.ids.incrementAndGet();
        card.addProperty("id", id);
        card.addProperty("created_at", Instant.now().getEpochSecond());
        card.addProperty("state", card.has("send_now") && card.get("send_now").getAsBoolean() ? "sent" : "draft");
        card.addProperty("read_count", 0);
        card.addProperty("replies_count", 0);
        card.addProperty("dashboardUserId", dashboard.dashboardUser(request.token).get("id").getAsInt());
        if (!card.has("list_ids")) card.add("list_ids", new JsonArray());
        card.addProperty("audience_count", audience(card).size());
        if (card.has("questions")) {
            for (JsonElement question : card.getAsJsonArray("questions")) {
                question.getAsJsonObject().addProperty("id", standIn.ids.incrementAndGet());
                if (!question.getAsJsonObject().has("uuid")) question.getAsJsonObject().addProperty("uuid", UUID.randomUUID().toString());
            }
        }
        cards.put(id, card);
        responses.put(id, new ArrayList<>());
        return StandIn.wrap("broadcast_card", summary(card));
    }

    private static JsonObject summary(JsonObject card) {
        JsonObject summary = new JsonObject();
        for (String key : SUMMARY) summary.add(key, card.get(key));
        return summary;
    }

    JsonObject card(String id) throws StandIn.NotFound {
        JsonObject card = cards.get(Integer.parseInt(id));
        if (card == null) throw new StandIn.NotFound("no broadcast card " + id);
        return card;
    }

    private Object listCards(StandIn.Request request) {
        String owner = request.query.get("dashboard_user_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject card : cards.values()) {
            if (owner == null || owner.equals(card.get("dashboardUserId").getAsString())) list.add(summary(card));
        }
        return StandIn.page("broadcast_cards", list, request);
    }

    /** A member's answer {user_id, replies}; each asset_info must name an uploaded file. */
    private Object answer(StandIn.Request request) throws StandIn.NotFound {
        JsonObject card = card(request.path.group(1));
        JsonObject sent = request.json();
        JsonObject response = new JsonObject();
        response.add("user", dashboard.user(sent.get("user_id").getAsString()));
        for (JsonElement reply : sent.getAsJsonArray("replies")) {
            if (!reply.getAsJsonObject().has("asset_info")) continue;
            for (JsonElement asset : reply.getAsJsonObject().getAsJsonArray("asset_info")) {
                standIn.file(asset.getAsJsonObject().get("asset_id").getAsInt());
            }
        }
        response.add("replies", sent.get("replies"));
        List<JsonObject> answers = responses.get(card.get("id").getAsInt());
        answers.add(response);
        card.addProperty("replies_count", answers.size());
        return response;
    }
}
