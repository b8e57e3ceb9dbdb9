/*
 * Turns a JSON array of card inputs into a list of concrete CardAttachment.Input subclasses. The
 * shared Gson reads snake_case field names and routes each Input element through deserialize. That
 * method rewrites the object, looks up its InputType and hands it back to Gson as the matching
 * subclass. Elements whose type is unknown, has no case in the switch, or fails to parse come back
 * as null entries in the list.
 */
package com.alrerel.java.models.input.cards;

import com.alrerel.java.attachments.CardAttachment;
import com.alrerel.java.attachments.InputType;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CardInputDeserializer implements JsonDeserializer<CardAttachment.Input> {

    /**
     * registerTypeAdapter binds only the exact Input type, so the context.deserialize calls below
     * on subclasses use reflection instead of recursing into this deserializer.
     */
    public static Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(CardAttachment.Input.class, new CardInputDeserializer())
            .create();

    public static List<CardAttachment.Input> getInputs(String json) {
        Type inputType = new TypeToken<ArrayList<CardAttachment.Input>>() {
        }.getType();
        return gson.fromJson(json, inputType);
    }

    @Override
    public CardAttachment.Input deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        try {
            JsonObject jsonObject = json.getAsJsonObject();

            // Mutates the parsed tree: uuid is overwritten by question_uuid and becomes JSON null
            // when question_uuid is absent. For example, {"question_uuid":"q1","type":"date"}
            // yields a DateInput with uuid q1.
            jsonObject.add("uuid", jsonObject.get("question_uuid"));
            if (!jsonObject.has("type")) jsonObject.addProperty("type", "section");

            // A type that is JSON null or not a primitive makes getAsString throw, and the catch
            // below turns that into a null result.
            InputType inputType = InputType.getByType(jsonObject.get("type").getAsString());
            if(inputType == null) return null;

            // AGGREGATE, LARGE_PICK_LIST, IMAGE_GROUP, IMAGE, DATA_CAPTURE and HTML_FIELD have no
            // case here, so they fall through to the final return null.
            switch (inputType) {
                case DATE:
                    return context.deserialize(json, CardAttachment.DateInput.class);

                case APPROVAL:
                    return context.deserialize(json, CardAttachment.ApprovalInput.class);

                case PICKLIST:
                    return context.deserialize(json, CardAttachment.PicklistInput.class);

                case POLL:
                    return context.deserialize(json, CardAttachment.PollInput.class);

                case CHECKLIST:
                    return context.deserialize(json, CardAttachment.ChecklistInput.class);

                case LOCATION:
                    return context.deserialize(json, CardAttachment.LocationInput.class);

                case FILE_GROUP:
                    return context.deserialize(json, CardAttachment.FileInput.class);

                case SINGLE_LINE_TEXT:
                    return context.deserialize(json, CardAttachment.TextInput.class);

                case AUTO_CHECK_IN:
                    return context.deserialize(json, CardAttachment.AutoCheckinInput.class);

                case SIGNATURE:
                    return context.deserialize(json, CardAttachment.SignatureInput.class);

                case RATING:
                    return context.deserialize(json, CardAttachment.RatingInput.class);

                case SECTION:
                    return context.deserialize(json, CardAttachment.SectionInput.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
