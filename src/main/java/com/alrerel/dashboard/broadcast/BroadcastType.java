/*
 * Marker type with no members, implemented by the card classes that are sent as broadcasts.
 */
package com.alrerel.dashboard.broadcast;

public interface BroadcastType {
}
