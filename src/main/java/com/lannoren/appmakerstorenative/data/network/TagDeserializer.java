/*
 * Gson adapter that builds a DataStore.Tag by copying the id and title members of a JSON object.
 */
package com.lannoren.appmakerstorenative.data.network;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * A tag is sent as {"id", "title"}.
 */
public class TagDeserializer implements JsonDeserializer<DataStore.Tag> {

    @Override
    public DataStore.Tag deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        DataStore.Tag tag = new DataStore.Tag();
        JsonObject object = json.getAsJsonObject();
        // A missing member makes get return null and this line throw; a value that is not an
        // object fails earlier, at getAsJsonObject.
        tag.id = object.get("id").getAsLong();
        tag.title = object.get("title").getAsString();
        return tag;
    }
}
