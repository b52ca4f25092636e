package com.lannoren.appmakerstorenative.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;

import com.lannoren.appmakerstorenative.data.entity.ItemSaveable;

import java.util.List;

/**
 * Saves a tree of ItemSaveable entities: each item is one row of its table, then its children and
 * sub-gadgets follow with the parent id and gadget id columns filled.
 */
public class ContentSaver {

    /**
     * Tables filled from the app content; they are emptied before new content is saved.
     */
    public static final String[] CONTENT_TABLES = {"app_content", "gadget", "sub_gadget", "key_value_saveable",
            "information_item", "tags", "contacts_and_socials", "take_away_item", "take_away_item_price",
            "stamp_item", "events_gadget_item"};

    /**
     * Empties the content tables and saves the new content; one fetch at a time, so two
     * overlapping fetches don't mix their rows.
     */
    public static synchronized void replaceContent(ContentResolver resolver, ItemSaveable content) {
        for (String table : CONTENT_TABLES) {
            resolver.delete(AppProvider.contentUriNoNotify(table), null, null);
        }
        save(resolver, content, 0, 0);
    }

    private static void save(ContentResolver resolver, ItemSaveable item, long parentId, long gadgetId) {
        ContentValues values = item.toValues();
        if (!ItemSaveable.NO_PARENT.equals(item.getParentIdColumn())) {
            values.put(item.getParentIdColumn(), parentId);
        }
        if (!ItemSaveable.NO_PARENT.equals(item.getGadgetIdColumn())) {
            values.put(item.getGadgetIdColumn(), gadgetId);
        }
        Uri uri = resolver.insert(AppProvider.contentUriNoNotify(item.getContentUri()), values);
        long id = values.containsKey("_id") ? values.getAsLong("_id") : Long.parseLong(uri.getLastPathSegment());
        long childGadgetId = item instanceof DataStore.Gadget ? id : gadgetId;

        saveAll(resolver, item.getSubGadgetIds(), id, childGadgetId);
        List<List<? extends ItemSaveable>> children = item.getChildren();
        if (children != null) {
            for (List<? extends ItemSaveable> list : children) {
                saveAll(resolver, list, id, childGadgetId);
            }
        }
    }

    private static void saveAll(ContentResolver resolver, List<? extends ItemSaveable> items, long parentId, long gadgetId) {
        if (items != null) {
            for (ItemSaveable child : items) {
                save(resolver, child, parentId, gadgetId);
            }
        }
    }
}
