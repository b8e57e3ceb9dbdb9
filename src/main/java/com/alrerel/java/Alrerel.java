/*
 * Wraps a WebSocket client that joins several Phoenix channel topics for one layer id. It sends
 * chat text, read acknowledgements and attachment messages as JSON text frames, and passes
 * incoming frames to a single registered MessageHandler. The constructor loads server URLs from a
 * properties file, can set up an HTTP proxy, and connects. onConnected then joins the topics and
 * starts a repeating heartbeat; onDisconnected cancels the heartbeat and reconnects. Attachments
 * first go through uploadFile, a multipart POST whose returned file object supplies the uuid, name
 * and size put into the outgoing message.
 */
package com.alrerel.java;

import com.alrerel.java.attachments.CardAttachment;
import com.alrerel.java.attachments.FileAttachment;
import com.alrerel.java.attachments.Image;
import com.alrerel.java.models.Activity;
import com.alrerel.java.models.IncomingMessageModel;
import com.alrerel.java.models.MessageModel;
import com.alrerel.java.models.ReadAckModel;
import com.alrerel.java.utils.MimeTypes;
import com.alrerel.java.utils.MultipartUtility;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.neovisionaries.ws.client.ProxySettings;
import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;

/**
 * Extends WebSocketAdapter, so only the callbacks overridden here do anything; every other socket
 * event keeps the adapter's empty default.
 */
public class Alrerel extends WebSocketAdapter {

	/**
	 * Typed as Object, but compared with equals against the event string, so the check is plain
	 * String equality.
	 */
	private static final Object EVENT_MESSAGE = "message";
	private static final Object EVENT_PHX_REPLY = "phx_reply";
	/**
	 * Milliseconds: 30000 sends a heartbeat every 30 seconds, the first one 30 seconds after
	 * scheduling.
	 */
	private static final long HEARTBEAT_INTERVAL = 30000;
	String layer_id = null;
	public String access_token = null;
	/**
	 * LOWER_CASE_WITH_UNDERSCORES maps a camel-case Java field such as layerId to the JSON key
	 * layer_id, for both serializing and parsing.
	 */
	Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
	private MessageHandler messageHandler;

	URI endpointURI;
	/**
	 * These are defaults only; the constructor overwrites the statics from the properties file
	 * before it opens any connection.
	 */
	private static String SERVER_BASE_URL = "https://prod.alrerel.com/s";
	private static String SERVER_SOCKET_URL = "wss://ds.alrerel.com/socket/websocket?access_token=";
	private static String FILES_URL = SERVER_BASE_URL + "/files.json";
	/**
	 * Format strings: %d takes the numeric attachment id in downloadAttachment, and %s takes a
	 * string key.
	 */
	public static String FILES_DOWNLOAD_URL = SERVER_BASE_URL + "/files/%d.json";
	public static String FORM_DOWNLOAD_URL = SERVER_BASE_URL + "/form/responses/%s.json";
	String defaultCharset = "UTF-8";
	private Timer timer;
	private TimerTask heartBeatTimerTask;
	/**
	 * Guards heartBeatTimerTask, which scheduleHeartbeat writes on connect and onDisconnected
	 * cancels, and these callbacks can run on the socket library's threads.
	 */
	private final Object heartBeatTimerTaskLock = new Object();
    private WebSocket ws;

    /**
     * Static, so the proxy credentials are shared by all instances; the instance setters below
     * write these statics.
     */
    private static String proxyUsername;
	private static String proxyPassword;
	
	public static String getProxyPassword() {
		return proxyPassword;
	}

	public void setProxyPassword(String proxyPassword) {
		this.proxyPassword = proxyPassword;
	}

	public static String getProxyUsername() {
		return proxyUsername;
	}

	public void setProxyUsername(String proxyUsername) {
		this.proxyUsername = proxyUsername;
	}

	/* Constructor */
	public Alrerel(String layer_id, String access_token) {
		// A null userName makes the full constructor skip all proxy setup, so the port -1 is never
		// used.
		this(layer_id, access_token, null, null, null, -1);
	}

	/* Constructor */
	public Alrerel(String layer_id, String access_token, String userName, String password, String proxyURI, int port) {
		setProxyUsername(userName);
		setProxyPassword(password);
		try {
			Properties prop = new Properties();
			try {
				// The classpath copy of alrerel_build.properties wins; the file in the working
				// directory is tried only when the resource load throws. If both fail, the
				// constructor throws a RuntimeException.
				try (InputStream in = getClass().getResourceAsStream("/alrerel_build.properties")) {
					prop.load(in);
				}
			} catch (Exception e) {
				System.out.println("loading from local properties");
				try (InputStream in = new FileInputStream( new File("alrerel_build.properties"))) {
					prop.load(in);
				}
			}
			// These assignments write static fields, so every Alrerel instance, including ones
			// built earlier, uses the URLs from the most recent constructor call.
			SERVER_BASE_URL = prop.getProperty("base_url");
			SERVER_SOCKET_URL = prop.getProperty("phoenix_url");
			FILES_URL = SERVER_BASE_URL + "/files.json";
			FILES_DOWNLOAD_URL = SERVER_BASE_URL + "/files/%d.json";
			FORM_DOWNLOAD_URL = SERVER_BASE_URL + "/form/responses/%s.json";
			// The access token is appended as-is to the socket URL, the way the default URL ends
			// with access_token=. A token with characters a URI cannot hold makes new URI throw,
			// and the constructor rethrows that as a RuntimeException.
			String url  = SERVER_SOCKET_URL + access_token;
			endpointURI = new URI(url);
			this.layer_id = layer_id;
			this.access_token = access_token;
			WebSocketFactory factory = new WebSocketFactory();
			// Uses the JVM's default SSL context, so certificates are checked against the default
			// trust store.
			SSLContext context = SSLContext.getDefault();
			factory.setSSLContext(context);
			// Proxy setup depends only on userName; a null password is given to a proxy as empty.
			if (userName != null){
				ProxySettings settings = factory.getProxySettings();
				settings.setServer("http://" + proxyURI + ":" + port);
				settings.setCredentials(userName, password);
				// Besides the WebSocket proxy settings, this sets a JVM-wide default Authenticator
				// and the http.proxy* system properties, so HTTP connections opened through
				// java.net anywhere in the process also use this proxy and these credentials.
				Authenticator.setDefault (new Authenticator() {
				    @Override
					public PasswordAuthentication getPasswordAuthentication() {
				        return new PasswordAuthentication (
				          userName, (password == null ? "" : password).toCharArray());
				    }
				});
				System.setProperty("http.proxyHost", proxyURI);
				System.setProperty("http.proxyPort", String.valueOf(port));
				System.setProperty("http.proxyUser", userName);
				if (password != null) System.setProperty("http.proxyPassword", password);

			}
			// 60000 ms connect timeout. connect() blocks until the handshake succeeds or fails,
			// and a failure leaves the constructor as a RuntimeException.
			ws = factory.createSocket(endpointURI, 60000);
			// The listener is registered before connect so that onConnected fires for this first
			// connection too.
			ws.addListener(this);

			ws.connect();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onConnectError(WebSocket websocket, WebSocketException exception) throws Exception {
		super.onConnectError(websocket, exception);
		System.out.println("connect error");
	}

	@Override
	public void onFrameSent(WebSocket websocket, WebSocketFrame frame) throws Exception {
		super.onFrameSent(websocket, frame);
		System.out.println("frame sent successfully: opcode " + frame.getOpcode());
	}

	@Override
	public void onFrameError(WebSocket websocket, WebSocketException cause, WebSocketFrame frame) throws Exception {
		super.onFrameError(websocket, cause, frame);
		System.out.println("frame sending error: opcode " + frame.getOpcode());
		cause.printStackTrace();
	}

	@Override
	public void onConnected(WebSocket websocket, Map<String, List<String>> headers) throws Exception {
		System.out.println("connected!");
		super.onConnected(websocket, headers);

		// Joins four topics, two of them keyed by layer_id, each with ref 1 and an empty payload.
		// The replies to these joins are ignored by onMessage, which acts only on the message
		// event.
		websocket.sendText("{\"topic\":\"messages." + layer_id + "\",\"event\":\"phx_join\",\"payload\":{},\"ref\":\"1\"}");
		websocket.sendText("{\"topic\":\"server.one_one_messages\",\"event\":\"phx_join\",\"payload\":{},\"ref\":\"1\"}");
		websocket.sendText("{\"topic\":\"server.messages_read_acks\",\"event\":\"phx_join\",\"payload\":{},\"ref\":\"1\"}");
		websocket.sendText("{\"topic\":\"activity." + layer_id + "\",\"event\":\"phx_join\",\"payload\":{},\"ref\":\"1\"}");
		// Runs on every connect, including reconnects from onDisconnected; each time it adds a new
		// task to the same Timer after the old task was cancelled.
		scheduleHeartbeat();
	}
	
	private void scheduleHeartbeat() {
		// The Timer is created once and reused; only the task is replaced for each connection.
		if (timer == null) timer = new Timer();
		synchronized (heartBeatTimerTaskLock) {
			heartBeatTimerTask = new TimerTask() {
				public void run() {
					// Skips the beat while the socket is not open, rather than sending on a closed
					// socket.
					if (ws.isOpen()) {
						// send heartbeat to keep the connection alive
						ws.sendText("{\"topic\":\"phoenix\",\"event\":\"heartbeat\",\"ref\":\"45\",\"payload\":{}}");
					}
				}
			};
			// schedule repeating heartbeat after an initial delay
			timer.schedule(heartBeatTimerTask, HEARTBEAT_INTERVAL, HEARTBEAT_INTERVAL);
		}
	}

	@Override
	public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) throws Exception {
		System.out.println("closing websocket --");
		synchronized (heartBeatTimerTaskLock) {
			// Null before the first successful connect, because no heartbeat has been scheduled
			// yet.
			if (heartBeatTimerTask != null)
				heartBeatTimerTask.cancel();
		}
		try {
			System.out.println("=> Reconnecting");
			// recreate builds a new socket with the old one's settings and listeners, so this
			// instance gets onConnected again and rejoins its topics. If connect fails, the
			// exception is rethrown from this callback as a RuntimeException.
			ws = ws.recreate().connect();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Nothing is parsed while no handler is registered. An event other than message is ignored.
	 * For message, a non-null pn_native object is used only if it has a message key; otherwise a
	 * read_ack or activity key in the payload picks the handler method. A frame without event or
	 * payload throws here, and onTextFrame catches it.
	 */
	public void onMessage(String json) {
		if (messageHandler != null) {
			System.out.println("Incoming message: \n" + json);
			JsonObject jsonMessage = gson.fromJson(json, JsonObject.class);

			if (EVENT_MESSAGE.equals(jsonMessage.get("event").getAsString())) {
				JsonObject payload = jsonMessage.get("payload").getAsJsonObject();
				JsonObject pn_native = null;
				// A JSON null pn_native counts as missing, so that payload falls through to the
				// read_ack and activity checks.
				if (payload.has("pn_native") && !payload.get("pn_native").isJsonNull()) {
					pn_native = payload.get("pn_native").getAsJsonObject();
				}
				if (pn_native != null) {
					if (pn_native.has("message")) {
						IncomingMessageModel incomingMessageModel = IncomingMessageModel.parse(pn_native);
						messageHandler.handleMessage(incomingMessageModel);
					}
				} else if(payload.has("read_ack")) {
					ReadAckModel readAckModel = ReadAckModel.parse(payload);
					messageHandler.handleReadAck(readAckModel);
				} else if(payload.has("activity")) {
                    // The activity object is turned back into text and bound to Activity with the
                    // snake-case Gson.
                    Activity activity = gson.fromJson(payload.get("activity").getAsJsonObject().toString(), Activity.class);
					messageHandler.handleActivity(activity);
				}
			}
		}
	}

    @Override
    public void onTextFrame(WebSocket websocket, WebSocketFrame frame) throws Exception {
		System.out.println(frame.getPayloadText());
		try {
			// Catching here stops one malformed frame from escaping the listener callback.
			onMessage(frame.getPayloadText());
		} catch (Exception e) {
			e.printStackTrace();
		}
    }

    /**
     * Only one handler is held: a second call replaces the first, and null stops dispatch.
     */
    public void addEventHandler(MessageHandler msgHandler) {
		this.messageHandler = msgHandler;
	}

	public interface MessageHandler {
		void handleMessage(IncomingMessageModel incomingMessageModel);
		void handleActivity(Activity activity);
		void handleReadAck(ReadAckModel readAckModel);
	}

	public void sendMessage(String message, String conversationUUID) {
		sendParsedJsonMessage(createMessage(message, conversationUUID));

	}

	public void sendImage(Image image, String conversationUUID){
		// Images use the type image. sendAttachment renames this to photo for the message's
		// content_type, while the file entry keeps image.
		sendFileAttachmentWithCaption(image, conversationUUID, image.getCaption(), "image");
	}

	public void sendFileAttachment(FileAttachment fileAttachment, String conversationUUID) {
		sendFileAttachmentWithCaption(fileAttachment, conversationUUID, null, "file");
	}

	public void sendCardAttachment(CardAttachment cardAttachment, String conversationUUID){
		// upload showcase image if exists to alrerel files service
		if(cardAttachment.getShowcaseImageFile() != null){
			// uploadFile returns null on an IOException or an empty response; the card is then sent
			// without its showcase image.
			JsonObject jsonObject = uploadFile(cardAttachment.getShowcaseImageFile());
			// retrieve width and height; ImageIO.read gives null for a format it cannot read
			try {
				final BufferedImage bimg = ImageIO.read(cardAttachment.getShowcaseImageFile());
				if (bimg != null) {
					cardAttachment.showcase_image_meta = new CardAttachment.ShowcaseImageMeta(bimg.getWidth(), bimg.getHeight());
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (jsonObject != null) {
				// Only the uuid is copied into the card.
				cardAttachment.setShowcaseImageUUID(jsonObject.get("uuid").getAsInt());
			}
		}
		if(cardAttachment.getLinks() != null) {
			for(CardAttachment.CardLink link : cardAttachment.getLinks()) {
				if(link instanceof CardAttachment.FileCardLink) {
					CardAttachment.FileCardLink fileCardLink = (CardAttachment.FileCardLink) link;
					// Each file link is uploaded and the returned file object bound to
					// FileAttachmentResponse; when uploadFile returns null, Gson yields null, so
					// file is set to null.
					fileCardLink.file = gson.fromJson(uploadFile(fileCardLink.fileAttachment.getFile()), IncomingMessageModel.FileAttachmentResponse.class);
				}
			}
		}
		// Runs only after every upload has finished, because the card JSON is built from the
		// fields those uploads filled in.
		sendCardAttachmentAfterProcessing(cardAttachment, conversationUUID);
	}

	/**
	 * Builds a read acknowledgement for the message's uuid and conversation, tagged with the
	 * sender's layer id. read_at is in seconds with a fraction; for example, a clock of 12345 ms
	 * gives 12.345.
	 */
	public void readMessage(IncomingMessageModel message){
		JsonObject readAckJson = new JsonObject();
		readAckJson.addProperty("topic", "server.messages_read_acks");
		readAckJson.addProperty("event", "message");
		readAckJson.addProperty("ref", "10");
		JsonObject payload = new JsonObject();
		JsonObject readAck = new JsonObject();
		JsonObject messageJO = new JsonObject();
		JsonObject userObject = new JsonObject();

		// Children are attached before they are filled. JsonObject.add keeps the reference, so the
		// later addProperty calls still show up in the output.
		readAckJson.add("payload", payload);
		payload.add("read_ack", readAck);
		readAck.addProperty("read_at", System.currentTimeMillis() / 1000.0);
		readAck.add("message", messageJO);
		messageJO.addProperty("uuid", message.message.uuid);
		messageJO.add("user", userObject);
		userObject.addProperty("layer_id", message.user.layerId);
		messageJO.addProperty("conversation_uuid", message.message.conversation_uuid);
		payload.add("header", getHeaderJson());

		sendParsedJsonMessage(readAckJson.toString());
	}

	/**
	 * Writes the response body to destination, creating the file first if it is absent; errors are
	 * printed, not thrown, so the caller gets no result value.
	 */
	public void downloadAttachment(int attachmentUUID, File destination){
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			if(!destination.exists()){
				destination.createNewFile();
			}
			// For example, id 42 formats to the base URL followed by /files/42.json.
			URL url = new URL(String.format(FILES_DOWNLOAD_URL, attachmentUUID));
			URLConnection urlConnection = url.openConnection();
			// Both timeouts are two minutes: 2 * 60 * 1000 = 120000 ms.
			urlConnection.setConnectTimeout(2 * 60 * 1000);
			urlConnection.setReadTimeout(2 * 60 * 1000);
			urlConnection.setRequestProperty("Access-Token", access_token);
			is = urlConnection.getInputStream();
			fos = new FileOutputStream(destination);
			byte[] buffer = new byte[4096];
			int len;
			// Stops when read returns -1 at end of stream; read with a non-empty buffer blocks
			// rather than returning 0.
			while ((len = is.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The closes sit in nested finally blocks, so fos is still closed when closing is
			// throws.
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Every outgoing frame goes through the current ws field, so after a reconnect all sends use
	 * the recreated socket.
	 */
	private void sendParsedJsonMessage(String json) {
		ws.sendText(json);
	}

	/**
	 * Uploads first and sends nothing if the upload returned null. The MIME type comes from
	 * sniffing the file's first bytes, then from the file extension through MimeTypes, and finally
	 * falls back to the literal file. If reading the file throws, mimeType stays null.
	 */
	private void sendFileAttachmentWithCaption(FileAttachment fileAttachment, String cuuid, String caption, String contentType){
		JsonObject jsonObject = uploadFile(fileAttachment.getFile());
		String mimeType = null;
		if(jsonObject != null){
			try (InputStream is = new BufferedInputStream(new FileInputStream(fileAttachment.getFile()))) {
				mimeType = URLConnection.guessContentTypeFromStream(is);
				if(mimeType == null){
					String filePath = fileAttachment.getFile().getAbsolutePath();
					int lastIndexOfDot = filePath.lastIndexOf('.');
					// Needs a dot that is not the last character: a.txt yields txt, while a path
					// ending in a dot, or one with no dot, gives no extension.
					if(lastIndexOfDot >= 0 && lastIndexOfDot < (filePath.length() -1)){
						String fileExtension = filePath.substring(lastIndexOfDot + 1);
						mimeType = MimeTypes.getMimeType(fileExtension);
					}
				}
				mimeType = mimeType == null ? "file" : mimeType;
			} catch (IOException e) {
				e.printStackTrace();
			}

			// The upload's file object must carry uuid, name and size; if a key is missing, this
			// line throws a NullPointerException.
			int attachmentUUID = jsonObject.get("uuid").getAsInt();
			String attachmentName = jsonObject.get("name").getAsString();
			int attachmentSize = jsonObject.get("size").getAsInt();
			sendAttachment(attachmentUUID, attachmentName, attachmentSize, caption, cuuid, mimeType, contentType);
		}
	}

	/**
	 * created_at is in whole epoch seconds, and each call makes a new random message uuid.
	 */
	private void sendAttachment(int attachmentUUID, String attachmentName, int attachmentSize, String msg_text, String cuuid, String mimeType, String contentType) {
		long created_at = System.currentTimeMillis() / 1000;
		String msg_uuid = UUID.randomUUID().toString();
		if(msg_text == null) msg_text = "";

		JsonObject messageBuilder = getJsonMessageBuilder();

		JsonObject headerJson = getHeaderJson();
		JsonObject conversationJson = new JsonObject();
		conversationJson.addProperty("uuid", cuuid);
		JsonObject fileJson = new JsonObject();

		fileJson.addProperty("type", contentType);
		fileJson.addProperty("name", attachmentName);
		fileJson.addProperty("content_type", mimeType);
		fileJson.addProperty("uuid", attachmentUUID);
		fileJson.addProperty("size", attachmentSize);

		JsonArray filesJsonArray = new JsonArray();
		filesJsonArray.add(fileJson);
		JsonObject attachmentJson = new JsonObject();
		attachmentJson.add("files", filesJsonArray);
		// Changes only the message-level content_type; fileJson was already filled with the
		// original value.
		if("image".equals(contentType)){
			contentType = "photo";
		}

		JsonObject messageJson = new JsonObject();
		messageJson.addProperty("content", msg_text);
		messageJson.addProperty("uuid", msg_uuid);
		messageJson.addProperty("created_at", created_at);
		messageJson.add("conversation", conversationJson);
		messageJson.addProperty("content_type", contentType);
		messageJson.add("attachments", attachmentJson);
		JsonObject payload = new JsonObject();
		payload.add("header", headerJson);
		payload.add("message", messageJson);
		messageBuilder.add("payload", payload);

		sendParsedJsonMessage(messageBuilder.toString());

	}

	/**
	 * Each payload header built here holds only the access token.
	 */
	private JsonObject getHeaderJson() {
		JsonObject header = new JsonObject();
		header.addProperty("access_token", access_token);
		return header;
	}

	private void sendCardAttachmentAfterProcessing(CardAttachment cardAttachment, String cuuid){
		long created_at = System.currentTimeMillis() / 1000;
		String msg_uuid = UUID.randomUUID().toString();
		String msg_text = "";

		JsonObject messageBuilder = getJsonMessageBuilder();

		JsonObject headerJson = getHeaderJson();
		JsonObject conversationJson = new JsonObject();
		conversationJson.addProperty("uuid", cuuid);
		// Turns the card into a JsonObject by serializing it and parsing it back with the
		// snake-case Gson. The fields filled earlier in sendCardAttachment are included as far as
		// Gson serializes them.
		JsonObject cardAttachmentJson = gson.fromJson(gson.toJson(cardAttachment), JsonObject.class);
		JsonObject attachmentJson = new JsonObject();
		attachmentJson.add("default_card", cardAttachmentJson);

		JsonObject messageJson = new JsonObject();
		messageJson.addProperty("content", msg_text);
		messageJson.addProperty("uuid", msg_uuid);
		messageJson.addProperty("created_at", created_at);
		messageJson.add("conversation", conversationJson);
		messageJson.addProperty("content_type", "default_card");
		messageJson.add("attachments", attachmentJson);
		JsonObject payload = new JsonObject();
		payload.add("header", headerJson);
		payload.add("message", messageJson);
		messageBuilder.add("payload", payload);

		sendParsedJsonMessage(messageBuilder.toString());
	}

	/**
	 * The shared envelope for outgoing chat frames: topic server.one_one_messages, event message
	 * and a fixed ref of 10.
	 */
	private JsonObject getJsonMessageBuilder(){
		JsonObject message = new JsonObject();
		message.addProperty("topic", "server.one_one_messages");
		message.addProperty("event", "message");
		message.addProperty("ref", "10");
		return message;
	}

	/**
	 * Builds the same envelope as getJsonMessageBuilder through MessageModel, whose nested objects
	 * Gson serializes into the payload. Unlike the attachment path, the header here also carries a
	 * fixed device id.
	 */
	private String createMessage(String msg_text, String conversation_uuid) {
		String device_uuid = "645d015f-8f8f-4616-8386-db8a3f3c0bae";
		long created_at = System.currentTimeMillis() / 1000;
		String msg_uuid = UUID.randomUUID().toString();

		MessageModel model = new MessageModel(
				"server.one_one_messages",
				"message",
				"10",
				new MessageModel.Payload(
						new MessageModel.Header(device_uuid, access_token),
						new MessageModel.Message(
								msg_text,
								new MessageModel.Conversation(conversation_uuid),
								msg_uuid,
								created_at
						)
				)
		);

		return gson.toJson(model);
	}

	/**
	 * POSTs the file as the multipart part data to FILES_URL, sending the Access-Token both in the
	 * constructor headers and as a header field. Only the first response line is parsed, and its
	 * file object is returned. An empty response or an IOException returns null, while a first
	 * line without a file key throws a NullPointerException out of this method.
	 */
	private JsonObject uploadFile(File file) {
		try {
			HashMap<String, String> headers = new HashMap<>();
			headers.put("Access-Token", access_token);
			 MultipartUtility multipart = new MultipartUtility(FILES_URL, defaultCharset, headers);

			multipart.addHeaderField("User-Agent", "AlrerelJavaClient");
			multipart.addHeaderField("Access-Token", access_token);
			multipart.addFilePart("data", file);
			List<String> response = multipart.finish();
			for (String line : response) {
				JsonObject jsonResponse = gson.fromJson(line, JsonObject.class);
				return jsonResponse.get("file").getAsJsonObject();
			}
		} catch (IOException ex) {
			System.err.println(ex);
		}
		return null;
	}

}
