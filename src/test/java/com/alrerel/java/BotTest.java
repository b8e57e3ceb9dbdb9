/*
 * Drives two Alrerel bot clients, alice and bob, and raw sockets. It checks that text, images,
 * files, cards, read acks, activities and form responses arrive with the expected fields. Inbox
 * records everything a client's handler gets in one queue. Its next method waits up to ten seconds
 * for the first item of a given class that passes a predicate, discarding the other items it takes
 * on the way. RawSocket does the same for the JSON frames of a socket that joins a member's
 * messages topic by hand. The clients are made once for the whole class, so tests share their
 * inboxes and pick out their own items by unique conversation ids, titles or uuids.
 */
package com.alrerel.java;

import com.alrerel.java.attachments.CardAttachment;
import com.alrerel.java.attachments.FileAttachment;
import com.alrerel.java.attachments.Image;
import com.alrerel.java.models.Activity;
import com.alrerel.java.models.IncomingMessageModel;
import com.alrerel.java.models.ReadAckModel;
import com.alrerel.standin.StandIn;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.BeforeClass;
import org.junit.Test;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.function.Predicate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class BotTest {

    /** Records what an Alrerel client's handler is given. */
    public static class Inbox implements Alrerel.MessageHandler {
        /**
         * One queue holds all three kinds of event, so arrival order is kept across kinds. Items
         * leave it only through next.
         */
        public final BlockingQueue<Object> received = new LinkedBlockingQueue<>();

        public void handleMessage(IncomingMessageModel m) { received.add(m); }
        public void handleActivity(Activity a) { received.add(a); }
        public void handleReadAck(ReadAckModel r) { received.add(r); }

        /**
         * Returns the first queued item that is of class kind and satisfies wanted. Every item
         * polled before it is removed and lost, so a later call cannot see it.
         */
        @SuppressWarnings("unchecked")
        public <T> T next(Class<T> kind, Predicate<T> wanted) throws InterruptedException {
            // The deadline is fixed ten seconds after the call, and each poll waits only for the
            // time left. The total wait therefore stays ten seconds however many unwanted items
            // come first. When the time is up, poll returns null, which ends the loop and fails
            // with an AssertionError.
            long end = System.currentTimeMillis() + 10000;
            Object o;
            while ((o = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
                // isInstance is tested before the cast, and && stops there when it fails. The
                // unchecked cast and the predicate therefore only ever see items of class kind.
                if (kind.isInstance(o) && wanted.test((T) o)) return (T) o;
            }
            throw new AssertionError("nothing of " + kind.getSimpleName() + " arrived");
        }
    }

    /** A socket client of its own, as a member's app would be. */
    public static class RawSocket extends WebSocketClient {
        /**
         * onMessage fills this queue on the client's socket thread, and next drains it on the test
         * thread. The blocking queue handles that hand-off between threads.
         */
        final BlockingQueue<JsonObject> frames = new LinkedBlockingQueue<>();

        /**
         * The access token is raw- followed by the layer id. connectBlocking waits for the
         * handshake before the phx_join for topic messages.<layerId> is sent, because sending
         * before the socket is open throws in this library.
         */
        public RawSocket(String layerId) throws Exception {
            super(new URI("ws://localhost:47081/socket/websocket?access_token=raw-" + layerId));
            connectBlocking();
            send("{\"topic\":\"messages." + layerId + "\",\"event\":\"phx_join\",\"payload\":{},\"ref\":\"1\"}");
        }

        public JsonObject next(Predicate<JsonObject> wanted) throws InterruptedException {
            // Uses the same ten-second deadline and the same discard-unwanted rule as Inbox.next,
            // applied to parsed frames.
            long end = System.currentTimeMillis() + 10000;
            JsonObject o;
            while ((o = frames.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null) {
                if (wanted.test(o)) return o;
            }
            throw new AssertionError("no such frame arrived");
        }

        public void onOpen(ServerHandshake h) { }
        /**
         * Every text frame is parsed as it arrives, not only message frames. The predicates given
         * to next must therefore tell frames apart.
         */
        public void onMessage(String m) { frames.add(new Gson().fromJson(m, JsonObject.class)); }
        /**
         * Close and error are ignored, so a broken socket shows up only as next timing out.
         */
        public void onClose(int c, String r, boolean remote) { }
        public void onError(Exception e) { }
    }

    /**
     * Shared by all tests. The inboxes exist before connect registers them and are only ever
     * drained by next, so items left over from earlier tests must be skipped by the predicates.
     */
    static Alrerel alice, bob;
    static Inbox aliceInbox = new Inbox(), bobInbox = new Inbox();

    /**
     * Runs once before any test. Each client registers its inbox right after it is constructed,
     * with its own layer id and token.
     */
    @BeforeClass
    public static void connect() throws Exception {
        StandIn.start();
        alice = new Alrerel("alice", "token-alice");
        alice.addEventHandler(aliceInbox);
        bob = new Alrerel("bob", "token-bob");
        bob.addEventHandler(bobInbox);
    }

    /**
     * A new TYPE_INT_RGB image starts with every pixel zero, so the PNG is all black. Tests know
     * its exact width, height and bytes.
     */
    static File png(int width, int height) throws Exception {
        File file = File.createTempFile("picture", ".png");
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /**
     * Sends from alice and returns the message bob gets with exactly that text. Texts must differ
     * from any message still queued in bob's inbox, or that older message could be returned
     * instead.
     */
    static IncomingMessageModel sendText(String text, String conversation) throws InterruptedException {
        alice.sendMessage(text, conversation);
        return bobInbox.next(IncomingMessageModel.class, m -> text.equals(m.message.content));
    }

    @Test
    public void textReachesTheOtherClientAndItsReadAckComesBack() throws Exception {
        // A random conversation uuid keeps this test's messages apart from those of other tests
        // that share the clients.
        String conversation = UUID.randomUUID().toString();
        IncomingMessageModel got = sendText("hello bob", conversation);
        assertEquals(conversation, got.message.conversation_uuid);
        assertEquals("alice", got.user.layerId);

        // bob's readMessage on the received model makes a read ack reach alice. It is matched by
        // message uuid, then its conversation and the reader's layer id are checked.
        bob.readMessage(got);
        ReadAckModel ack = aliceInbox.next(ReadAckModel.class, r -> got.message.uuid.equals(r.read_ack.message_uuid));
        assertEquals(conversation, ack.read_ack.conversation_uuid);
        assertEquals("bob", ack.user.layerId);
    }

    @Test
    public void activityFromARawSocketReachesHandleActivity() throws Exception {
        RawSocket app = new RawSocket("carol");
        // The app sends a typing activity on topic activity.carol itself. bob's handleActivity is
        // expected to get it with type, conversation_uuid and layer_id mapped onto type,
        // conversationUuid and layerId.
        app.send("{\"topic\":\"activity.carol\",\"event\":\"message\",\"ref\":\"2\",\"payload\":{\"activity\":"
                + "{\"type\":\"typing\",\"conversation_uuid\":\"c-7\",\"layer_id\":\"carol\"}}}");
        Activity activity = bobInbox.next(Activity.class, a -> "carol".equals(a.layerId));
        assertEquals("typing", activity.type);
        assertEquals("c-7", activity.conversationUuid);
        app.close();
    }

    @Test
    public void formResponseFromARawSocketArrivesAsFormAttachment() throws Exception {
        RawSocket app = new RawSocket("dave");
        // The app posts a form_response message with null content, as a member's app would. bob
        // must turn its attachments object into a FormAttachmentResponse on message.attachment,
        // keeping uuid, reference and form_title.
        app.send("{\"topic\":\"server.one_one_messages\",\"event\":\"message\",\"ref\":\"3\",\"payload\":{\"message\":"
                + "{\"uuid\":\"m-form\",\"created_at\":1,\"content\":null,\"content_type\":\"form_response\",\"conversation\":"
                + "{\"uuid\":\"c-form\"},\"attachments\":{\"form_response\":{\"uuid\":\"f-1\",\"reference\":42,\"form_title\":\"Survey\"}}}}}");
        IncomingMessageModel got = bobInbox.next(IncomingMessageModel.class, m -> "m-form".equals(m.message.uuid));
        // The cast is part of the check: any other attachment class fails the test with a
        // ClassCastException.
        IncomingMessageModel.FormAttachmentResponse form = (IncomingMessageModel.FormAttachmentResponse) got.message.attachment;
        assertEquals("f-1", form.uuid);
        assertEquals(42, form.reference);
        assertEquals("Survey", form.form_title);
        app.close();
    }

    @Test
    public void imageAndFileAreUploadedSentAndDownloaded() throws Exception {
        String conversation = UUID.randomUUID().toString();
        File picture = png(3, 2);
        Image image = new Image(picture);
        image.setCaption("a picture");
        // For an image the message's content_type is expected to be photo and the caption to
        // become its content. The attachment should keep the file's name, byte length and
        // image/png type.
        alice.sendImage(image, conversation);
        IncomingMessageModel got = bobInbox.next(IncomingMessageModel.class, m -> conversation.equals(m.message.conversation_uuid));
        assertEquals("photo", got.message.content_type);
        assertEquals("a picture", got.message.content);
        IncomingMessageModel.FileAttachmentResponse file = (IncomingMessageModel.FileAttachmentResponse) got.message.attachment;
        assertEquals(picture.getName(), file.name);
        assertEquals(picture.length(), file.size);
        assertEquals("image/png", file.content_type);
        File copy = File.createTempFile("copy", ".png");
        // The download is fetched by the attachment's uuid into the given file. Its bytes must
        // equal the original PNG exactly.
        bob.downloadAttachment(file.uuid, copy);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(copy.toPath()));

        // The file holds plain text but its name ends in .pdf. The test expects application/pdf,
        // so the type must come from the name and not from the bytes.
        File pdf = File.createTempFile("notes", ".pdf");
        Files.write(pdf.toPath(), "plain words".getBytes());
        alice.sendFileAttachment(new FileAttachment(pdf), conversation);
        // This match uses content_type file alone, not the conversation, so it takes the first
        // file message waiting in bob's inbox.
        got = bobInbox.next(IncomingMessageModel.class, m -> "file".equals(m.message.content_type));
        file = (IncomingMessageModel.FileAttachmentResponse) got.message.attachment;
        assertEquals("application/pdf", file.content_type);
        assertEquals(pdf.getName(), file.name);
    }

    @Test
    public void cardArrivesWithItsUploadedImageFileAndInputs() throws Exception {
        // alice sends the card to conversation c-card. The test reads the card's JSON from the
        // frames that erin's raw socket receives.
        RawSocket app = new RawSocket("erin");
        File picture = png(4, 3);
        File leaflet = File.createTempFile("leaflet", ".txt");
        Files.write(leaflet.toPath(), "read me".getBytes());
        CardAttachment card = new CardAttachment();
        card.setTitle("Menu");
        card.setShowcaseImage(picture);
        card.addLink(new CardAttachment.WebpageCardLink("Site", "http://localhost/site"));
        card.addLink(new CardAttachment.FileCardLink("Leaflet", leaflet));
        card.addLink(new CardAttachment.SendMessageDeeplink("Ask", "Is 5 & 6 + 7? #1"));
        card.addInput(new CardAttachment.TextInput("Name", "your name"));
        card.addInput(new CardAttachment.DateInput("Day"));
        alice.sendCardAttachment(card, "c-card");

        // The sent card must carry the 4 by 3 picture's size under showcase_image_meta.mobile. Its
        // showcase_image_uuid must download the same bytes, and the file link must hold an
        // uploaded file named like the leaflet.
        JsonObject sent = sentCard(app, "Menu");
        JsonObject size = sent.getAsJsonObject("showcase_image_meta").getAsJsonObject("mobile");
        assertEquals(Arrays.asList(4, 3), Arrays.asList(size.get("width").getAsInt(), size.get("height").getAsInt()));
        File copy = File.createTempFile("copy", ".png");
        alice.downloadAttachment(sent.get("showcase_image_uuid").getAsInt(), copy);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(copy.toPath()));
        JsonObject file = sent.getAsJsonArray("links").get(1).getAsJsonObject().getAsJsonObject("file");
        assertEquals(leaflet.getName(), file.get("name").getAsString());
        alice.downloadAttachment(file.get("uuid").getAsInt(), copy);
        assertEquals("read me", new String(Files.readAllBytes(copy.toPath())));
        // Inputs are numbered from 1 in the order added. The DateInput was added second, so it is
        // expected at position 2 with type date.
        assertEquals(2, sent.getAsJsonArray("inputs").get(1).getAsJsonObject().get("position").getAsInt());
        assertEquals("date", sent.getAsJsonArray("inputs").get(1).getAsJsonObject().get("type").getAsString());
        // The deeplink text holds spaces, &, + and #. new URI fails on a raw space, and a raw #
        // would cut the fragment short. Reading the fragment back whole after messages/new/ shows
        // the text was encoded.
        String link = sent.getAsJsonArray("links").get(2).getAsJsonObject().get("url").getAsString();
        assertEquals("messages/new/Is 5 & 6 + 7? #1", new URI(link).getFragment());
        app.close();
    }

    /** The card with this title that the app is sent. */
    static JsonObject sentCard(RawSocket app, String title) throws InterruptedException {
        // message and card pull payload.pn_native.message and its attachments.default_card out of
        // a frame. The predicate tests has("pn_native") first, so frames without it are rejected
        // before these lookups, which would otherwise throw a NullPointerException.
        Function<JsonObject, JsonObject> message = f -> f.getAsJsonObject("payload").getAsJsonObject("pn_native").getAsJsonObject("message");
        Function<JsonObject, JsonObject> card = f -> message.apply(f).getAsJsonObject("attachments").getAsJsonObject("default_card");
        return card.apply(app.next(f -> f.getAsJsonObject("payload").has("pn_native")
                && "default_card".equals(message.apply(f).get("content_type").getAsString())
                && title.equals(card.apply(f).get("title").getAsString())));
    }

    @Test
    public void cardIsSentWhenItsShowcaseImageIsNoPictureOrCannotBeUploaded() throws Exception {
        RawSocket app = new RawSocket("frank");
        File words = File.createTempFile("words", ".png");
        Files.write(words.toPath(), "no picture".getBytes());
        File gone = new File(words.getParentFile(), "gone-" + UUID.randomUUID() + ".png");
        // One showcase is a .png file holding text, and the other is a path that does not exist.
        // Neither may give showcase_image_meta, but only the existing file is expected to get a
        // positive showcase_image_uuid, and both cards must still be sent. Each card is titled
        // with its file name so sentCard picks the right frame.
        for (File showcase : new File[]{words, gone}) {
            CardAttachment card = new CardAttachment();
            card.setTitle(showcase.getName());
            card.setShowcaseImage(showcase);
            alice.sendCardAttachment(card, "c-card");
            JsonObject sent = sentCard(app, showcase.getName());
            assertFalse(sent.has("showcase_image_meta"));
            assertEquals(showcase.exists(), sent.get("showcase_image_uuid").getAsInt() > 0);
        }
        app.close();
    }

    @Test
    public void apiListsConversationsAndTheirMessages() throws Exception {
        String conversation = UUID.randomUUID().toString();
        sendText("first", conversation);
        sendText("second", conversation);
        // sendText waits for each text to reach bob, so both are sent before the API is read. Page
        // 1 of up to 1000 conversations must contain the new one. Page 1 of 10 messages must list
        // the two texts oldest first.
        AlrerelApi api = AlrerelApi.getInstance("bot-uuid", "token-alice");
        List<IncomingMessageModel.Conversation> conversations = api.getConversations(1, 1000);
        assertTrue(conversations.stream().anyMatch(c -> conversation.equals(c.uuid)));
        List<IncomingMessageModel.Message> messages = api.getMessages(1, 10, conversation);
        assertEquals(Arrays.asList("first", "second"), Arrays.asList(messages.get(0).content, messages.get(1).content));
        assertNotNull(messages.get(0).uuid);
    }
}
