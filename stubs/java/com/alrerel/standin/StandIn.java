/*
 * STAND-IN SERVICE, NOT THE REAL ONE. A small in-memory replacement for the Alrerel chat service,
 * so that the library's calls run on this machine: the socket (Sockets.java), the bot's REST calls
 * and files (this file), and the dashboard API (Dashboard.java, Broadcasts.java). Every answer is
 * computed from what was sent to it; nothing is kept after it stops. Its addresses come from
 * alrerel_build.properties (base_url, phoenix_url) and build.properties (dashboard_base_url) in
 * the working directory.
 */
package com.alrerel.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandIn {

    static final Gson GSON = new Gson();
    private static StandIn running;

    /** A request as the route handlers see it. */
    static class Request {
        Matcher path;
        Map<String, String> query = new LinkedHashMap<>();
        String token;
        String contentType;
        byte[] body;

        JsonObject json() {
            return GSON.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
        }

        int intQuery(String name, int fallback) {
            return query.containsKey(name) ? Integer.parseInt(query.get(name)) : fallback;
        }
    }

    interface Handler {
        Object handle(Request request) throws IOException;
    }

    static class NotFound extends IOException {
        NotFound(String what) {
            super(what);
        }
    }

    static class StoredFile {
        int uuid;
        String name;
        String contentType;
        byte[] bytes;
    }

    static class Conversation {
        String uuid;
        String displayName;
        boolean mode = true;
        List<JsonObject> messages = new ArrayList<>();
        Set<String> layerIds = new LinkedHashSet<>();

        JsonObject json() {
            JsonObject json = new JsonObject();
            json.addProperty("uuid", uuid);
            json.addProperty("display_name", displayName);
            json.addProperty("mode", mode);
            return json;
        }
    }

    private final List<Object[]> routes = new ArrayList<>();
    final Map<Integer, StoredFile> files = new LinkedHashMap<>();
    final Map<String, Conversation> conversations = new LinkedHashMap<>();
    final Map<String, String> oneToOne = new LinkedHashMap<>();
    final AtomicInteger ids = new AtomicInteger();
    Sockets sockets;
    private HttpServer http;

    /**
     * Starts the stand-in once in this process on the addresses of alrerel_build.properties.
     */
    public static synchronized StandIn start() throws Exception {
        if (running == null) {
            Properties settings = new Properties();
            for (String file : new String[]{"build.properties", "alrerel_build.properties"}) {
                try (InputStream in = new FileInputStream(file)) {
                    settings.load(in);
                }
            }
            StandIn standIn = new StandIn();
            standIn.listen(URI.create(settings.getProperty("base_url")), URI.create(settings.getProperty("phoenix_url")),
                    URI.create(settings.getProperty("dashboard_base_url")).getPath().replaceAll("/$", ""));
            running = standIn;
        }
        return running;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Stand-in service running; stop it with Ctrl-C.");
    }

    private void listen(URI base, URI socket, String dashboard) throws Exception {
        String s = base.getPath();
        route("POST", s + "/files\\.json", this::upload);
        route("GET", "(?:" + s + "|" + dashboard + "/dashboard_api/v1)/files/(\\d+)\\.json", this::download);
        route("GET", s + "/conversations\\.json", r -> entries(conversationsJson(conversations.values()), r));
        route("GET", s + "/conversations/([^/]+)/messages\\.json", r -> entries(conversation(r.path.group(1)).messages, r));
        route("POST", s + "/conversations/one_one_conversation\\.json", this::oneToOneConversation);
        new Broadcasts(this, new Dashboard(this, dashboard), dashboard);
        http = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        http.createContext("/", this::serve);
        http.start();
        sockets = new Sockets(this, new InetSocketAddress(socket.getHost(), socket.getPort()));
        sockets.startAndWait();
    }

    void route(String method, String pattern, Handler handler) {
        routes.add(new Object[]{method, Pattern.compile(pattern), handler});
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status = 200;
        byte[] out;
        String type = "application/json";
        try {
            Request request = new Request();
            // the library builds some paths with "//"; they mean "/"
            String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    if (pair.isEmpty()) continue;
                    String[] kv = pair.split("=", 2);
                    request.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            request.token = exchange.getRequestHeaders().getFirst("Access-Token");
            request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            request.body = exchange.getRequestBody().readAllBytes();
            Object result = null;
            boolean matched = false;
            synchronized (this) {
                for (Object[] route : routes) {
                    Matcher matcher = ((Pattern) route[1]).matcher(path);
                    if (route[0].equals(exchange.getRequestMethod()) && matcher.matches()) {
                        request.path = matcher;
                        result = ((Handler) route[2]).handle(request);
                        matched = true;
                        break;
                    }
                }
            }
            if (!matched) throw new NotFound("no route " + exchange.getRequestMethod() + " " + path);
            if (result instanceof StoredFile) {
                out = ((StoredFile) result).bytes;
                type = ((StoredFile) result).contentType;
            } else {
                out = result == null ? new byte[0] : result.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (NotFound e) {
            status = 404;
            out = error(e);
        } catch (RuntimeException | IOException e) {
            status = 422;
            out = error(e);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] error(Exception e) {
        JsonObject json = new JsonObject();
        json.addProperty("error", String.valueOf(e.getMessage()));
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** {name: value} */
    static JsonObject wrap(String name, JsonElement value) {
        JsonObject json = new JsonObject();
        json.add(name, value);
        return json;
    }

    /** One page of items, as {current_page, total_entries, total_pages, per_page, name: [...]}. */
    static JsonObject page(String name, List<JsonObject> items, Request request) {
        int perPage = Math.max(1, request.intQuery("per_page", 25));
        int current = Math.max(1, request.intQuery("page", 1));
        JsonArray array = new JsonArray();
        for (int i = (current - 1) * perPage; i < Math.min(items.size(), current * perPage); i++) {
            array.add(items.get(i));
        }
        JsonObject json = new JsonObject();
        json.addProperty("current_page", current);
        json.addProperty("per_page", perPage);
        json.addProperty("total_entries", items.size());
        json.addProperty("total_pages", (items.size() + perPage - 1) / perPage);
        json.add(name, array);
        return json;
    }

    private static JsonObject entries(List<JsonObject> items, Request request) {
        return page("entries", items, request);
    }

    static List<JsonObject> conversationsJson(Iterable<Conversation> conversations) {
        List<JsonObject> list = new ArrayList<>();
        conversations.forEach(conversation -> list.add(conversation.json()));
        return list;
    }

    Conversation conversation(String uuid) {
        return conversations.computeIfAbsent(uuid, u -> {
            Conversation conversation = new Conversation();
            conversation.uuid = u;
            return conversation;
        });
    }

    StoredFile file(int uuid) throws NotFound {
        StoredFile file = files.get(uuid);
        if (file == null) throw new NotFound("no file " + uuid);
        return file;
    }

    private Object download(Request request) throws NotFound {
        return file(Integer.parseInt(request.path.group(1)));
    }

    /** A multipart/form-data upload whose part "data" holds the file. */
    private Object upload(Request request) throws IOException {
        Matcher boundary = Pattern.compile("boundary=(\\S+)").matcher(String.valueOf(request.contentType));
        if (!boundary.find()) throw new IOException("not multipart/form-data");
        String body = new String(request.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(boundary.group(1)))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0 || !part.contains("name=\"data\"")) continue;
            String head = part.substring(0, split);
            Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(head);
            StoredFile file = new StoredFile();
            file.uuid = ids.incrementAndGet();
            file.name = name.find() ? name.group(1) : "file-" + file.uuid;
            file.contentType = type.find() ? type.group(1) : "application/octet-stream";
            file.bytes = part.substring(split + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            files.put(file.uuid, file);
            return wrap("file", fileRecord(file));
        }
        throw new IOException("no part named data");
    }

    static JsonObject fileRecord(StoredFile file) {
        JsonObject json = new JsonObject();
        json.addProperty("uuid", file.uuid);
        json.addProperty("name", file.name);
        json.addProperty("size", file.bytes.length);
        json.addProperty("content_type", file.contentType);
        json.addProperty("type", file.contentType.startsWith("image/") ? "image" : "file");
        return json;
    }

    /** The same conversation each time for the same caller token and layer id. */
    private Object oneToOneConversation(Request request) {
        String uuid = oneToOne.computeIfAbsent(request.token + "|" + request.json().get("layer_id").getAsString(),
                key -> conversation(UUID.randomUUID().toString()).uuid);
        JsonObject conversation = new JsonObject();
        conversation.addProperty("uuid", uuid);
        return wrap("conversation", conversation);
    }

    /** Stores a message sent over the socket by layerId and gives it in the shape sockets receive. */
    JsonObject store(String layerId, JsonObject sent) {
        JsonObject message = new JsonObject();
        Conversation conversation = conversation(sent.getAsJsonObject("conversation").get("uuid").getAsString());
        conversation.layerIds.add(layerId);
        message.add("uuid", sent.get("uuid"));
        message.add("created_at", sent.get("created_at"));
        message.addProperty("conversation_uuid", conversation.uuid);
        message.addProperty("content_type", sent.has("content_type") ? sent.get("content_type").getAsString() : "text");
        message.add("content", sent.has("content") ? sent.get("content") : JsonNull.INSTANCE);
        message.add("attachments", sent.has("attachments") ? sent.get("attachments") : JsonNull.INSTANCE);
        message.add("user", wrap("layer_id", new JsonPrimitive(layerId)));
        conversation.messages.add(message);
        return message;
    }

    JsonObject findMessage(String uuid) {
        for (Conversation conversation : conversations.values()) {
            for (JsonObject message : conversation.messages) {
                if (message.get("uuid").getAsString().equals(uuid)) return message;
            }
        }
        return null;
    }
}
