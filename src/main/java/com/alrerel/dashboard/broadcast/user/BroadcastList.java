/*
 * Request body for a broadcast list: a name, a Config, and internal and external audience filters
 * that Gson serializes under the annotated keys. Both constructors seed each filter list with
 * exactly one container holding an empty condition. addUser and addExternalUser append user ids to
 * that first container, internal users into a Condition and external users into an ExtCondition.
 */
package com.alrerel.dashboard.broadcast.user;

import com.alrerel.dashboard.user.User;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class BroadcastList {

	@SerializedName("internal_audience_filters")
	ArrayList<AudienceContainer> internalAudience = new ArrayList<AudienceContainer>();
	
	@SerializedName("external_audience_filters")
	ArrayList<AudienceContainerExt> externalAudience = new ArrayList<AudienceContainerExt>();

	@SerializedName("config")
	Config config;

	@SerializedName("name")
	String name;

	public BroadcastList(String name) {
		this.name = name;
		AudienceContainer intContainer = new AudienceContainer();
		intContainer.condition = new Condition();
		internalAudience.add(intContainer);
		
		AudienceContainerExt extContainer = new AudienceContainerExt();
		extContainer.condition = new ExtCondition();
		externalAudience.add(extContainer);
		// The one-argument constructor uses a Config with every flag false.
		config = new Config();
	}

	public BroadcastList(String name, Config config) {
		this.name = name;
		AudienceContainer container = new AudienceContainer();
		container.condition = new Condition();
		internalAudience.add(container);
		AudienceContainerExt extContainer = new AudienceContainerExt();
		extContainer.condition = new ExtCondition();
		externalAudience.add(extContainer);
		this.config = config;
	}

	public void addUser(User user) {
		// Relies on the container added by the constructor, so index 0 always exists.
		AudienceContainer container = internalAudience.get(0);
		System.out.println("adding user.." + user);
		container.condition.addUser(user);
	}
	
	public void addExternalUser(User user) {
		AudienceContainerExt container = externalAudience.get(0);
		System.out.println("adding user.." + user);
		container.condition.addUser(user);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
