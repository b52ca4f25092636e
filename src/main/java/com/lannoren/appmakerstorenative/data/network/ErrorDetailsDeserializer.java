package com.lannoren.appmakerstorenative.data.network;

import com.lannoren.appmakerstorenative.data.entity.ErrorResponse;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Error details: "base" comes as a list of texts or as one text; a plain text stands for "base".
 */
public class ErrorDetailsDeserializer implements JsonDeserializer<ErrorResponse.Details> {

    @Override
    public ErrorResponse.Details deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        ErrorResponse.Details details = new ErrorResponse.Details();
        details.base = new ArrayList<>();
        JsonElement base = json.isJsonObject() ? ((JsonObject) json).get("base") : json;
        if (base != null && base.isJsonArray()) {
            for (JsonElement element : base.getAsJsonArray()) {
                details.base.add(element.getAsString());
            }
        } else if (base != null && base.isJsonPrimitive()) {
            details.base.add(base.getAsString());
        }
        return details;
    }
}
