/*
 * Passes user lookups and broadcast list creation to the AlrerelDashBoard singleton, with its
 * IOException passed on to the caller.
 */
package com.alrerel.dashboard.broadcast.user;

import com.alrerel.dashboard.AlrerelDashBoard;

import java.io.IOException;

public class BroadcastListService {

    public void findBroadcastListById(){

    }

    public void findBroadcastListByName(){

    }

    public User findUserByEmail(String email) throws IOException{
        return AlrerelDashBoard.getInstance().findUserByEmail(email);

    }

    public BroadcastListResponse createBroadcastList(BroadcastListRequest request) throws IOException{

        // The request is passed unchanged.
        return AlrerelDashBoard.getInstance().sendBroadcastListrequest(request);
    }
}
