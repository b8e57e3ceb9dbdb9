/*
 * A NewGroup plus the integer id that GroupManager puts into group URLs.
 */
package com.alrerel.dashboard.group;

public class Group extends NewGroup{
    int id;
    public Group(int id) {
        this.id = id;
    }

    public int getId() {
        return this.id;
    }
}
