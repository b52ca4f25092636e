package com.lannoren.appmakerstorenative.data.entity;

import android.content.ContentValues;

import com.lannoren.appmakerstorenative.data.DataStore;

import java.util.List;

/**
 * An entity that is saved as one row of its table, followed by the lists of its children.
 * ContentSaver fills the parent id and gadget id columns of each child.
 */
public interface ItemSaveable {

    /**
     * Column name meaning "this row has no such column".
     */
    String NO_PARENT = "";

    String getContentUri();

    ContentValues toValues();

    List<List<? extends ItemSaveable>> getChildren();

    String getParentIdColumn();

    String getGadgetIdColumn();

    List<DataStore.SubGadget> getSubGadgetIds();
}
