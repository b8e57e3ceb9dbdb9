package com.alrerel.java.utils;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

public class BitmapHelper {

    /**
     * The whole file as base64 text; an unreadable file throws UncheckedIOException.
     */
    public static String base64EncodedStringFromFile(File file) {
        try {
            // The whole file is held in memory, and the output is padded base64 with no line
            // breaks.
            return java.util.Base64.getEncoder().encodeToString(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
