/*
 * Builds a DataStore.Gadget from one JSON object by hand rather than by reflection. Scalar members
 * are read with defaults, and the icon and each sub-gadget id are passed through the context.
 * Settings are flattened into KeyValueSaveable rows by the recursive toSettings, and items are
 * read with a list type chosen from the gadget's key. has() treats a JSON null the same as an
 * absent member, and every optional read relies on that.
 */
package com.lannoren.appmakerstorenative.data.network;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.lannoren.appmakerstorenative.data.entity.Image;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Reads a gadget with its sub-gadget ids, its settings (as key_value_saveable rows) and its
 * "items", whose type depends on the gadget key.
 */
public class GadgetDeserializer implements JsonDeserializer<DataStore.Gadget> {

    @Override
    public DataStore.Gadget deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonObject object = json.getAsJsonObject();
        DataStore.Gadget gadget = new DataStore.Gadget();
        // id is the only member read without has(). A gadget without it fails here, because get()
        // returns null.
        gadget.id = object.get("id").getAsLong();
        gadget.title = getString(object, "title");
        gadget.key = getString(object, "key");
        gadget.position = has(object, "position") ? object.get("position").getAsInt() : 0;
        gadget.isSub = has(object, "is_sub") && object.get("is_sub").getAsBoolean();
        // is_finished defaults to true when missing or null, while is_sub and icon_is_dynamic_svg
        // default to false.
        gadget.isFinished = !has(object, "is_finished") || object.get("is_finished").getAsBoolean();
        gadget.iconIsDynamicSvg = has(object, "icon_is_dynamic_svg") && object.get("icon_is_dynamic_svg").getAsBoolean();
        gadget.eventsCount = has(object, "events_count") ? object.get("events_count").getAsInt() : 0;
        if (has(object, "icon")) {
            gadget.icon = context.deserialize(object.get("icon"), Image.class);
        }

        gadget.subGadgets = new ArrayList<>();
        if (has(object, "sub_gadget_ids")) {
            // Position comes from array order, so the third id gets position 2 and overrides any
            // position the element carried.
            int position = 0;
            for (JsonElement element : object.getAsJsonArray("sub_gadget_ids")) {
                DataStore.SubGadget subGadget = context.deserialize(element, DataStore.SubGadget.class);
                subGadget.position = position++;
                gadget.subGadgets.add(subGadget);
            }
        }

        // Settings stay null when absent, while subGadgets is always a list that may be empty.
        gadget.settings = has(object, "settings") ? toSettings(object.getAsJsonObject("settings")) : null;

        Type itemsType = getItemsType(gadget.key);
        // An unknown or null key, or a missing "items" member, leaves gadget.items untouched.
        if (itemsType != null && has(object, "items")) {
            gadget.items = context.deserialize(object.get("items"), itemsType);
        }
        return gadget;
    }

    private static Type getItemsType(String key) {
        if (key == null) {
            return null;
        }
        switch (key) {
            case "information":
                // An anonymous TypeToken subclass is needed to keep the generic element type at
                // runtime for the context's deserialize.
                return new TypeToken<List<DataStore.InformationGadgetItem>>() {}.getType();
            case "take_away":
                return new TypeToken<List<DataStore.TakeAwayGadgetItem>>() {}.getType();
            case "stamp":
                return new TypeToken<List<DataStore.StampGadgetItem>>() {}.getType();
            case "events":
                return new TypeToken<List<DataStore.EventsGadgetItem>>() {}.getType();
            default:
                return null;
        }
    }

    /**
     * A JSON object as settings rows: a primitive is its text, an object keeps its members as
     * children.
     */
    private static List<DataStore.KeyValueSaveable> toSettings(JsonObject object) {
        List<DataStore.KeyValueSaveable> settings = new ArrayList<>();
        for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
            JsonElement value = entry.getValue();
            // For {"color":"red","font":{"size":12}} this gives a row color="red" and a row font
            // with a null value, whose child is size="12".
            if (value.isJsonObject()) {
                DataStore.KeyValueSaveable setting = new DataStore.KeyValueSaveable(entry.getKey(), null);
                setting.children = toSettings(value.getAsJsonObject());
                for (DataStore.KeyValueSaveable child : setting.children) {
                    // Only rows built from a nested object get nested set to true. The outermost
                    // rows keep their default, and deeper levels are marked by the inner call.
                    child.nested = true;
                }
                settings.add(setting);
            } else {
                // A primitive is stored as its text, so 12 becomes "12" and true becomes "true".
                settings.add(new DataStore.KeyValueSaveable(entry.getKey(), value.getAsString()));
            }
        }
        return settings;
    }

    private static boolean has(JsonObject object, String member) {
        // A member holding JSON null counts as absent, so the default is used instead of a read
        // that would fail.
        return object.has(member) && !object.get(member).isJsonNull();
    }

    private static String getString(JsonObject object, String member) {
        return has(object, member) ? object.get(member).getAsString() : null;
    }
}
