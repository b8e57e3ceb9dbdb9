package com.alrerel.java.utils;

import java.util.Map;

/**
 * Looks a file extension up in MimeTypeDetector's table, the other way round.
 */
public class MimeTypes {

    /**
     * Gives a type whose extension is "." + extension, or null when the table has none.
     */
    public static String getMimeType(String extension) {
        // This is a linear scan, and the first match wins. If several types share an extension,
        // the table's iteration order decides which one is returned. The extension is passed
        // without its dot, as "pdf".
        for (Map.Entry<String, String> entry : MimeTypeDetector.sMimeTypeExtension.entrySet()) {
            if (entry.getValue().equalsIgnoreCase("." + extension)) {
                return entry.getKey();
            }
        }
        return null;
    }
}
