/*
 * Fetches one page of broadcast cards for a dashboard user and turns the returned JSON into card
 * objects, updating the inherited paging counters from the response. Each call to getEntries
 * requests the page after current_page, so repeated calls walk forward through the pages.
 */
package com.alrerel.dashboard.broadcast;

import com.alrerel.dashboard.AlrerelDashBoard;
import com.alrerel.dashboard.PaginatedResponse;
import com.alrerel.dashboard.broadcast.card.BroadcastCardResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class AllBroadcastCardsResponse extends PaginatedResponse<BroadcastCardResponse> {
    int dashboard_user_id;

    public AllBroadcastCardsResponse(int dashboard_user_id){
        this.dashboard_user_id = dashboard_user_id;
    }

    @Override
    public ArrayList<BroadcastCardResponse> getEntries() throws IOException {
        // Asks for the page after current_page; with current_page at 2, this requests page 3.
        JsonObject res_json = AlrerelDashBoard.getInstance().getAllBroadcastCards(dashboard_user_id, current_page + 1, per_page);


        // The server's values replace the counters, so the next call continues from the page just
        // returned.
        current_page = res_json.get("current_page").getAsInt();
        total_entries = res_json.get("total_entries").getAsInt();
        total_pages = res_json.get("total_pages").getAsInt();

        JsonArray broadcast_cards_list_as_json = res_json.getAsJsonArray("broadcast_cards");

        Type listOfCardsResponse = new TypeToken<ArrayList<BroadcastCardResponse>>(){}.getType();

        ArrayList<BroadcastCardResponse> broadcastCardList = new Gson().fromJson(
                broadcast_cards_list_as_json.toString(), listOfCardsResponse);
        System.out.println("getListOf broadcast cards response: " + broadcastCardList.size());

        return broadcastCardList;

    }
}
