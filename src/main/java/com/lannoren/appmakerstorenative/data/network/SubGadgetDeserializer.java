/*
 * Gson adapter that turns a sub-gadget sent as a bare JSON number into a DataStore.SubGadget
 * holding that id, with the second constructor argument always 0.
 */
package com.lannoren.appmakerstorenative.data.network;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * A sub-gadget is sent as the id of the gadget it shows.
 */
public class SubGadgetDeserializer implements JsonDeserializer<DataStore.SubGadget> {

    @Override
    public DataStore.SubGadget deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A quoted number such as "42" also parses to 42.
        return new DataStore.SubGadget(json.getAsLong(), 0);
    }
}
