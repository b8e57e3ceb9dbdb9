/*
 * Type returned by GroupManager's create, update and get calls; it adds nothing to Group.
 */
package com.alrerel.dashboard.group;

public class GroupResponse extends Group
{
    public GroupResponse(int id) {
        super(id);
    }

}
