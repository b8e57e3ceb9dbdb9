/*
 * Client for a dashboard HTTP API. A factory stores one shared instance, whose constructor builds
 * the group, user and attachment helpers and then loads server URLs and the access-token header.
 * Each request method builds a URL from the static dashboard base URL, sends it through
 * HttpUtility with the shared header map, and maps the JSON reply with Gson. The URL and proxy
 * fields are static and shared by all instances, so create or createWithProxySettings must run
 * before getInstance, and each later creation reloads the URLs.
 */
package com.alrerel.dashboard;

import com.alrerel.dashboard.broadcast.BroadcastType;
import com.alrerel.dashboard.broadcast.card.BroadcastCardResponse;
import com.alrerel.dashboard.broadcast.card.CustomCard;
import com.alrerel.dashboard.broadcast.reply.BroadcastReplyResponse;
import com.alrerel.dashboard.broadcast.user.BroadcastList;
import com.alrerel.dashboard.broadcast.user.BroadcastListModel;
import com.alrerel.dashboard.group.GroupManager;
import com.alrerel.dashboard.user.User;
import com.alrerel.dashboard.user.UserManager;
import com.alrerel.java.utils.AttachmentUtil;
import com.alrerel.java.utils.HttpUtility;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;

public class AlrerelDashBoard implements Provider {

    /**
     * Passed as the charset to every HttpUtility call and returned by getDefaultCharset.
     */
    String defaultCharset = "UTF-8";
    /**
     * Overwritten by init from build.properties on every construction, so this initial value only
     * holds until the first instance is made.
     */
    private static String DASHBOARD_SERVER_BASE_URL = "https://staging-dashboard.example/";
    /**
     * Replaced by base_url from build.properties when that key is present; otherwise this value
     * stays and init rebuilds the derived URLs from it.
     */
    private static String SERVER_BASE_URL = "https://staging.example/s";

    private static String FILES_URL = SERVER_BASE_URL + "/files.json";
    /**
     * Templates for String.format. For example, String.format(FILES_DOWNLOAD_URL, 12) gives
     * SERVER_BASE_URL followed by "/files/12.json"; FORM_DOWNLOAD_URL takes a string for %s.
     */
    public static String FILES_DOWNLOAD_URL = SERVER_BASE_URL + "/files/%d.json";
    public static String FORM_DOWNLOAD_URL = SERVER_BASE_URL + "/form/responses/%s.json";

    private String mAccessToken;
    private Gson gson = new Gson();
    /**
     * Holds the most recent instance from create or createWithProxySettings, and getInstance
     * returns it.
     */
    private static AlrerelDashBoard alrerelDashBoard;
    /**
     * Built in init with the Access-Token header; each request method in this class passes this
     * map to HttpUtility.
     */
    private HashMap<String, String> headers;
    private GroupManager groupManager;
    private UserManager userManager;
    private AttachmentUtil attachmentUtil;
    /**
     * Static, so proxy settings stay in place for instances made later by plain create.
     */
    private static String proxyUsername;
    private static String proxyPassword;
    private static String proxyURI;
    private static int proxyPort;

    /**
     * Replaces any earlier shared instance; a reference obtained before from getInstance keeps
     * pointing to the old object.
     */
    public static AlrerelDashBoard create(String accessToken) {
        alrerelDashBoard = new AlrerelDashBoard(accessToken);
        return alrerelDashBoard;
    }

    public static AlrerelDashBoard createWithProxySettings(String accessToken,
                                                   String username, String password,
                                                   String uri,
                                                   int port) {
        // Stored before construction because init reads these static fields to install the proxy.
        proxyUsername = username;
        proxyPassword = password;
        proxyURI = uri;
        proxyPort = port;
        alrerelDashBoard = new AlrerelDashBoard(accessToken);
        return alrerelDashBoard;
    }

    public static AlrerelDashBoard getInstance() {
        // Precondition: create or createWithProxySettings must have been called first.
        if(alrerelDashBoard == null) {
            throw new RuntimeException("AlrerelDashBoard not created");
        }
        return alrerelDashBoard;
    }

    private AlrerelDashBoard(String accessToken) {
        mAccessToken = accessToken;
        // The helpers receive this before init runs, so during their construction getHeaders still
        // returns null and the base URLs hold their earlier values.
        groupManager = new GroupManager(this);
        userManager = new UserManager(this);
        attachmentUtil = new AttachmentUtil(this);
        init();
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public GroupManager getGroupManager() {
        return groupManager;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public AttachmentUtil getAttachmentUtil() {
        return attachmentUtil;
    }

    /**
     * Any exception here is thrown on as a RuntimeException, so no instance is made without its
     * settings and headers.
     */
    private void init() {
    	try {
            // Only a non-null uri turns the proxy on; the port is used as given.
            if(proxyURI != null) {
                // Authenticator.setDefault is JVM-wide, so these credentials answer authentication
                // requests for every connection in the process; a null password is sent as an
                // empty one.
                Authenticator.setDefault(new Authenticator() {
                    @Override
                    public PasswordAuthentication getPasswordAuthentication() {
                        return new PasswordAuthentication(proxyUsername, (proxyPassword == null ? "" : proxyPassword).toCharArray());
                    }
                });
                HttpUtility.setProxy(proxyURI, proxyPort);

                // The standard http.proxyHost and http.proxyPort properties also route plain-HTTP
                // URLConnection traffic of the whole JVM through the proxy.
                System.setProperty("http.proxyHost", proxyURI);
                System.setProperty("http.proxyPort", String.valueOf(proxyPort));
                if (proxyUsername != null) System.setProperty("http.proxyUser", proxyUsername);
                if (proxyPassword != null) System.setProperty("http.proxyPassword", proxyPassword);
            }
    		
	    	Properties properties = new Properties();
	    	try {
	    		// A missing classpath resource makes getResourceAsStream return null and load then
	    		// throws, so that case also falls into the catch below.
	    		try (InputStream in = this.getClass().getResourceAsStream("/build.properties")) {
	    			properties.load(in);
	    		}
	    	} catch (Exception e) {
				System.out.println("loading from local properties");
	    		// Reads build.properties from the working directory; if this fails too, the
	    		// exception reaches the outer catch and construction fails.
	    		try (InputStream in = new FileInputStream(new File("build.properties"))) {
	    			properties.load(in);
	    		}
	    	}
	    	
	    	// dashboard_base_url has no default, so it must be in the file or the field becomes
	    	// null; base_url keeps the previous value when absent.
	    	DASHBOARD_SERVER_BASE_URL = properties.getProperty("dashboard_base_url");
	    	SERVER_BASE_URL = properties.getProperty("base_url", SERVER_BASE_URL);
	    	System.out.println("Base url loaded from properties: " + DASHBOARD_SERVER_BASE_URL);
	    	// Rebuilt here because the field initializers ran with the old SERVER_BASE_URL.
	    	FILES_URL = SERVER_BASE_URL + "/files.json";
	    	FILES_DOWNLOAD_URL = SERVER_BASE_URL + "/files/%d.json";
	    	FORM_DOWNLOAD_URL = SERVER_BASE_URL + "/form/responses/%s.json";

	    	headers = new HashMap<String, String>();
	        headers.put("Access-Token", mAccessToken);
    	} catch (Exception e) {
			throw new RuntimeException(e);
		}
    }

    public BroadcastCardResponse sendBroadcast(BroadcastType card) throws IOException {
    	String broadcastUrl = DASHBOARD_SERVER_BASE_URL + "/dashboard_api/v1/broadcast_cards.json";

    	HttpUtility httpUtility = new HttpUtility(broadcastUrl, defaultCharset, headers);

    	// The card is serialised to JSON and passed to getResponse as the request content.
    	String jsonString = new Gson().toJson(card);
    	String responseString = httpUtility.getResponse(jsonString);
    	JsonObject responseObject = gson.fromJson(responseString, JsonObject.class);
    	// The card sits under the broadcast_card key; if that key is absent, getAsJsonObject
    	// returns null and the toString below throws NullPointerException.
    	responseObject = responseObject.getAsJsonObject("broadcast_card");
    	return gson.fromJson(responseObject.toString(), BroadcastCardResponse.class);
    }
    
    public BroadcastListModel sendBroadcastListrequest(BroadcastList broadcastList) throws IOException {
    	String broadcastUrl = DASHBOARD_SERVER_BASE_URL + "/dashboard_api/v1/broadcast_lists.json";

    	HttpUtility httpUtility = new HttpUtility(broadcastUrl, defaultCharset, headers);

    	String jsonString = new Gson().toJson(broadcastList);
    	System.out.println("Sending BroadcastListrequest");
    	String responseString = httpUtility.getResponse(jsonString);
    	System.out.println("Reponse: " + responseString);
    	// Unlike sendBroadcast, the whole reply maps to BroadcastListModel with no wrapper key.
    	return gson.fromJson(responseString, BroadcastListModel.class);
    }

    /**
     * The reply is a list and only its first entry is returned, so an empty list throws
     * IndexOutOfBoundsException. The email is URL-encoded into the query.
     */
    private User autoCompleteByEmail (String email) throws IOException {
    	StringBuilder builder = new StringBuilder();
    	builder.append(DASHBOARD_SERVER_BASE_URL);
    	builder.append("dashboard/users/autocomplete.json");
    	builder.append("?");
    	builder.append("q=");
    	builder.append(URLEncoder.encode(email, StandardCharsets.UTF_8));
    	builder.append("&");
    	
    	// URI.create throws IllegalArgumentException if the built string is not a valid URI;
    	// otherwise the same text is passed on.
    	HttpUtility httpUtility = new HttpUtility(URI.create(builder.toString()).toString(), defaultCharset, headers, "GET");
    	String responseBody = httpUtility.getResponseBody();

    	Type typeOfT = new TypeToken<List<User>>(){}.getType();
    	
    	List<User> users = gson.fromJson(responseBody, typeOfT);
    	return users.get(0);
    }
    
    /**
     * An empty body means no match and raises "User not found"; otherwise the user is read from
     * the "user" field. The email is URL-encoded, so a "+" in it reaches the server as "+".
     */
    public User findUserByEmail(String email) throws Exception {
    	StringBuilder builder = new StringBuilder();
    	builder.append(DASHBOARD_SERVER_BASE_URL);
    	builder.append("dashboard_api/v1/users/lookup.json");
    	builder.append("?");
    	builder.append("email=");
    	builder.append(URLEncoder.encode(email, StandardCharsets.UTF_8));
    	
    	HttpUtility httpUtility = new HttpUtility(URI.create(builder.toString()).toString(), defaultCharset, headers, "GET");
    	String responseBody = httpUtility.getResponseBody();
    	
    	if(responseBody.isEmpty()) {
    		throw new Exception("User not found");
    	} else {
    		// The reply nests the user under the user key, so {"user":{...}} yields a User built
    		// from the inner object.
    		JsonObject object = gson.fromJson(responseBody, JsonObject.class).getAsJsonObject("user");
        	return gson.fromJson(object, User.class);
    	}
    }
    
    public User findUserByLayerId(String layerId) throws Exception {
    	StringBuilder builder = new StringBuilder();
    	builder.append(DASHBOARD_SERVER_BASE_URL);
    	builder.append("dashboard_api/v1/users/lookup.json");
    	builder.append("?");
    	builder.append("layer_id=");
    	// The layer id is appended without URL-encoding, so it must already be valid in a query
    	// string or URI.create rejects it with IllegalArgumentException.
    	builder.append(layerId);
    	
    	HttpUtility httpUtility = new HttpUtility(URI.create(builder.toString()).toString(), defaultCharset, headers, "GET");
    	String responseBody = httpUtility.getResponseBody();
    	
    	// As in findUserByEmail, an empty body is the no-match case.
    	if(responseBody.isEmpty()) {
    		throw new Exception("User not found");
    	} else {
    		JsonObject object = gson.fromJson(responseBody, JsonObject.class).getAsJsonObject("user");
        	return gson.fromJson(object, User.class);
    	}
    }
    
    public User findUserByPhone(String phone) throws Exception {
    	StringBuilder builder = new StringBuilder();
    	builder.append(DASHBOARD_SERVER_BASE_URL);
    	builder.append("dashboard_api/v1/users/lookup.json");
    	builder.append("?");
    	builder.append("phone=");
    	// Encoded as in findUserByEmail, so a leading "+" of a phone number becomes %2B and is not
    	// read as a space.
    	builder.append(URLEncoder.encode(phone, StandardCharsets.UTF_8));
    	
    	HttpUtility httpUtility = new HttpUtility(URI.create(builder.toString()).toString(), defaultCharset, headers, "GET");
    	String responseBody = httpUtility.getResponseBody();
    	
    	if(responseBody.isEmpty()) {
    		throw new Exception("User not found");
    	} else {
    		JsonObject object = gson.fromJson(responseBody, JsonObject.class).getAsJsonObject("user");
        	return gson.fromJson(object, User.class);
    	}
    }
    
    public CustomCard getBroadcastPreview(int id) throws IOException {
    	// Example: id 42 gives the base URL followed by
    	// dashboard_api/v1/broadcast_cards/42/preview.json.
    	String dashboardUserUrl = DASHBOARD_SERVER_BASE_URL + "dashboard_api/v1/broadcast_cards/" + id + "/preview.json";
    	
    	HttpUtility httpUtility = new HttpUtility(URI.create(dashboardUserUrl).toString(), defaultCharset, headers, "GET");
    	String responseBody = httpUtility.getResponseBody();
    	// The preview card is unwrapped from broadcast_card before mapping; a missing key throws
    	// NullPointerException at toString.
    	JsonObject object = gson.fromJson(responseBody, JsonObject.class).getAsJsonObject("broadcast_card");
    	return gson.fromJson(object.toString(), CustomCard.class);
    }
    
    
    public BroadcastReplyResponse getBroadcastReplies(int broadcastCardId, int currentPage, int perPage) throws IOException {
    	// Paging values go into the query; card 7, page 2, perPage 25 gives
    	// .../broadcast_cards/7/responses.json?page=2&per_page=25.
    	String dashboardUserUrl = DASHBOARD_SERVER_BASE_URL + "dashboard_api/v1/broadcast_cards/" + broadcastCardId + "/responses.json?page="+currentPage+"&per_page="+perPage;
    	HttpUtility httpUtility = new HttpUtility(URI.create(dashboardUserUrl).toString(), defaultCharset, headers, "GET");
    	String responseBody = httpUtility.getResponseBody();
    	return gson.fromJson(responseBody, BroadcastReplyResponse.class);
    }
    
    public JsonObject getBroadcastAudience(int cardId, int current_page, int perPage) throws IOException {
		// Reads base URL, charset and headers through the Provider getters, which return the same
		// fields the other methods use directly; the reply is returned as a raw JsonObject for the
		// caller to read.
		HttpUtility httpUtility = new HttpUtility(getDashboardServerBaseUrl() 
        		+ "/dashboard_api/v1/broadcast_cards/"+cardId+"/audience.json?page="+current_page+"&per_page="+perPage, 
        		getDefaultCharset(), getHeaders(), "GET");
        String responseBody = httpUtility.getResponseBody();
        return gson.fromJson(responseBody, JsonObject.class);
    }
    
    public JsonObject getAllBroadcastCards(int dashboardUserId, int current_page, int perPage) throws IOException {
		// Example: user 5, page 1, perPage 10 ends the URL with
		// broadcast_cards.json?dashboard_user_id=5&page=1&per_page=10.
		HttpUtility httpUtility = new HttpUtility(getDashboardServerBaseUrl() 
        		+ "/dashboard_api/v1/broadcast_cards.json?dashboard_user_id="+dashboardUserId+"&page="+current_page+"&per_page="+perPage, 
        		getDefaultCharset(), getHeaders(), "GET");
        String responseBody = httpUtility.getResponseBody();
        return gson.fromJson(responseBody, JsonObject.class);
    }
    
    public DashboardUser getDashboardUser() throws IOException {
        HttpUtility httpUtility = new HttpUtility(getDashboardServerBaseUrl() + "/dashboard_api/v1/session.json", getDefaultCharset(), getHeaders(), "GET");
        String responseBody = httpUtility.getResponseBody();
        
        // The whole session reply, with no wrapper key, is mapped to DashboardUser by way of its
        // JSON text.
        JsonObject userDashboardObject = gson.fromJson(responseBody, JsonObject.class);
        
        System.out.println("Response getDashboardUser: " + userDashboardObject);
        return gson.fromJson(userDashboardObject.toString(), DashboardUser.class);
    }

    @Override
    public String getDashboardServerBaseUrl() {
        // Static, so it reflects the value loaded by the most recent init, whichever instance
        // asks.
        return DASHBOARD_SERVER_BASE_URL;
    }

    @Override
    public String getDefaultCharset() {
        return defaultCharset;
    }

    @Override
    public HashMap<String, String> getHeaders() {
        // Returns the live map, so a caller that changes it alters the headers of later requests
        // from this instance.
        return headers;
    }

	@Override
	public String getServerBaseUrl() {
		// Static like the dashboard URL, so it holds the value set by the latest init.
		return SERVER_BASE_URL;
	}
}
