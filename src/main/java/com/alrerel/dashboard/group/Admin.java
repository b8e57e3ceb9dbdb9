package com.alrerel.dashboard.group;

import com.alrerel.dashboard.user.User;

/**
 * The user who owns a group.
 */
public class Admin extends User {
}
