package com.alrerel.dashboard.group;

import com.alrerel.dashboard.broadcast.ShowcaseFile;

/**
 * A group's picture, sent in base64 like a showcase file.
 */
public class GroupAvatar extends ShowcaseFile {
}
