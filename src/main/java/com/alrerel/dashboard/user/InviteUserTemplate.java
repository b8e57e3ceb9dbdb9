package com.alrerel.dashboard.user;

/**
 * The invitation UserManager.inviteUser sends under "template".
 */
public class InviteUserTemplate {

	/**
	 * Gson writes this as {"text": ...}, and inviteUser nests it under "template".
	 */
	public String text;

	public InviteUserTemplate(String text) {
		this.text = text;
	}
}
