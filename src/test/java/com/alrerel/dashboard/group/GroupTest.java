/*
 * Exercises the group manager of an AlrerelDashBoard from end to end. Each test creates dashboard
 * users and makes groups with one of them as admin. It then checks what the manager returns and
 * what the group list, member and message responses return. The fields built in connect hold the
 * dashboard and its group and user managers, and the tests share them. The message test also opens
 * Alrerel socket clients and reads the group's conversation uuid with a raw HttpUtility GET. It
 * therefore depends on both the dashboard calls and socket delivery.
 */
package com.alrerel.dashboard.group;

import com.alrerel.dashboard.AlrerelDashBoard;
import com.alrerel.dashboard.DashboardUserTest;
import com.alrerel.dashboard.message.Message;
import com.alrerel.dashboard.user.User;
import com.alrerel.dashboard.user.UserManager;
import com.alrerel.java.Alrerel;
import com.alrerel.java.BotTest;
import com.alrerel.java.attachments.FileAttachment;
import com.alrerel.java.models.IncomingMessageModel;
import com.alrerel.java.utils.HttpUtility;
import com.alrerel.standin.StandIn;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GroupTest {

    AlrerelDashBoard dashboard;
    GroupManager groups;
    UserManager users;

    /**
     * Runs before every test, so the dashboard and both managers are rebuilt for each one.
     * StandIn.start() is called before the dashboard is created for the admin token.
     */
    @Before
    public void connect() throws Exception {
        StandIn.start();
        dashboard = AlrerelDashBoard.create("token-admin");
        groups = dashboard.getGroupManager();
        users = dashboard.getUserManager();
    }

    User newUser(String firstName) throws Exception {
        return DashboardUserTest.newUser(users, firstName);
    }

    /**
     * Makes a group with only a name and an admin. The admin is copied from the User by writing it
     * to JSON with Gson and reading that back as an Admin. Fields whose JSON names match carry
     * over, and Gson drops the rest.
     */
    GroupResponse newGroup(String name, User admin) throws Exception {
        NewGroup group = new NewGroup();
        group.setName(name);
        group.setAdmin(new Gson().fromJson(new Gson().toJson(admin), Admin.class));
        return groups.createGroup(group);
    }

    @Test
    public void groupIsCreatedWithAvatarAndAdminThenUpdatedAndRead() throws Exception {
        User admin = newUser("Greta");
        // The five bytes are not a real picture. Only the file name and the size of 5 that come
        // back in the response are checked.
        File avatar = File.createTempFile("avatar", ".png");
        Files.write(avatar.toPath(), new byte[]{1, 2, 3, 4, 5});
        NewGroup group = new NewGroup();
        group.setName("Team");
        group.setDescription("All of us");
        group.setAdmin(new Gson().fromJson(new Gson().toJson(admin), Admin.class));
        group.setAvatarImage(avatar);
        GroupResponse created = groups.createGroup(group);
        assertEquals("Team", created.getName());
        assertEquals(admin.getId(), created.admin_id);
        // avatar_file_64 is turned into a Gson tree whatever its Java type. That lets its name and
        // size members be read by key.
        JsonObject sentAvatar = new Gson().toJsonTree(created.avatar_file_64).getAsJsonObject();
        assertEquals(avatar.getName(), sentAvatar.get("name").getAsString());
        assertEquals(5, sentAvatar.get("size").getAsInt());

        // The response object itself is edited and sent back through updateGroup. The getGroup
        // read then expects the new name together with the description set at creation.
        created.setName("Team two");
        assertEquals("Team two", groups.updateGroup(created).getName());
        GroupResponse read = groups.getGroup(created.getId());
        assertEquals("Team two", read.getName());
        assertEquals("All of us", read.getDescription());
    }

    @Test
    public void membersAreAddedPromotedAndRemoved() throws Exception {
        User admin = newUser("Hana"), member = newUser("Ivan");
        GroupResponse group = newGroup("Crew", admin);
        groups.addMemberToGroup(group.getId(), new ArrayList<>(List.of(member.getId())));
        // The expected list puts the admin before the added member. Because the comparison is
        // between lists, it also checks the order the members come back in.
        assertEquals(DashboardUserTest.ids(List.of(admin, member)), DashboardUserTest.ids(new GroupMembersResponse(group.getId()).getEntries()));
        // Once changeAdmin has moved the admin role to the member, the former admin is removed.
        // Only the member's id is then expected in the list.
        groups.changeAdmin(group.getId(), member.getId());
        assertEquals(member.getId(), groups.getGroup(group.getId()).admin_id);
        groups.removeMemberFromGroup(group.getId(), admin.getId());
        assertEquals(List.of(member.getId()), DashboardUserTest.ids(new GroupMembersResponse(group.getId()).getEntries()));
    }

    @Test
    public void groupsAreListedNewestFirst() throws Exception {
        User admin = newUser("Jack");
        // The two groups are made in order, older then newer. Only the first two listed entries
        // are compared, so groups left by earlier tests further down the list do not matter.
        GroupResponse older = newGroup("Older", admin), newer = newGroup("Newer", admin);
        List<Integer> listed = new GroupListResponse().getEntries().stream().map(Group::getId).collect(Collectors.toList());
        assertEquals(List.of(newer.getId(), older.getId()), listed.subList(0, 2));
    }

    @Test
    public void groupMessagesGiveTextAndFileSentOverTheSocket() throws Exception {
        User admin = newUser("Kim");
        GroupResponse group = newGroup("Chat", admin);
        // The conversation_uuid sits inside the top-level "group" object of the GET on
        // dashboard/groups/<id>.json. The request uses the dashboard's base URL and headers.
        String conversation = new Gson().fromJson(new HttpUtility(dashboard.getDashboardServerBaseUrl() + "dashboard/groups/"
                + group.getId() + ".json", "UTF-8", dashboard.getHeaders(), "GET").getResponseBody(), JsonObject.class)
                .getAsJsonObject("group").get("conversation_uuid").getAsString();
        BotTest.Inbox inbox = new BotTest.Inbox();
        Alrerel member = new Alrerel(admin.layer_id, "token-kim"), reader = new Alrerel("reader", "token-reader");
        reader.addEventHandler(inbox);
        File notes = File.createTempFile("notes", ".txt");
        Files.write(notes.toPath(), "minutes".getBytes());
        member.sendMessage("agenda", conversation);
        member.sendFileAttachment(new FileAttachment(notes), conversation);
        // Seeing the file message arrive is used as the sign that both sends went through before
        // the dashboard is read. The text was sent first, so it is expected at index 0 and the
        // file at index 1.
        inbox.next(IncomingMessageModel.class, m -> "file".equals(m.message.content_type));

        List<Message> messages = new GroupMessagesResponse(group.getId()).getEntries();
        assertEquals("agenda", messages.get(0).getContent());
        assertEquals(admin.getId(), messages.get(0).getUser().getId());
        Message.AttachedFile file = messages.get(1).getAttachments().get(0).getFiles().get(0);
        assertEquals(notes.getName(), file.name);
        // getAttachedFile is given a fresh temp file as its destination. The File it returns must
        // hold the uploaded text.
        File copy = file.getAttachedFile(File.createTempFile("copy", ".txt"));
        assertEquals("minutes", Files.readString(copy.toPath()));
    }
}
