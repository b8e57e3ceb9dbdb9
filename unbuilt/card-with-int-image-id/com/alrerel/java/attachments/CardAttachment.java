/*
 * Describes a card attachment: a title, a description, a URL, a showcase image given as an int id
 * or a File, and an ordered list of links. Each link is a CardLink whose type string separates
 * plain web pages from deeplinks. The deeplink subclasses build their url in the constructor by
 * filling one of the static URL templates with String.format, percent-encoding the user text
 * first.
 */
package com.alrerel.java.attachments;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CardAttachment {

    /**
     * A new random UUID is made for each instance, and with no setter it stays fixed for the
     * object's life.
     */
    private String uuid = UUID.randomUUID().toString();
    private String title;
    private String description;
    /**
     * This is a primitive int, so it reads 0 until it is set.
     */
    private int showcaseImageUUID;
    private String url;
    /**
     * Null until the first addLink, so getLinks returns null for a card with no links.
     */
    private List<CardLink> links;
    private File showcaseImageFile;


    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getShowcaseImageUUID() {
        return showcaseImageUUID;
    }

    public String getUrl() {
        return url;
    }

    public List<CardLink> getLinks() {
        return links;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setShowcaseImageUUID(int showcaseImageUUID) {
        this.showcaseImageUUID = showcaseImageUUID;
    }

    /**
     * Same as setShowcaseImageFile; it leaves showcaseImageUUID as it is.
     */
    public void setShowcaseImage(File image) {
        this.setShowcaseImageFile(image);
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void addLink(CardLink link) {
        if (links == null) {
            links = new ArrayList<CardLink>();
        }
        links.add(link);
    }

    /**
     * Each subclass constructor fills all three fields, and type tells the link kinds apart.
     */
    static public abstract class CardLink {
        public String title;
        public String url;
        public String type;
    }

    static public class WebpageCardLink extends CardLink {

        public WebpageCardLink(String title, String url) {
            this.title = title;
            this.url = url;
            this.type = "web_page";
        }

    }



    /**
     * String.format fills each %s in order; the templates without %s are complete URLs as they
     * stand.
     */
    private static String DEEPLINK_SEND_MESSAGE_FORMAT = "https://web.service.example#messages/new/%s";

    private static String DEEPLINK_OPEN_CONVERSATION = "https://web.service.example#conversations/%s";

    private static String DEEPLINK_NEW_ONE_ONE_CONVERSATION = "https://web.service.example#create_conversation/%s";

    private static String DEEPLINK_OPEN_FILE_SHARE = "https://web.service.example#share/attachment/file";

    private static String DEEPLINK_OPEN_IMAGE_SHARE = "https://web.service.example#share/attachment/image";

    private static String DEEPLINK_OPEN_VIDEO_SHARE = "https://web.service.example#share/attachment/video";

    private static String DEEPLINK_OPEN_GALLERY_SHARE = "https://web.service.example#share/attachment/gallery";

    private static String DEEPLINK_OPEN_CONTACT_SHARE = "https://web.service.example#share/attachment/contact";

    private static String DEEPLINK_OPEN_FORM_SHARE = "https://web.service.example#share/attachment/form";

    private static String DEEPLINK_OPEN_FORM_WITH_UUID = "https://web.service.example#forms/%s?form_name=%s&conversation_uuid=%s";


    /**
     * Being private, it can be built only through its public subclasses; its constructor runs
     * first and sets type before the subclass sets title and url.
     */
    static private abstract class DeepLink extends CardLink {
        public DeepLink() {
            this.type = "deeplink";
        }
    }

    static public class SendMessageDeeplink extends DeepLink {
        public SendMessageDeeplink(String title, String message) {
            this.title = title;
            // The message is percent-encoded, a space as %20, so it stays one path segment.
            this.url = String.format(DEEPLINK_SEND_MESSAGE_FORMAT,
                URLEncoder.encode(message, StandardCharsets.UTF_8).replace("+", "%20"));
        }
    }

    static public class SendFormToConversationDeeplink extends DeepLink {
        public SendFormToConversationDeeplink(String title, String formUUID, String formName, String convUUID) {
            // A null conversation falls back to the literal {self}, already percent-encoded, so it
            // goes into the URL unchanged.
            if (convUUID == null) {
                convUUID = "%7Bself%7D"; // self encoded
            }
            this.title = title;
            // Only formName is encoded, using the one-argument URLEncoder.encode, which uses the
            // platform default charset and turns a space into '+', unlike the %20 used for
            // messages. For example, "f1", "Site check" and a null conversation give
            // "...#forms/f1?form_name=Site+check&conversation_uuid=%7Bself%7D". formUUID and
            // convUUID go in as given.
            this.url = String.format(DEEPLINK_OPEN_FORM_WITH_UUID, formUUID, URLEncoder.encode(formName), convUUID);
        }
    }


    public File getShowcaseImageFile() {
        return showcaseImageFile;
    }

    public void setShowcaseImageFile(File showcaseImageFile) {
        this.showcaseImageFile = showcaseImageFile;
    }
}
