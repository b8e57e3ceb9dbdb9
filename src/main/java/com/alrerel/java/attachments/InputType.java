/*
 * Lists the kinds of card input, each keyed by its constant name in lower case, so LARGE_PICK_LIST
 * has the key large_pick_list. getByType matches a string against these keys ignoring case and
 * returns null when none matches.
 */
package com.alrerel.java.attachments;

public enum InputType {
    AGGREGATE, DATE, APPROVAL, PICKLIST,
    POLL, LARGE_PICK_LIST, CHECKLIST,
    LOCATION, FILE_GROUP, IMAGE_GROUP, IMAGE,
    SINGLE_LINE_TEXT, DATA_CAPTURE, AUTO_CHECK_IN,
    SIGNATURE, HTML_FIELD, RATING, SECTION;

    private String type;

    InputType() {
        type = name().toLowerCase();
    }

    public String getType() {
        return type;
    }

    public static InputType getByType(String type) {
        for (InputType inputType : values()) {
            if (inputType.type.equalsIgnoreCase(type)) return inputType;
        }
        return null;
    }
}
