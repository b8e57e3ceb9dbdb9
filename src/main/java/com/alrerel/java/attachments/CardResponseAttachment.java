/*
 * Carries a card reply: the message and card it answers, plus the inputs holding their answers.
 */
package com.alrerel.java.attachments;

import com.alrerel.java.models.IncomingMessageModel;

import java.util.List;

public class CardResponseAttachment extends IncomingMessageModel.Attachment {
    public String messageUuid;
    public String cardUuid;
    public List<CardAttachment.Input> response;
}
