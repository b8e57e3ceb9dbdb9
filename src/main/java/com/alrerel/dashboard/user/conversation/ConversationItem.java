/*
 * Gson target for one entry of a conversations array, matched by snake_case field names.
 */
package com.alrerel.dashboard.user.conversation;

public class ConversationItem {
	public String uuid;
	public String display_name;
	public boolean mode;
}
