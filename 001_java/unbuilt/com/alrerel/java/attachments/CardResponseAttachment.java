package com.alrerel.java.attachments;

import com.alrerel.java.models.IncomingMessageModel;

import java.util.List;

public class CardResponseAttachment extends IncomingMessageModel.Attachment {
    /**
     * Inputs as sent back, each carrying its answer in the field serialized as "answer".
     */
    public List<CardAttachment.Input> response;
    public String cardUuid;
}
