/*
 * Wraps a local File that cannot be changed after it is built.
 */
package com.alrerel.java.attachments;

import java.io.File;

public class FileAttachment {
    public FileAttachment(File file) {
        this.file = file;
    }
    private final File file;

    public File getFile() {
        return file;
    }
}
