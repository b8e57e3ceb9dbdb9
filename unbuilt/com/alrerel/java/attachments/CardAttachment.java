package com.alrerel.java.attachments;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * A card attachment to send to a customer.
 */
public class CardAttachment {
    /**
     * Unique identifier for a card.
     */
    private String uuid;

    public String getUuid() {
        return uuid;
    }

    /**
     * Title text to display for the card.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    /**
     * Description text to display on the card.
     */
    private String description;

    public String getDescription() {
        return description;
    }

    /**
     * UUID of the image to display on the card.
     */
    private String showcaseImageUUID;

    public String getShowcaseImageUUID() {
        return showcaseImageUUID;
    }

    /**
     * URL of the card.
     */
    private String url;

    public String getUrl() {
        return url;
    }

    public List<CardLink> getLinks() {
        return links;
    }

    /**
     * Links shown on the card.
     */
    private List<CardLink> links;
    /**
     * Each format string is filled positionally by String.format, so the number of %s markers must
     * match the arguments the link constructors pass.
     */
    private static String DEEPLINK_SEND_MESSAGE_FORMAT = "https://web.alrerel.com#messages/new/%s";
    private static String DEEPLINK_OPEN_CONVERSATION = "https://web.alrerel.com#conversations/%s";
    private static String DEEPLINK_NEW_ONE_ONE_CONVERSATION = "https://web.alrerel.com#create_conversation/%s";
    private static String DEEPLINK_OPEN_FILE_SHARE = "https://web.alrerel.com#share/attachment/file";
    private static String DEEPLINK_OPEN_IMAGE_SHARE = "https://web.alrerel.com#share/attachment/image";
    private static String DEEPLINK_OPEN_VIDEO_SHARE = "https://web.alrerel.com#share/attachment/video";
    private static String DEEPLINK_OPEN_GALLERY_SHARE = "https://web.alrerel.com#share/attachment/gallery";
    private static String DEEPLINK_OPEN_CONTACT_SHARE = "https://web.alrerel.com#share/attachment/contact";
    private static String DEEPLINK_OPEN_FORM_SHARE = "https://web.alrerel.com#share/attachment/form";
    /**
     * The three %s slots take, in order, the form UUID, the URL-encoded form name and the
     * conversation UUID.
     */
    private static String DEEPLINK_OPEN_FORM_WITH_UUID = "https://web.alrerel.com#forms/%s?form_name=%s&conversation_uuid=%s";


    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setShowcaseImageUUID(String showcaseImageUUID) {
        this.showcaseImageUUID = showcaseImageUUID;
    }

    public void setShowcaseImage(File file) { setShowcaseImageFile(file);
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void addLink(CardLink link) {
        // The link list is created lazily on the first link, so getLinks returns null for a card
        // that never had a link added.
        if (this.links == null) this.links = new ArrayList<>();
        this.links.add(link);
    }

    private File showcaseImageFile;

    public File getShowcaseImageFile() {
        return showcaseImageFile;
    }

    public void setShowcaseImageFile(File showcaseImageFile) {
        this.showcaseImageFile = showcaseImageFile;
    }

    /**
     * Each card gets a fresh random UUID at construction; no setter replaces it.
     */
    public CardAttachment() {
        this.uuid = UUID.randomUUID().toString();
    }

    /**
     * Parent Class for all card links.
     */
    public static abstract class CardLink {
        public String title;
        public String url;
        public String type;
    }

    /**
     * Parent Class for DeepLink Card Links.
     */
    private static abstract class DeepLink extends CardLink {
        public DeepLink() {
            this.type = "deeplink";
        }
    }

    /**
     * Sends a message to the customer.
     * @param linkTitle Tapping on this link sends a message to the customer. Example: Pick me.
     * @param message This message is sent to the customer when tapped on <code>linkTitle</code> message.
     */
    public static class SendMessageDeeplink extends DeepLink {

        public SendMessageDeeplink(String linkTitle, String message){
            this.title = linkTitle;
            // The message is percent-encoded, a space as %20, so it stays one path segment.
            this.url = String.format(DEEPLINK_SEND_MESSAGE_FORMAT,
                URLEncoder.encode(message, StandardCharsets.UTF_8).replace("+", "%20"));
        }
    }

    /**
     * Opens a webpage.
     */
    public static class WebpageCardLink extends CardLink {
        public WebpageCardLink(String title, String url) {
            this.title = title;
            this.url = url;
            this.type = "web_page";
        }
    }
    /**
     * Builds a deeplink that opens a form, scoped to a conversation.
     */
    public static class SendFormToConversationDeeplink extends DeepLink {
        public SendFormToConversationDeeplink(String linkTitle, String formUUID, String formName, String convUUID) {
            // A null conversation UUID becomes the already percent-encoded text for "{self}", so
            // String.format puts it into the URL without encoding it again.
            if (convUUID == null) {
                convUUID = "%7Bself%7D";
            }
            this.title = linkTitle;
            // Only the form name is URL-encoded here; URLEncoder.encode without a charset uses the
            // platform default encoding and turns spaces into '+'.
            this.url = String.format(DEEPLINK_OPEN_FORM_WITH_UUID, formUUID, URLEncoder.encode(formName), convUUID);
        }
    }
}
