/*
 * Creates a broadcast list by sending it through the AlrerelDashBoard singleton and returning the
 * server's model.
 */
package com.alrerel.dashboard.broadcast.user;

import com.alrerel.dashboard.AlrerelDashBoard;

import java.io.IOException;

public class BroadcastListUtil {

	public void findBroadcastListById() {

	}

	void findBroadcastListByName() {

	}

	public static BroadcastListModel createBroadcastList(
			BroadcastList broadcastList) throws IOException {
		return AlrerelDashBoard.getInstance().sendBroadcastListrequest(
				broadcastList);
	}

}
