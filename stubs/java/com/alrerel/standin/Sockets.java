/*
 * STAND-IN SERVICE, NOT THE REAL ONE: the socket side of StandIn. It answers Phoenix-style frames
 * {topic, event, payload, ref}: joins and heartbeats get an ok reply, messages are stored and
 * passed on to the other sockets, read receipts to the socket of the message's author.
 */
package com.alrerel.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Sockets extends WebSocketServer {

    /** What a socket told about itself: its token and, once it joined messages.<id>, its layer id. */
    static class Peer {
        String token;
        String layerId;
    }

    private final StandIn standIn;
    private final CountDownLatch started = new CountDownLatch(1);

    Sockets(StandIn standIn, InetSocketAddress address) {
        super(address);
        this.standIn = standIn;
        setReuseAddr(true);
    }

    void startAndWait() throws InterruptedException {
        start();
        started.await();
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Peer peer = new Peer();
        Matcher token = Pattern.compile("access_token=([^&]*)").matcher(handshake.getResourceDescriptor());
        peer.token = token.find() ? token.group(1) : null;
        conn.setAttachment(peer);
    }

    @Override
    public void onMessage(WebSocket conn, String text) {
        Peer peer = conn.getAttachment();
        JsonObject frame = StandIn.GSON.fromJson(text, JsonObject.class);
        String topic = frame.get("topic").getAsString();
        String event = frame.get("event").getAsString();
        JsonObject payload = frame.has("payload") ? frame.getAsJsonObject("payload") : new JsonObject();
        if (event.equals("phx_join") || event.equals("heartbeat")) {
            if (event.equals("phx_join") && topic.startsWith("messages.")) {
                peer.layerId = topic.substring("messages.".length());
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "ok");
            reply.add("response", new JsonObject());
            conn.send(frame(topic, "phx_reply", reply, frame.get("ref") == null ? null : frame.get("ref").getAsString()).toString());
        } else if (event.equals("message")) {
            synchronized (standIn) {
                if (payload.has("activity")) {
                    sendToOthers(conn, StandIn.wrap("activity", payload.get("activity")));
                } else if (payload.has("read_ack")) {
                    readAck(peer, payload.getAsJsonObject("read_ack"));
                } else if (payload.has("message")) {
                    JsonObject message = standIn.store(peer.layerId, payload.getAsJsonObject("message"));
                    JsonObject delivered = message.deepCopy();
                    JsonObject user = delivered.remove("user").getAsJsonObject();
                    JsonObject pnNative = new JsonObject();
                    pnNative.add("message", delivered);
                    pnNative.add("user", user);
                    pnNative.add("conversation", standIn.conversation(message.get("conversation_uuid").getAsString()).json());
                    sendToOthers(conn, StandIn.wrap("pn_native", pnNative));
                }
            }
        }
    }

    private void readAck(Peer reader, JsonObject readAck) {
        JsonObject read = readAck.getAsJsonObject("message");
        String messageUuid = read.get("uuid").getAsString();
        JsonObject stored = standIn.findMessage(messageUuid);
        JsonObject author = stored != null ? stored.getAsJsonObject("user") : read.getAsJsonObject("user");
        String conversationUuid = read.get("conversation_uuid").getAsString();
        standIn.conversation(conversationUuid).layerIds.add(reader.layerId);
        JsonObject ack = new JsonObject();
        ack.addProperty("conversation_uuid", conversationUuid);
        ack.addProperty("message_uuid", messageUuid);
        ack.add("read_at", readAck.get("read_at"));
        JsonObject out = StandIn.wrap("user", StandIn.wrap("layer_id", new JsonPrimitive(reader.layerId)));
        out.add("read_ack", ack);
        String authorId = author.get("layer_id").getAsString();
        for (WebSocket socket : getConnections()) {
            Peer peer = socket.getAttachment();
            if (socket.isOpen() && authorId.equals(peer.layerId)) socket.send(frame("messages." + authorId, "message", out, null).toString());
        }
    }

    private void sendToOthers(WebSocket sender, JsonObject payload) {
        for (WebSocket socket : getConnections()) {
            Peer peer = socket.getAttachment();
            if (socket != sender && socket.isOpen()) socket.send(frame("messages." + peer.layerId, "message", payload, null).toString());
        }
    }

    private static JsonObject frame(String topic, String event, JsonObject payload, String ref) {
        JsonObject frame = new JsonObject();
        frame.addProperty("topic", topic);
        frame.addProperty("event", event);
        frame.add("payload", payload);
        frame.addProperty("ref", ref);
        return frame;
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }
}
