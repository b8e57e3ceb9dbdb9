/*
 * Sets up, once for the whole class, a fresh broadcaster session, three members, a list named
 * Staff holding them, and two cards sent to that list: a custom card with a poll, a rating and a
 * file label, and an announcement with a showcase image. The tests then read the cards back, check
 * the preview's questions and the audience and its paging, and post members' answers straight to
 * the responses endpoint to check that the replies, and a file attached to one, come back. The
 * static fields carry these objects from sendCards into each test.
 */
package com.alrerel.dashboard.broadcast;

import com.alrerel.dashboard.AlrerelDashBoard;
import com.alrerel.dashboard.DashboardUserTest;
import com.alrerel.dashboard.broadcast.card.BroadcastCardResponse;
import com.alrerel.dashboard.broadcast.card.CustomCard;
import com.alrerel.dashboard.broadcast.question.FileLabel;
import com.alrerel.dashboard.broadcast.question.Poll;
import com.alrerel.dashboard.broadcast.question.Question;
import com.alrerel.dashboard.broadcast.question.Rating;
import com.alrerel.dashboard.broadcast.reply.BroadcastReplyElement;
import com.alrerel.dashboard.broadcast.reply.BroadcastReplyManager;
import com.alrerel.dashboard.broadcast.user.BroadcastAudienceResponse;
import com.alrerel.dashboard.broadcast.user.BroadcastList;
import com.alrerel.dashboard.broadcast.user.BroadcastListModel;
import com.alrerel.dashboard.broadcast.user.BroadcastListUtil;
import com.alrerel.dashboard.broadcast.user.Config;
import com.alrerel.dashboard.user.User;
import com.alrerel.java.utils.HttpUtility;
import com.alrerel.standin.StandIn;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

public class BroadcastTest {

    static AlrerelDashBoard dashboard;
    static List<User> members = new ArrayList<>();
    static BroadcastListModel list;
    static BroadcastCardResponse custom, announcement;
    static File leaflet, picture;

    @BeforeClass
    public static void sendCards() throws Exception {
        StandIn.start();
        // A random token suffix gives a broadcaster with no earlier cards, which the exact
        // card-list check below relies on.
        dashboard = AlrerelDashBoard.create("token-broadcaster-" + UUID.randomUUID());
        for (String name : new String[]{"Pia", "Quinn", "Rosa"}) members.add(DashboardUserTest.newUser(dashboard.getUserManager(), name));
        BroadcastList audience = new BroadcastList("Staff");
        audience.addUser(members.get(0));
        audience.addUser(members.get(1));
        // The third member joins through addExternalUser, yet all three are counted in the
        // audience.
        audience.addExternalUser(members.get(2));
        list = BroadcastListUtil.createBroadcastList(audience);

        leaflet = File.createTempFile("leaflet", ".txt");
        Files.write(leaflet.toPath(), "the rules".getBytes());
        CustomCard card = new CustomCard();
        card.setHeadline("Lunch");
        Poll poll = new Poll("Where?");
        // Options are placed by index, and the preview later reports the second one, Park, under
        // "label".
        poll.addOption(0, "Canteen");
        poll.addOption(1, "Park");
        card.addQuestion(poll);
        card.addQuestion(new Rating("Last time?"));
        card.addQuestion(new FileLabel("Rules", leaflet));
        // Both cards target the list by the id the server gave it, so the list must be created
        // first.
        card.addTargetUsersList(list.getId());
        custom = dashboard.sendBroadcast(card);

        picture = File.createTempFile("showcase", ".png");
        // The content is never checked; the card only needs a file to attach as its showcase
        // image.
        Files.write(picture.toPath(), new byte[]{9, 8, 7});
        com.alrerel.dashboard.broadcast.card.AnnouncementCard news = new com.alrerel.dashboard.broadcast.card.AnnouncementCard();
        news.setHeadline("News");
        news.setBody("We moved");
        news.setShowcaseImage(picture);
        news.addTargetUsersList(list.getId());
        announcement = dashboard.sendBroadcast(news);
    }

    @Test
    public void listAndCardsAreCreatedForTheListsUsers() {
        assertEquals("Staff", list.getName());
        assertEquals("Lunch", custom.getmHeadline());
        // Both cards have an audience count of 3, one per list member.
        assertEquals(3, custom.getmAudienceCount());
        assertEquals("News", announcement.getmHeadline());
        assertEquals("We moved", announcement.getmBody());
        assertEquals(3, announcement.getmAudienceCount());
    }

    @Test
    public void listWithItsOwnConfigTakesExternalUsers() throws Exception {
        BroadcastList guests = new BroadcastList("Guests", new Config());
        guests.addExternalUser(members.get(2));
        assertEquals("Guests", BroadcastListUtil.createBroadcastList(guests).getName());
    }

    @Test
    public void cardsPreviewAndAudienceAreReadBack() throws Exception {
        AllBroadcastCardsResponse cards = new AllBroadcastCardsResponse(dashboard.getDashboardUser().getId());
        List<Integer> cardIds = cards.getEntries().stream().map(BroadcastCardResponse::getId).collect(Collectors.toList());
        // The cards come back in send order, custom then announcement, and both fit on one page,
        // so hasEntries is false afterwards.
        assertEquals(List.of(custom.getId(), announcement.getId()), cardIds);
        assertFalse(cards.hasEntries());

        List<Question> questions = dashboard.getBroadcastPreview(custom.getId()).getQuestions();
        assertEquals(List.of(Question.Type.POLL, Question.Type.RATING, Question.Type.FILELABEL),
                questions.stream().map(Question::getType).collect(Collectors.toList()));
        // Questions are inspected through their Gson form, reading fields such as options and uuid
        // from the JSON.
        JsonObject poll = new Gson().toJsonTree(questions.get(0)).getAsJsonObject();
        assertEquals("Park", poll.getAsJsonArray("options").get(1).getAsJsonObject().get("label").getAsString());

        assertEquals(DashboardUserTest.ids(members), DashboardUserTest.ids(new BroadcastAudienceResponse(custom.getId()).getEntries()));
        // Page 1 with size 2 from a three-member audience returns two entries.
        assertEquals(2, dashboard.getBroadcastAudience(custom.getId(), 1, 2).getAsJsonArray("audience").size());
        // Page 1 with size 1 over the two cards returns one.
        assertEquals(1, dashboard.getAllBroadcastCards(dashboard.getDashboardUser().getId(), 1, 1).getAsJsonArray("broadcast_cards").size());
    }

    @Test
    public void membersAnswersComeBackWithTheCardsQuestions() throws Exception {
        List<Question> questions = dashboard.getBroadcastPreview(custom.getId()).getQuestions();
        String pollUuid = new Gson().toJsonTree(questions.get(0)).getAsJsonObject().get("uuid").getAsString();
        String fileUuid = new Gson().toJsonTree(questions.get(2)).getAsJsonObject().get("uuid").getAsString();
        // The uploaded file's uuid is read as an int and used as the asset id in the reply.
        int assetId = DashboardUserTest.upload(leaflet).get("uuid").getAsInt();
        answer(members.get(0), "{\"question_uuid\":\"" + pollUuid + "\",\"answer\":\"Park\"}");
        // The second member answers the file question with an asset_info entry pointing at the
        // upload, so that reply's file can be downloaded again.
        answer(members.get(1), "{\"question_uuid\":\"" + fileUuid + "\",\"answer\":\"leaflet\",\"asset_info\":"
                + "[{\"asset_id\":" + assetId + ",\"file_name\":\"" + leaflet.getName() + "\"}]}");

        com.alrerel.dashboard.broadcast.reply.BroadcastReplyResponse replies = new BroadcastReplyManager(custom.getId()).getBroadcastReply();
        // The reply response repeats the card's three questions alongside the answers.
        assertEquals(3, replies.getQuestions().size());
        List<BroadcastReplyElement> answers = replies.getResponses();
        // Answers are listed in the order they were posted, so the first member's comes first.
        assertEquals(members.get(0).getId(), answers.get(0).getUser().getId());
        assertEquals("Park", answers.get(0).getReplies().get(0).getAnswer());
        File copy = File.createTempFile("copy", ".txt");
        // Downloading the asset that the reply references must reproduce the leaflet's text.
        answers.get(1).getReplies().get(0).getAssetInfo()[0].downloadAttachment(copy);
        assertEquals("the rules", Files.readString(copy.toPath()));

        // Asking for replies to the announcement, which was sent without questions, fails with an
        // IOException.
        assertThrows(IOException.class, () -> new BroadcastReplyManager(announcement.getId()).getBroadcastReply());
    }

    static void answer(User member, String reply) throws IOException {
        // This posts as the dashboard user with its headers and names the member by user_id, so
        // each answer is recorded without that member's own session.
        new HttpUtility(dashboard.getDashboardServerBaseUrl() + "dashboard_api/v1/broadcast_cards/" + custom.getId()
                + "/responses.json", "UTF-8", dashboard.getHeaders())
                .getResponse("{\"user_id\":" + member.getId() + ",\"replies\":[" + reply + "]}");
    }
}
