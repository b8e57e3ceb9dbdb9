/*
 * Plain data holder for a titled group of card attachments; cards starts as an empty list rather
 * than null.
 */
package com.alrerel.java.attachments;

import java.util.ArrayList;
import java.util.List;

public class Carousel {
    public String uuid, title, description;
    public List<CardAttachment> cards = new ArrayList<>();
}
