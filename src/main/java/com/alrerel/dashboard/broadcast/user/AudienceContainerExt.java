/*
 * Wraps one external-audience ExtCondition, serialized under the key conditions.
 */
package com.alrerel.dashboard.broadcast.user;

import com.google.gson.annotations.SerializedName;

public class AudienceContainerExt {

	@SerializedName("conditions")
	ExtCondition condition;

}
