/*
 * Maps MIME type strings to file extensions through one public static table that is filled once,
 * when the class is initialized. Callers read the table directly with exact, case-sensitive keys.
 * Several types share an extension, and a key that is put twice keeps its last value.
 */
package com.alrerel.java.utils;

import java.util.HashMap;

public class MimeTypeDetector {

    /**
     * Keys are MIME types, and values are extensions that include the leading dot; get returns
     * null for any type not listed here.
     */
    public static final HashMap<String, String> sMimeTypeExtension = new HashMap<>();

    static {
        sMimeTypeExtension.put("image/jpg", ".jpg");
        sMimeTypeExtension.put("image/jpeg", ".jpg");
        sMimeTypeExtension.put("image/png", ".png");
        // Replaces the ".jpg" set two lines above, so "image/jpeg" resolves to ".jpeg" while
        // "image/jpg" keeps ".jpg".
        sMimeTypeExtension.put("image/jpeg", ".jpeg");
        sMimeTypeExtension.put("image/gif", ".gif");
        sMimeTypeExtension.put("audio/webm", ".webm");
        sMimeTypeExtension.put("audio/mpeg", ".mp3");
        sMimeTypeExtension.put("audio/ogg", ".ogg");
        sMimeTypeExtension.put("audio/mp3", ".mp3");
        sMimeTypeExtension.put("audio/mp4", ".mp4");
        sMimeTypeExtension.put("audio/m4a", ".m4a");
        sMimeTypeExtension.put("audio/3gpp", ".3gpp");
        sMimeTypeExtension.put("application/ogg", ".ogg");
        sMimeTypeExtension.put("application/doc", ".doc");
        sMimeTypeExtension.put("application/octet-stream", ".octet-stream");
        sMimeTypeExtension.put("application/docx", ".docx");
        sMimeTypeExtension.put("application/ppt", ".ppt");
        sMimeTypeExtension.put("application/pptx", ".pptx");
        sMimeTypeExtension.put("application/pdf", ".pdf");
        sMimeTypeExtension.put("application/zip", ".zip");
        sMimeTypeExtension.put("application/xls", ".xls");
        sMimeTypeExtension.put("application/txt", ".txt");
        sMimeTypeExtension.put("application/gzip", ".gz");
        sMimeTypeExtension.put("application/rtf", ".rtf");
        sMimeTypeExtension.put("text/rtf", ".rtf");
        // Both "video/mpeg" and "video/mp4" give ".mp4", so going back from an extension to a
        // single type is not unique.
        sMimeTypeExtension.put("video/mpeg", ".mp4");
        sMimeTypeExtension.put("video/mp4", ".mp4");
        sMimeTypeExtension.put("video/3gpp", ".3gp");
        sMimeTypeExtension.put("video/webm", ".webm");
        sMimeTypeExtension.put("video/mkv", ".mkv");
        sMimeTypeExtension.put("video/mov", ".mov");
    }
}
