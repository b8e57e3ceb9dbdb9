package com.alrerel.java.utils;

public class Base64 {

    /**
     * Line breaks in the text are skipped.
     */
    public static byte[] decode(String base64) {
        // Other characters outside the base64 alphabet are ignored too, not rejected.
        return java.util.Base64.getMimeDecoder().decode(base64);
    }
}
