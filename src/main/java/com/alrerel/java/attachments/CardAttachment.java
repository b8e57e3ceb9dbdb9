/*
 * Builds a card: title, description, showcase image, URL, links and an ordered list of form
 * inputs, shaped for Gson, with snake_case names on some fields and local files marked transient
 * so they are left out. Links and inputs are nested types, and each one's constructor sets a type
 * string that tells its kind once serialized. addInput numbers inputs from 1, and a date input
 * tied to another by validateAfter may only be added after that other date. Input subclasses keep
 * their answer in a field serialized as "answer", and getAnswerDescription turns it into a
 * readable "title: value" line, returning null when that field is null. Deeplink links build their
 * URL by filling a fixed template with String.format.
 */
package com.alrerel.java.attachments;

import com.alrerel.java.models.IncomingMessageModel;
import com.alrerel.java.models.form.Question;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CardAttachment {
    
    /**
     * Each new card gets a random UUID when it is built; setUuid replaces it.
     */
    private String uuid = UUID.randomUUID().toString();

    private String title;

    private String description;

    /**
     * Gson writes this as showcase_image_uuid instead of the field name.
     */
    @SerializedName("showcase_image_uuid")
    private int showcaseImageUUID;

    private String url;

    /**
     * Stays null until the first addLink call, so a card with no links serializes with no links
     * entry.
     */
    private List<CardLink> links;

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

    public void setUuid(String uuid) {
        this.uuid = uuid;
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
     * Writes the same transient field as setShowcaseImageFile, so the file is held locally and is
     * never serialized.
     */
    public void setShowcaseImage(File image) {
        setShowcaseImageFile(image);
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void addLink(CardLink link) {
        if(links == null) {
            links = new ArrayList<>();
        }
        this.links.add(link);
    }

    /**
     * The list is created before the date check runs, so a call that throws still leaves inputs
     * non-null, but empty of the rejected input.
     */
    public void addInput(Input input) {
        if(inputs == null) {
            inputs = new ArrayList<>();
        }
        // A DateInput with afterUuid set must find an input with that uuid already in this card's
        // top-level list. Inputs nested inside a SectionInput are not searched.
        if (input instanceof DateInput) {
            DateInput validationDateInput = (DateInput) input;
            if (validationDateInput.afterUuid != null) {
                boolean found = false;
                for (Input ai : inputs) {
                    if (ai.uuid.equals(validationDateInput.afterUuid)) {
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    throw new IllegalArgumentException(
                        "Validation date should be added to card attachment " +
                            "before adding the date to be validated.");
                }
            }
        }
        inputs.add(input);
        // Positions are 1-based and follow call order: the first input added gets 1, the second
        // gets 2.
        input.position = inputs.size();
    }

    public File getShowcaseImageFile() {
        return showcaseImageFile;
    }

    public void setShowcaseImageFile(File showcaseImageFile) {
        this.showcaseImageFile = showcaseImageFile;
    }

    /**
     * Templates whose %s slots are filled by String.format in the deeplink constructors below.
     * Being static, Gson does not serialize them.
     */
    private static String DEEPLINK_SEND_MESSAGE_FORMAT = "https://web.chatapp.example#messages/new/%s";
    private static String DEEPLINK_OPEN_CONVERSATION = "https://web.chatapp.example#conversations/%s";
    private static String DEEPLINK_NEW_ONE_ONE_CONVERSATION = "https://web.chatapp.example#create_conversation/%s";
    private static String DEEPLINK_OPEN_FILE_SHARE = "https://web.chatapp.example#share/attachment/file";
    private static String DEEPLINK_OPEN_IMAGE_SHARE = "https://web.chatapp.example#share/attachment/image";
    private static String DEEPLINK_OPEN_VIDEO_SHARE = "https://web.chatapp.example#share/attachment/video";
    private static String DEEPLINK_OPEN_GALLERY_SHARE = "https://web.chatapp.example#share/attachment/gallery";
    private static String DEEPLINK_OPEN_CONTACT_SHARE = "https://web.chatapp.example#share/attachment/contact";
    private static String DEEPLINK_OPEN_LOCATION_SHARE = "https://web.chatapp.example#share/attachment/location?conversation_uuid=%s";
    private static String DEEPLINK_OPEN_FORM_SHARE = "https://web.chatapp.example#share/attachment/form";
    private static String DEEPLINK_OPEN_FORM_WITH_UUID = "https://web.chatapp.example#forms/%s?form_name=%s&conversation_uuid=%s";

    /**
     * Not transient, so Gson writes the inputs under the name "inputs".
     */
    private ArrayList<Input> inputs;

    /**
     * Transient, so Gson skips it and the file never appears in the JSON.
     */
    private transient File showcaseImageFile;

    /**
     * Serializes as {"mobile": {"width": w, "height": h}}. For example, new ShowcaseImageMeta(640,
     * 480) gives mobile.width 640 and mobile.height 480.
     */
    public static class ShowcaseImageMeta {
        public static class Meta {
            public int width;
            public int height;

            public Meta(int width, int height) {
                this.width = width;
                this.height = height;
            }
        }

        public Meta mobile;

        public ShowcaseImageMeta(int width, int height) {
            mobile = new Meta(width, height);
        }
    }
    public ShowcaseImageMeta showcase_image_meta;

    /**
     * The type string is the only thing that tells the link kinds apart in the JSON, and each
     * subclass constructor sets it.
     */
    static public abstract class CardLink {
        public String title;
        public String url;
        public String type;
    }

    static public class DeepLink extends CardLink {

        /**
         * Package-private, and the subclasses below call it implicitly through super(), so every
         * deeplink gets type "deeplink".
         */
        DeepLink() {
            type = "deeplink";
        }

        public DeepLink(String title, String url) {
            this();
            this.url = url;
            this.title = title;
        }
    }

    static public class WebpageCardLink extends CardLink {
        public WebpageCardLink(String title, String url) {
            this.title = title;
            this.url = url;
            type = "web_page";
        }
    }

    static public class FileCardLink extends CardLink {
        /**
         * Only file is serialized. The constructor leaves it null and keeps the local File in the
         * transient fileAttachment.
         */
        public IncomingMessageModel.FileAttachmentResponse file;
        public transient FileAttachment fileAttachment;

        public FileCardLink(String title, File file) {
            this.title = title;
            this.fileAttachment = new FileAttachment(file);
            type = "file";
        }
    }

    public static class SendLocationDeeplink extends DeepLink {
        public SendLocationDeeplink(String title) {
            this.title = title;
            // Fills the conversation_uuid slot with the literal text {self}, unencoded.
            this.url = String.format(DEEPLINK_OPEN_LOCATION_SHARE, "{self}");
        }
    }
    public static class SendFormToConversationDeeplink extends DeepLink {
        public SendFormToConversationDeeplink(String title,
                                              String formUuid,
                                              String formName,
                                              String conversationUuid) {
            // With no conversation given, the slot gets {self} in percent-encoded form instead.
            if(conversationUuid == null) {
                conversationUuid = "%7Bself%7D";
            }
            this.title = title;
            // Only the form name is URL-encoded. The form and conversation UUIDs go into the
            // template as given.
            this.url = String.format(DEEPLINK_OPEN_FORM_WITH_UUID,
                formUuid, URLEncoder.encode(formName), conversationUuid);
        }
    }

    public static class SendMessageDeeplink extends DeepLink {
        public SendMessageDeeplink(String title, String message) {
            this.title = title;
            // The message is percent-encoded, a space as %20, so it stays one path segment.
            this.url = String.format(DEEPLINK_SEND_MESSAGE_FORMAT,
                URLEncoder.encode(message, StandardCharsets.UTF_8).replace("+", "%20"));
        }
    }

    public static class SendOpenConversationDeeplink extends DeepLink {
        public SendOpenConversationDeeplink(String title, String conversationUUID) {
            this.title = title;
            // The conversation UUID is put into the template without encoding.
            this.url = String.format(DEEPLINK_OPEN_CONVERSATION, conversationUUID);
        }
    }

    /**
     * Holds HTML in title. Since getAnswer returns null, the inherited getAnswerDescription always
     * returns null too.
     */
    public static class HTMLLabel extends Input {
        public HTMLLabel(String htmlLabel)
        {
            this.title = htmlLabel;
            type = Question.QuestionType.HTML_FIELD.name().toLowerCase();
        }

        @Override
        public Object getAnswer() {
            return null;
        }
    }

    public static class SectionInput extends Input {

        /**
         * Keeps the caller's list itself, so later addInput calls on the section add to that same
         * list.
         */
        public SectionInput(String title, String repeatButtonText, List<Input> inputs) {
            this(title, repeatButtonText);
            this.inputs = inputs;
        }

        public SectionInput(String title, String repeatButtonText) {
            this.title = title;
            this.repeatButtonText = repeatButtonText;
            type = Question.QuestionType.SECTION.name().toLowerCase();
        }

        /**
         * Numbers inputs from 1 within this section, separately from the card's own list. Unlike
         * CardAttachment.addInput, it runs no date-order check. Returns this, so calls can be
         * chained.
         */
        public SectionInput addInput(Input input) {
            if(inputs == null) {
                inputs = new ArrayList<>();
            }
            inputs.add(input);
            input.position = inputs.size();
            return this;
        }
        /**
         * Private, but Gson still serializes it, under its field name.
         */
        private String repeatButtonText;
        public List<Input> inputs;

        @Override
        public Object getAnswer() {
            return null;
        }
    }

    public static abstract class Input {
        /**
         * A random UUID given to each instance; DateInput.validateAfter and the option-matching
         * inputs refer to inputs by this value.
         */
        public String uuid;
        public String type;
        public int position;
        public String title;
        public String defaultValue;

        /**
         * Defaults to true, so it serializes as should_validate: true unless changed.
         */
        @SerializedName("should_validate")
        public boolean shouldValidate = true;

        public Input() {
            uuid = UUID.randomUUID().toString();
        }

        public Input setDefaultValue(String defaultValueUUID) {
            defaultValue = defaultValueUUID;
            return this;
        }

        public abstract Object getAnswer();

        /**
         * Builds the line from toString of the answer. With title "Age" and answer "42" it gives
         * "Age: 42"; it returns null when there is no answer.
         */
        public String getAnswerDescription() {
            Object answer = getAnswer();
            if(answer != null) {
                return title + ": " + answer.toString();
            }
            return null;
        }
    }

    public static class AutoCheckinInput extends Input {
        public AutoCheckinInput(String title) {
            this.title = title;
            type = Question.QuestionType.AUTO_CHECKIN.name().toLowerCase();
        }

        @SerializedName("answer")
        public IncomingMessageModel.LocationAttachmentResponse location;

        @Override
        public Object getAnswer() {
            return location;
        }

        /**
         * Same text as LocationInput, except the parts are split by ",\n" onto separate lines.
         */
        @Override
        public String getAnswerDescription() {
            if(location != null) {
                return title +
                    ": Got Location: latitude: " + location.lat +
                    ",\n longitude: " + location.lon +
                    ",\n Description: " + location.description;
            }
            return null;
        }
    }

    public static class LocationInput extends Input {
        public LocationInput(String title) {
            this.title = title;
            type = Question.QuestionType.LOCATION.name().toLowerCase();
        }

        @SerializedName("answer")
        public IncomingMessageModel.LocationAttachmentResponse location;

        @Override
        public Object getAnswer() {
            return location;
        }

        @Override
        public String getAnswerDescription() {
            if(location != null) {
                return title +
                    ": Got Location: latitude: " + location.lat +
                    ", longitude: " + location.lon +
                    ", Description: " + location.description;
            }
            return null;
        }
    }

    public static class SignatureInput extends Input {
        public SignatureInput(String title) {
            this.title = title;
            type = Question.QuestionType.SIGNATURE.name().toLowerCase();
        }

        @SerializedName("answer")
        public List<IncomingMessageModel.FileAttachmentResponse> attachments;

        @Override
        public Object getAnswer() {
            return attachments;
        }

        /**
         * Any non-null list, even an empty one, counts as a received signature.
         */
        @Override
        public String getAnswerDescription() {
            if(attachments != null) {
                return title + ": Got signature";
            }
            return null;
        }
    }

    public static class FileInput extends Input {
        public FileInput(String title) {
            this.title = title;
            type = Question.QuestionType.FILE.name().toLowerCase();
        }
        public FileInput(String title, boolean imageOnly) {
            this(title);
            this.imageOnly = imageOnly;
        }

        /**
         * False unless set through the two-argument constructor.
         */
        public boolean imageOnly;

        @SerializedName("answer")
        public List<IncomingMessageModel.FileAttachmentResponse> attachments;

        @Override
        public Object getAnswer() {
            return attachments;
        }

        @Override
        public String getAnswerDescription() {
            // Reports only the count. Two attachments under title "Docs" give "Docs: Got 2 files".
            if(attachments != null) {
                return title + ": Got " + attachments.size() + " files";
            }
            return null;
        }
    }

    public static class DateInput extends Input {
        public DateInput(String title) {
            this.title = title;
            type = Question.QuestionType.DATE.name().toLowerCase();
        }

        @SerializedName("answer")
        public String answer;
        /**
         * Set only by validateAfter, and read by CardAttachment.addInput to check that order. Gson
         * serializes it under the name afterUuid.
         */
        private String afterUuid;

        @Override
        public Object getAnswer() {
            return answer;
        }
        /**
         * Must be called before this input is passed to CardAttachment.addInput, and afterDate
         * must already have been added to the card, or addInput throws.
         */
        public Input validateAfter(DateInput afterDate) {
            afterUuid = afterDate.uuid;
            return this;
        }
    }

    public static class RatingInput extends Input {
        public RatingInput(String title) {
            this.title = title;
            type = Question.QuestionType.RATING.name().toLowerCase();
        }

        @SerializedName("answer")
        public String answer;

        @Override
        public Object getAnswer() {
            return answer;
        }
    }

    public static class ApprovalInput extends Input {
        public ApprovalInput(String title) {
            this.title = title;
            type = Question.QuestionType.APPROVAL.name().toLowerCase();
        }

        @SerializedName("answer")
        public String answer;

        @Override
        public Object getAnswer() {
            return answer;
        }
    }

    public static class OptionItem {
        public String uuid;
        public String option;
        /**
         * The constructor sets neither extra nor hasExtra, so they stay null and false until
         * assigned.
         */
        public String extra;
        public boolean hasExtra;
        public OptionItem(String uuid, String option) {
            this.uuid = uuid;
            this.option = option;
        }
    }

    public static class PollInput extends Input {
        public PollInput(String title, List<OptionItem> options) {
            this.title = title;
            this.options = options;
            type = Question.QuestionType.POLL.name().toLowerCase();
        }
        /**
         * Overloads the String version and stores the option's uuid, which is what answer is
         * compared against.
         */
        public Input setDefaultValue(OptionItem value) {
            defaultValue = value.uuid;
            return this;
        }

        public List<OptionItem> options;

        @SerializedName("answer")
        public String answer;

        @Override
        public Object getAnswer() {
            return answer;
        }

        /**
         * Maps the stored answer uuid back to its option text, and the first option with a
         * matching uuid wins. It returns null if no option matches.
         */
        @Override
        public String getAnswerDescription() {
            if(answer != null && options != null) {
                for (OptionItem o : options) {
                    if (o.uuid.equals(answer)) {
                        return title + ": " + o.option;
                    }
                }
            }
            return null;
        }
    }

    public static class PicklistInput extends Input {
        public PicklistInput(String title, List<OptionItem> options) {
            this.title = title;
            this.options = options;
            type = Question.QuestionType.PICKLIST.name().toLowerCase();
        }
        public Input setDefaultValue(OptionItem value) {
            defaultValue = value.uuid;
            return this;
        }
        public List<OptionItem> options;

        @SerializedName("answer")
        public String answer;

        @Override
        public Object getAnswer() {
            return answer;
        }

        @Override
        public String getAnswerDescription() {
            if(answer != null && options != null) {
                for (OptionItem o : options) {
                    if (o.uuid.equals(answer)) {
                        return title + ": " + o.option;
                    }
                }
            }
            return null;
        }
    }

    public static class ChecklistInput extends Input {
        public ChecklistInput(String title, List<OptionItem> options) {
            this.title = title;
            this.options = options;
            type = Question.QuestionType.CHECKLIST.name().toLowerCase();
        }
        /**
         * Each call adds one uuid to a comma-joined list: after options a and b are passed,
         * defaultValue is "a,b". The first call finds defaultValue null and starts the list.
         */
        public ChecklistInput setDefaultValue(OptionItem value) {
            if(defaultValue == null) {
                defaultValue = value.uuid;
            }
            else {
                defaultValue += "," + value.uuid;
            }
            return this;
        }
        public List<OptionItem> options;

        @SerializedName("answer")
        public List<String> answers;

        @Override
        public Object getAnswer() {
            return answers;
        }

        /**
         * Follows the order of answers, not of options. With answers [u2, u1], u1 as "Red" and u2
         * as "Blue", the title "Color" gives "Color: Blue, Red". If no answer matches, the result
         * is "Color: " rather than null.
         */
        @Override
        public String getAnswerDescription() {
            if(answers != null && options != null) {
                StringBuilder sb = new StringBuilder();
                String separator = ", ";
                sb.append(title + ": ");
                for (String o : answers) {
                    for (OptionItem oi : options) {
                        if (oi.uuid.equals(o)) {
                            sb.append(oi.option);
                            sb.append(separator);
                        }
                    }
                }
                // Drops the trailing ", " left after the last option, if any option matched.
                return sb.toString().endsWith(separator) ? sb.substring(0, sb.length() - separator.length()) : sb.toString();
            }
            return null;
        }
    }

    public static class TextInput extends Input {
        /**
         * Values meant for setSubType.
         */
        public static String TYPE_NUMBER = "number";
        public static String TYPE_PASSWORD = "password";
        public static String TYPE_URL = "url";
        public static String TYPE_EMAIL = "email";

        /**
         * Every TextInput serializes with the single-line text type. Number-only, format and
         * sub-type travel as separate fields.
         */
        public TextInput(String title, String hint, boolean isNumberOnly) {
            this.hint = hint;
            this.title = title;
            this.type = Question.QuestionType.SINGLE_LINE_TEXT.name().toLowerCase();
            this.isNumberOnly = isNumberOnly;
        }
        public TextInput(String title, String hint) {
            this(title, hint, false);
        }
        public TextInput setFormat(String format) {
            this.format = format;
            return this;
        }
        public TextInput setSubType(String type) {
            this.subType = type;
            return this;
        }
        private String hint;
        private boolean isNumberOnly;
        /**
         * Stays null until setFormat is called, as subType does until setSubType.
         */
        private String format = null;
        @SerializedName("answer")
        public String answer;
        private String subType = null;
        @Override
        public String getAnswer() {
            return answer;
        }
    }
}
