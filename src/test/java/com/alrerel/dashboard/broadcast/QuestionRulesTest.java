/*
 * Checks the argument rules of the broadcast question types and the file-name check of attachment
 * downloads. Each test makes one object and expects the named exception from a single call.
 */
package com.alrerel.dashboard.broadcast;

import com.alrerel.dashboard.AlrerelDashBoard;
import com.alrerel.dashboard.broadcast.question.Checklist;
import com.alrerel.dashboard.broadcast.question.Poll;
import com.alrerel.dashboard.broadcast.question.Rating;
import org.junit.Test;

import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class QuestionRulesTest {

    @Test
    public void optionsNeedALabel() {
        // An empty label and a null label are each refused. Only RuntimeException is required, so
        // any unchecked exception passes.
        assertThrows(RuntimeException.class, () -> new Poll("Lunch?").addOption(0, ""));
        assertThrows(RuntimeException.class, () -> new Checklist("Bring").addOption(0, null));
    }

    @Test
    public void ratingStartMayNotExceedStars() {
        Rating rating = new Rating("How was it?");
        rating.setStarCount(3);
        // With three stars set, a start count of four is refused. Three, equal to the star count,
        // is kept and read back.
        assertThrows(IllegalArgumentException.class, () -> rating.setStartCount(4));
        rating.setStartCount(3);
        assertEquals(3, rating.getStartCount());
    }

    @Test
    public void downloadRefusesANameThatLeavesTheFolder() {
        // The name "../.." climbs two folders above "target". The test requires an IOException
        // whose message begins with "Invalid file name".
        IOException e = assertThrows(IOException.class, () -> AlrerelDashBoard.create("token")
                .getAttachmentUtil().downloadAttachment("1", "../..", "target"));
        assertTrue(e.getMessage().startsWith("Invalid file name"));
    }
}
