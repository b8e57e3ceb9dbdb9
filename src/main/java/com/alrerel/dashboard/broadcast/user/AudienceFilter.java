/*
 * Audience filter description whose fields all hold fixed default values.
 */
package com.alrerel.dashboard.broadcast.user;

public class AudienceFilter {
	boolean auto_complete = true;
	String data_type = "association";
	String display = "primary";
	String key = "id";
	String label = "user";
	String name = "id";

}
