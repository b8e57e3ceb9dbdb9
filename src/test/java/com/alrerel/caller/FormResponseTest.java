/*
 * Parses a fixed form response with Gson, runs makeUserFriendly, and checks that each of six
 * question kinds ends up with its reply attached and, where one exists, a typed ReplyData subclass
 * built from the reply's fields and its asset_info. The test lives outside the form package, so it
 * only uses what a caller can reach.
 */
package com.alrerel.caller;

import com.alrerel.java.models.form.FormResponse;
import com.alrerel.java.models.form.Question;
import com.alrerel.java.models.form.ReplyData;
import com.google.gson.Gson;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Reads the result from outside the form package, as a caller does. */
public class FormResponseTest {

    /**
     * Six questions and six replies are matched by question_uuid: q1 is a poll with one option, q2
     * a checklist, q3 a location, q4 a single file, q5 an image group with two assets, and q6 a
     * date, whose reply has no typed form.
     */
    private static final String JSON = "{\"uuid\":\"fr-1\",\"reference\":7,\"user\":{\"layer_id\":\"L-1\"},"
            + "\"form\":{\"questions\":["
            + "{\"uuid\":\"q1\",\"type\":\"Question::Poll\",\"options\":[{\"uuid\":\"o1\",\"option\":\"Yes\"}]},"
            + "{\"uuid\":\"q2\",\"type\":\"Question::Checklist\"},"
            + "{\"uuid\":\"q3\",\"type\":\"Question::Location\"},"
            + "{\"uuid\":\"q4\",\"type\":\"Question::File\"},"
            + "{\"uuid\":\"q5\",\"type\":\"Question::ImageGroup\"},"
            + "{\"uuid\":\"q6\",\"type\":\"Question::Date\"}]},"
            + "\"replies\":["
            + "{\"question_uuid\":\"q1\",\"reply\":{\"option_uuid\":\"o1\"}},"
            + "{\"question_uuid\":\"q2\",\"reply\":{\"option_uuids\":[\"c1\",\"c2\"]}},"
            + "{\"question_uuid\":\"q3\",\"reply\":{\"lat\":52.5,\"lng\":13.4,\"description\":\"Office\"}},"
            + "{\"question_uuid\":\"q4\",\"reply\":{\"file_name\":\"a.pdf\"},\"asset_info\":[{\"asset_id\":11,\"file_name\":\"a.pdf\"}]},"
            + "{\"question_uuid\":\"q5\",\"reply\":{\"file_names\":[\"x.png\",\"y.png\"]},"
            + "\"asset_info\":[{\"asset_id\":12,\"file_name\":\"x.png\"},{\"asset_id\":13,\"file_name\":\"y.png\"}]},"
            + "{\"question_uuid\":\"q6\",\"reply\":{\"date\":\"2026-01-01\"}}]}";

    @Test
    public void makeUserFriendlyGivesEachReplyItsTypedData() {
        FormResponse response = new Gson().fromJson(JSON, FormResponse.class);
        // The assertions below read each reply through response.questions, in the order the form
        // lists the questions.
        response.makeUserFriendly();

        assertEquals("L-1", response.user.layerId);
        assertEquals(6, response.questions.size());
        assertEquals("Yes", response.questions.get(0).getOptions().get(0).option);
        assertEquals("o1", ((ReplyData.OptionData) response.questions.get(0).reply.replyData).option_uuid);
        // A checklist reply's option_uuids array comes back as option_uuid on CheckListData,
        // holding both ids in their order.
        assertArrayEquals(new String[]{"c1", "c2"},
                ((ReplyData.CheckListData) response.questions.get(1).reply.replyData).option_uuid);
        ReplyData.LocationData location = (ReplyData.LocationData) response.questions.get(2).reply.replyData;
        assertEquals(52.5, location.lat, 0);
        assertEquals("Office", location.description);
        ReplyData.FileData file = (ReplyData.FileData) response.questions.get(3).reply.replyData;
        assertEquals("a.pdf", file.fileName);
        // The asset id comes from the reply's asset_info, not from its reply object, and q4's
        // single entry has id 11.
        assertEquals(11, file.assetInfo[0].asset_id);
        ReplyData.ImageGroupData images = (ReplyData.ImageGroupData) response.questions.get(4).reply.replyData;
        assertArrayEquals(new String[]{"x.png", "y.png"}, images.fileNames);
        assertEquals(13, images.assetInfo[1].asset_id);
        // a kind without typed data keeps its question, with no reply data
        assertEquals(Question.QuestionType.DATE, response.questions.get(5).questionType);
        assertNull(response.questions.get(5).reply.replyData);
        // The raw reply is still reachable through getReply even though no typed data was made for
        // it.
        assertTrue(response.questions.get(5).reply.getReply() != null);
    }
}
