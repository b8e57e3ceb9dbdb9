/*
 * Sends a custom card to a one-user broadcast list created on the spot: it sets the expiry to 24,
 * builds and creates the list, adds the new list's id to the card, then posts the card and returns
 * the id of the created card.
 */
package com.alrerel.dashboard.broadcast;

import com.alrerel.dashboard.AlrerelDashBoard;
import com.alrerel.dashboard.broadcast.card.CustomCard;
import com.alrerel.dashboard.broadcast.user.BroadcastList;
import com.alrerel.dashboard.broadcast.user.BroadcastListUtil;
import com.alrerel.dashboard.user.User;

import java.io.IOException;

public class CompanyCardManager  {
    public static int sendCard(AlrerelDashBoard alrerelDashBoard, CustomCard card, String cardType) throws Exception {
        card.setExpiresIn(24);
        BroadcastList BroadcastList = new BroadcastList("Simple Company List");
        BroadcastList.addUser(User.findUserByEmail("sample.user@company.example"));
        BroadcastListResponse response = BroadcastListUtil.createBroadcastList(
                BroadcastList);
        card.addTargetUsersList(
                response.getId());
        try {
            CardResponse cardResponse = alrerelDashBoard.sendBroadcast(card);
            return cardResponse.getId();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

}
