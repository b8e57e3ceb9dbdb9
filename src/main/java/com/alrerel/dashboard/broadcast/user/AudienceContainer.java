/*
 * Wraps one internal-audience Condition, serialized under the key conditions.
 */
package com.alrerel.dashboard.broadcast.user;

import com.google.gson.annotations.SerializedName;

public class AudienceContainer {

	@SerializedName("conditions")
	Condition condition;

}
