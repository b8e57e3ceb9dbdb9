/*
 * Checks CardAttachment inputs in both directions. CardInputDeserializer.getInputs turns a JSON
 * array of answered questions into typed Input objects. addInput refuses a date check that points
 * to an input not yet on the card, and it numbers inputs as they are added.
 */
package com.alrerel.java.attachments;

import com.alrerel.java.models.input.cards.CardInputDeserializer;
import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class CardInputsTest {

    @Test
    public void getInputsGivesEachInputItsClassAndAnswer() {
        // The poll and the checklist share two options. Answers name options by uuid, but the
        // answer descriptions are expected to show the option labels.
        String options = "\"options\":[{\"uuid\":\"o1\",\"option\":\"Red\"},{\"uuid\":\"o2\",\"option\":\"Blue\"}]";
        // There are six entries: one for each question type, a section holding a rating, and one
        // of an unknown type.
        List<CardAttachment.Input> inputs = CardInputDeserializer.getInputs("["
                + "{\"question_uuid\":\"t\",\"type\":\"single_line_text\",\"title\":\"Name\",\"answer\":\"Ann\"},"
                + "{\"question_uuid\":\"p\",\"type\":\"poll\",\"title\":\"Colour\"," + options + ",\"answer\":\"o2\"},"
                + "{\"question_uuid\":\"c\",\"type\":\"checklist\",\"title\":\"Both\"," + options + ",\"answer\":[\"o2\",\"o1\"]},"
                + "{\"question_uuid\":\"d\",\"type\":\"date\",\"title\":\"Day\",\"answer\":\"2026-12-12\"},"
                + "{\"title\":\"Part\",\"inputs\":[{\"question_uuid\":\"r\",\"type\":\"rating\",\"title\":\"Stars\",\"answer\":\"4\"}]},"
                + "{\"question_uuid\":\"u\",\"type\":\"no_such_kind\"}]");

        assertEquals(6, inputs.size());
        assertEquals("Ann", ((CardAttachment.TextInput) inputs.get(0)).getAnswer());
        assertEquals("t", inputs.get(0).uuid);
        assertEquals("Colour: Blue", inputs.get(1).getAnswerDescription());
        // The checklist answer lists o2 before o1, and its description keeps that order: Blue,
        // Red.
        assertEquals("Both: Blue, Red", inputs.get(2).getAnswerDescription());
        assertEquals("Day: 2026-12-12", ((CardAttachment.DateInput) inputs.get(3)).getAnswerDescription());
        // An entry with an inputs array and no type becomes a SectionInput, and its nested rating
        // is read with its answer.
        CardAttachment.SectionInput section = (CardAttachment.SectionInput) inputs.get(4);
        assertEquals("4", ((CardAttachment.RatingInput) section.inputs.get(0)).getAnswer());
        // An unknown type leaves null in its place, so the list still has six entries.
        assertNull(inputs.get(5));
    }

    @Test
    public void addInputRefusesADateCheckedAgainstOneNotYetAdded() {
        CardAttachment card = new CardAttachment();
        CardAttachment.DateInput start = new CardAttachment.DateInput("Start");
        CardAttachment.DateInput end = new CardAttachment.DateInput("End");
        // end is set to be checked after start while start is not yet on the card. Adding end
        // first must throw an IllegalArgumentException whose message mentions "before".
        end.validateAfter(start);
        try {
            card.addInput(end);
            fail("a date validated after one not on the card must be refused");
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("before"));
        }
        // Added in the order start then end, the check passes and the positions run from 1 in the
        // order added.
        card.addInput(start);
        card.addInput(end);
        assertEquals(Arrays.asList(1, 2), Arrays.asList(start.position, end.position));
    }
}
