package com.alrerel.dashboard.broadcast;

/**
 * A file sent with a card.
 */
public class BroadcastAttachment extends ShowcaseFile {
}
