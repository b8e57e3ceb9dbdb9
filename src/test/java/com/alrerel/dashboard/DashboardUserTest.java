/*
 * Exercises the dashboard's user calls end to end: a fresh session per test, users created with a
 * unique email and phone so runs do not collide, lookups by email, layer id and phone, paging of
 * the user list, conversations started over two bot sockets, and downloading an uploaded file. Its
 * static helpers newUser, ids and upload are also used by the broadcast test.
 */
package com.alrerel.dashboard;

import com.alrerel.dashboard.user.InviteUserTemplate;
import com.alrerel.dashboard.user.NewUser;
import com.alrerel.dashboard.user.User;
import com.alrerel.dashboard.user.UserListResponse;
import com.alrerel.dashboard.user.UserManager;
import com.alrerel.dashboard.user.conversation.ConversationItem;
import com.alrerel.dashboard.user.conversation.ConversationMemberResponse;
import com.alrerel.dashboard.user.conversation.UserConversationResponse;
import com.alrerel.java.Alrerel;
import com.alrerel.java.BotTest;
import com.alrerel.java.models.IncomingMessageModel;
import com.alrerel.java.utils.MultipartUtility;
import com.alrerel.standin.StandIn;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class DashboardUserTest {

    AlrerelDashBoard dashboard;
    UserManager users;

    @Before
    public void connect() throws Exception {
        // This runs before each test, ahead of opening the dashboard session with the admin token.
        StandIn.start();
        dashboard = AlrerelDashBoard.create("token-admin");
        users = dashboard.getUserManager();
    }

    public static User newUser(UserManager users, String firstName) throws IOException {
        String unique = UUID.randomUUID().toString();
        // One random uuid serves both as the email's plus-tag and as the phone after '+', so every
        // created user gets a distinct email and phone. The new id is then read back with getUser,
        // so the returned User holds the stored fields.
        return users.getUser(users.createUser(new NewUser(firstName, "Tester", "staff+" + unique + "@example.com", "+" + unique)));
    }

    /** The users' ids, sorted. */
    public static List<Integer> ids(List<? extends User> users) {
        // Sorting makes the comparison ignore the order in which the server lists users.
        return users.stream().map(User::getId).sorted().collect(Collectors.toList());
    }

    /** Uploads as Alrerel does, and gives the stored file's record. */
    public static JsonObject upload(File file) throws IOException {
        // This posts the file as part "data" to a fixed local address, not through the dashboard
        // object.
        MultipartUtility upload = new MultipartUtility("http://localhost:47080/s/files.json", "UTF-8", new HashMap<>());
        upload.addFilePart("data", file);
        // The first response line must be a JSON object holding a "file" object, and its uuid is
        // used later as an attachment id.
        return new Gson().fromJson(upload.finish().get(0), JsonObject.class).getAsJsonObject("file");
    }

    @Test
    public void dashboardUserIsTheTokensOwner() throws Exception {
        int id = dashboard.getDashboardUser().getId();
        // A second session with the same token reports the same owner, and a different token
        // reports a different one.
        assertEquals(id, AlrerelDashBoard.create("token-admin").getDashboardUser().getId());
        assertNotEquals(id, AlrerelDashBoard.create("token-other").getDashboardUser().getId());
    }

    @Test
    public void userIsCreatedReadUpdatedFoundInvitedAndDeleted() throws Exception {
        User user = newUser(users, "Olga");
        assertEquals("Olga", user.first_name);
        user.first_name = "Olivia";
        assertEquals("Olivia", users.updateUser(user).first_name);
        assertEquals("Olivia", users.getUser(user.getId()).first_name);
        assertEquals(user.getId(), dashboard.findUserByEmail(user.email).getId());
        assertEquals(user.getId(), dashboard.findUserByLayerId(user.layer_id).getId());
        assertEquals(user.getId(), dashboard.findUserByPhone(user.phone).getId());
        // A lookup that finds nothing throws with exactly this message rather than returning null.
        Exception missing = assertThrows(Exception.class, () -> dashboard.findUserByEmail("nobody@example.com"));
        assertEquals("User not found", missing.getMessage());
        assertEquals(user.email, users.inviteUser(user.getId(), new InviteUserTemplate("Welcome aboard")).email);
        assertTrue(users.deleteUser(user.getId()));
        // After deletion the record is gone, so reading it fails with an IOException.
        assertThrows(IOException.class, () -> users.getUser(user.getId()));
    }

    @Test
    public void userListPagesActiveUsersByFirstName() throws Exception {
        newUser(users, "Zoe");
        newUser(users, "Adam");
        newUser(users, "Mia");
        // With per_page at 2 and at least three new users, more than one page is needed, and the
        // loop reads pages with getEntries until hasEntries is false.
        UserListResponse list = new UserListResponse();
        list.per_page = 2;
        List<String> names = new ArrayList<>();
        int pages = 0;
        do {
            list.getEntries().forEach(u -> names.add(u.first_name));
            pages++;
        } while (list.hasEntries());
        assertTrue(pages >= 2);
        assertEquals(names.stream().sorted().collect(Collectors.toList()), names);
        assertTrue(names.containsAll(List.of("Zoe", "Adam", "Mia")));
    }

    @Test
    public void conversationsOverTheSocketAreListedForTheirUsers() throws Exception {
        User first = newUser(users, "Nina"), second = newUser(users, "Omar");
        BotTest.Inbox inbox = new BotTest.Inbox();
        Alrerel a = new Alrerel(first.layer_id, "token-nina"), b = new Alrerel(second.layer_id, "token-omar");
        b.addEventHandler(inbox);
        String conversation = UUID.randomUUID().toString();
        a.sendMessage("hi Omar", conversation);
        // Waits until b has received a's message in this conversation before b answers, so the
        // conversation exists on both sides first.
        inbox.next(IncomingMessageModel.class, m -> conversation.equals(m.message.conversation_uuid));
        b.sendMessage("hi Nina", conversation);

        UserConversationResponse mine = new UserConversationResponse(first.getId());
        List<ConversationItem> items = mine.getEntries();
        assertTrue(items.stream().anyMatch(c -> conversation.equals(c.uuid)));
        // The expected list puts first's id before second's because ids sorts its result.
        assertEquals(List.of(first.getId(), second.getId()), ids(new ConversationMemberResponse(conversation).getEntries()));
        String oneToOne = users.getOneToOneConversation(second.layer_id, "token-nina");
        assertEquals(oneToOne, users.getOneToOneConversation(second.layer_id, "token-nina"));
    }

    @Test
    public void attachmentIsSavedUnderItsBaseName() throws Exception {
        File file = File.createTempFile("report", ".txt");
        Files.write(file.toPath(), "quarterly".getBytes());
        JsonObject uploaded = upload(file);
        File folder = Files.createTempDirectory("downloads").toFile();
        // The target name contains folders, but only its last element, saved.txt, is used inside
        // the chosen folder.
        assertTrue(dashboard.getAttachmentUtil().downloadAttachment(uploaded.get("uuid").getAsString(), "a/b/saved.txt", folder.getPath()));
        assertEquals("quarterly", Files.readString(new File(folder, "saved.txt").toPath()));
    }
}
