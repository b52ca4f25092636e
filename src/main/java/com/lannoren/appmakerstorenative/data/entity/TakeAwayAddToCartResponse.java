package com.lannoren.appmakerstorenative.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Answer of a fast add or remove: the cart's total item count and how many were added or removed.
 */
public class TakeAwayAddToCartResponse {

    @SerializedName("items_count")
    public int itemsCount;

    @SerializedName("items_added")
    public int itemsAdded;

    @SerializedName("items_removed")
    public int itemsRemoved;
}
