/*
 * Gson deserializer for ErrorResponse.Details that turns the "base" array into a list of texts and
 * ignores every other member of details.
 */
package com.lannoren.appmakerstorenative.data.network;

import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Error details: the texts of "base", when there are any.
 */
public class ErrorDetailsDeserializer implements JsonDeserializer<ErrorResponse.Details> {

    @Override
    public ErrorResponse.Details deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ErrorResponse.Details details = new ErrorResponse.Details();
        // The list is created before reading, so it is empty rather than null when "base" is
        // missing.
        details.base = new ArrayList<>();
        JsonElement base = json.getAsJsonObject().get("base");
        if (base != null) {
            // "base" must be an array of primitives, because getAsJsonArray throws for any other
            // JSON type.
            for (JsonElement element : base.getAsJsonArray()) {
                details.base.add(element.getAsString());
            }
        }
        return details;
    }
}
