/*
 * A file attachment with an optional caption, which stays null until setCaption is called.
 */
package com.alrerel.java.attachments;

import java.io.File;

public class Image extends FileAttachment {

    public Image(File file) {
        super(file);
    }

    protected String caption;

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getCaption() {
        return caption;
    }
}
