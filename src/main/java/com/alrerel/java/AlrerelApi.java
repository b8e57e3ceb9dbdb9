/*
 * Singleton client that pages through conversations and their messages on a remote service,
 * turning the entries array of each JSON response into model objects with Gson. The first
 * getInstance call builds the instance. It fixes the access-token and device-id headers that every
 * later request sends, and it resolves the base URL from a properties file. Later calls return
 * that same instance and ignore their arguments. Each fetch builds a paged URL, reads the body
 * through HttpUtility, parses it and returns the list, or returns null on an IOException.
 */
package com.alrerel.java;

import com.alrerel.java.models.IncomingMessageModel.Conversation;
import com.alrerel.java.models.IncomingMessageModel;
import com.alrerel.java.utils.HttpUtility;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class AlrerelApi {

    String defaultCharset = "UTF-8";
    /**
     * Filled once by the constructor and handed to every HttpUtility request, so both headers go
     * out on all calls.
     */
    private HashMap<String, String> headers = new HashMap<>();

    /**
     * Default endpoint; the constructor overwrites this static with base_url from
     * alrerel_build.properties when that key is present.
     */
    private static String SERVER_BASE_URL = "https://prod.alrerel.com/s";

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static AlrerelApi api;

    private Gson gson = new Gson();

    private AlrerelApi(String botUuid, String accessToken) {
        headers.put("ACCESS-TOKEN", accessToken);
        headers.put("Device-Id", botUuid);

        // Build properties come from the classpath, or from the working directory if not bundled
        Properties prop = new Properties();
        try {
            // When the resource is missing, getResourceAsStream yields null and Properties.load
            // throws NullPointerException, which the broad catch turns into the working-directory
            // fallback. If that file is missing too, the stack trace is printed, prop stays empty
            // and the default URL is kept.
            try (InputStream in = AlrerelApi.class.getResourceAsStream("/alrerel_build.properties")) {
                prop.load(in);
            }
        } catch (Exception e1) {
            System.out.println("loading from local properties");
            try (InputStream in = new FileInputStream(new File( "alrerel_build.properties"))) {
                prop.load(in);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        SERVER_BASE_URL = prop.getProperty("base_url", SERVER_BASE_URL);
        System.out.println("Server URL: " + SERVER_BASE_URL);
    }

    public static AlrerelApi getInstance(String botUuid, String accessToken) {
        if (api == null) {
            api = new AlrerelApi(botUuid, accessToken);
        }
        return api;
    }

    public List<Conversation> getConversations(int currentPage, int perPage) {
        try {
            // For page 2 and perPage 20 this requests the base URL followed by
            // /conversations.json?page=2&per_page=20.
            HttpUtility httpUtility = new HttpUtility(SERVER_BASE_URL + "/conversations.json?page=" + currentPage + "&per_page=" + perPage, defaultCharset, headers, "GET");

            String response = httpUtility.getResponseBody();
            JsonObject jsonResponse = gson.fromJson(response, JsonObject.class);
            // The body must be a JSON object holding an entries array; only IOException is caught
            // below, so any other parse failure reaches the caller.
            JsonArray jsonEntries = jsonResponse.getAsJsonArray("entries");
            // The anonymous subclass keeps the generic element type at run time, which Gson needs
            // to build Conversation objects rather than plain maps.
            Type type = new TypeToken<ArrayList<Conversation>>() {
            }.getType();
            ArrayList<Conversation> conversations = gson.fromJson(jsonEntries.toString(), type);
            for (Conversation conversation : conversations) {
                System.out.println(conversation);
            }
            return conversations;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<IncomingMessageModel.Message> getMessages(int currentPage, int perPage, String conversationUuid) {
        try {
            // The conversation uuid is spliced into the path as given, with no encoding.
            HttpUtility httpUtility = new HttpUtility(SERVER_BASE_URL + "/conversations/" + conversationUuid + "/messages.json?page=" + currentPage + "&per_page=" + perPage, defaultCharset, headers, "GET");

            String response = httpUtility.getResponseBody();
            System.out.println(response);
            JsonObject jsonResponse = gson.fromJson(response, JsonObject.class);
            JsonArray jsonEntries = jsonResponse.getAsJsonArray("entries");
            Type type = new TypeToken<ArrayList<IncomingMessageModel.Message>>() {
            }.getType();
            ArrayList<IncomingMessageModel.Message> messages = gson.fromJson(jsonEntries.toString(), type);
            for (IncomingMessageModel.Message message : messages) {
                System.out.println(message.content + " type: " + message.content_type);
            }
            return messages;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
