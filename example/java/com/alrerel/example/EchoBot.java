package com.alrerel.example;

import com.alrerel.java.Alrerel;
import com.alrerel.java.models.Activity;
import com.alrerel.java.models.IncomingMessageModel;
import com.alrerel.java.models.ReadAckModel;

/**
 * A bot that prints what it receives, answers each text message and marks it read.
 * Arguments: layer id, access token, and optionally a conversation uuid and a text to send first.
 */
public class EchoBot {

    private static final String ANSWER = "You said: ";

    /**
     * args[0] and args[1] are required; fewer arguments throw ArrayIndexOutOfBoundsException
     * before the Alrerel is built.
     */
    public static void main(String[] args) throws InterruptedException {
        Alrerel bot = new Alrerel(args[0], args[1]);
        bot.addEventHandler(new Alrerel.MessageHandler() {
            @Override
            public void handleMessage(IncomingMessageModel message) {
                System.out.println(message.user.layerId + " in " + message.message.conversation_uuid + ": "
                        + message.message.content);
                // answers are not answered again, so two bots do not talk forever
                if ("text".equals(message.message.content_type) && !message.message.content.startsWith(ANSWER)) {
                    bot.sendMessage(ANSWER + message.message.content, message.message.conversation_uuid);
                    bot.readMessage(message);
                }
            }

            @Override
            public void handleActivity(Activity activity) {
                System.out.println("activity " + activity.type + " by " + activity.layerId);
            }

            @Override
            public void handleReadAck(ReadAckModel readAck) {
                System.out.println(readAck.user.layerId + " read " + readAck.read_ack.message_uuid);
            }
        });
        // Four arguments are needed, since the text is args[3] and its conversation uuid is
        // args[2].
        if (args.length >= 4) {
            bot.sendMessage(args[3], args[2]);
        }
        // Waiting on its own thread never ends, which keeps main alive while the handlers run.
        Thread.currentThread().join();
    }
}
