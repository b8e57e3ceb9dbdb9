package com.alrerel.dashboard.group;

import com.alrerel.dashboard.user.User;

/**
 * One entry of a group's "group_users".
 */
public class GroupMember extends User {
}
