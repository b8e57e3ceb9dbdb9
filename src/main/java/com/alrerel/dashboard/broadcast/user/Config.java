/*
 * Three audience flags, all false by default, serialized with the list.
 */
package com.alrerel.dashboard.broadcast.user;

public class Config {

	boolean all_campaign = false;

	boolean all_internal = false;
	
	boolean all_external = false;

}
