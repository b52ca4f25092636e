/*
 * Holds one take-away order, parsed from JSON by Gson and passed between Android components as a
 * Parcelable. The nested Item type describes each cart line and can contain subproducts of the
 * same type. Both types write their fields in a fixed order that their Parcel constructors must
 * read back in the same order. Orders compare newest first by their createdAt timestamp, and
 * toString joins the product descriptions of the line items.
 */
package com.lannoren.appmakerstorenative.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.lannoren.appmakerstorenative.data.DataStore;
import com.google.api.client.util.DateTime;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TakeAwayCartItemsResponse implements Parcelable, Comparable<TakeAwayCartItemsResponse> {

    @SerializedName("text")
    public String text;

    @SerializedName("total_price")
    public float totalPrice;

    /**
     * The Parcel constructor reads these ids back into a new ArrayList.
     */
    public List<Long> widgets;

    public long id;

    @SerializedName("tax_percent")
    public float taxPercent;

    public String status;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("tax_is_included")
    public boolean taxIsIncluded;

    @SerializedName("tax_title")
    public String taxTitle;

    @SerializedName("payment_solution")
    public String paymentSolution;

    @SerializedName("delivery_type")
    public String deliveryType;

    @SerializedName("delivery_price")
    public float deliveryPrice;

    @SerializedName("items")
    public List<Item> items;

    @Expose
    public static final String DELIVERY_TYPE_PICK_UP = "pick_up";
    @Expose
    public static final String DELIVERY_TYPE_DELIVERY = "delivery";

    @Override
    public String toString() {
        String result;
        // When items is null the fixed text is returned; an empty list gives an empty string
        // instead.
        if (items != null) {
            StringBuilder stringBuilder = new StringBuilder();
            int count = items.size();
            for (Item item : items) {
                stringBuilder.append(item.toString());

                // The counter starts at the item count and goes down after each append, so the
                // separator appears only between items; e.g. three items give "a, b, c".
                if (--count != 0) {
                    stringBuilder.append(", ");
                }
            }
            result = stringBuilder.toString();
        } else {
            result = "No items in cart";
        }

        return result;
    }

    public static class Item implements Parcelable {
        public DataStore.TakeAwayGadgetItem product;

        public float price;

        @SerializedName("item_id")
        public long itemId;

        public int quantity;

        @SerializedName("item_type")
        public String itemType;

        @SerializedName("initial_price")
        public float initialPrice;

        @SerializedName("subproduct")
        public DataStore.TakeAwayPrice subProduct;

        public DataStore.TakeAwayPrice size;

        public int discount;

        @SerializedName("subproducts")
        public List<Item> subProducts;

        @Override
        public int hashCode() {
            // The hash is the item id cast to an int, which matches equals because equals compares
            // only itemId. Two lines with the same id but a different quantity or price count as
            // equal, so a HashSet keeps only one of them.
            return (int) itemId;
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof TakeAwayCartItemsResponse.Item) {
                return this.itemId == ((Item) o).itemId;
            } else {
                return false;
            }
        }

        @Override
        public String toString() {
            return product.toString();
        }

        public Item(){

        }

        /**
         * Reads the fields in exactly the order writeToParcel writes them; subProducts is rebuilt
         * through this same CREATOR, so a tree of subproducts is restored recursively.
         */
        protected Item(Parcel in) {
            product = in.readParcelable(DataStore.TakeAwayGadgetItem.class.getClassLoader());
            subProduct = in.readParcelable(DataStore.TakeAwayPrice.class.getClassLoader());
            price = in.readFloat();
            itemId = in.readLong();
            quantity = in.readInt();
            discount = in.readInt();
            initialPrice = in.readFloat();
            subProducts = in.createTypedArrayList(CREATOR);
            size = in.readParcelable(DataStore.TakeAwayPrice.class.getClassLoader());
            itemType = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(this.product, flags);
            dest.writeParcelable(this.subProduct, flags);
            dest.writeFloat(this.price);
            dest.writeLong(this.itemId);
            dest.writeInt(this.quantity);
            dest.writeInt(this.discount);
            dest.writeFloat(this.initialPrice);
            dest.writeTypedList(this.subProducts);
            dest.writeParcelable(this.size, flags);
            dest.writeString(this.itemType);
        }

        public static final Creator<Item> CREATOR = new Creator<Item>() {
            @Override
            public Item createFromParcel(Parcel in) {
                return new Item(in);
            }

            @Override
            public Item[] newArray(int size) {
                return new Item[size];
            }
        };
    }

    @Override
    public int compareTo(TakeAwayCartItemsResponse another) {
        // Newest orders first
        Long d1 = DateTime.parseRfc3339(this.createdAt).getValue();
        Long d2 = DateTime.parseRfc3339(another.createdAt).getValue();
        // Both createdAt strings must parse as RFC 3339 and are compared in reverse; e.g. this
        // order at 1000 ms and another at 2000 ms gives a positive result, so the newer order
        // sorts first.
        return d2.compareTo(d1);
    }

    public TakeAwayCartItemsResponse() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here defines the parcel layout the Parcel constructor reads back.
        dest.writeList(this.widgets);
        dest.writeLong(this.id);
        dest.writeFloat(this.taxPercent);
        dest.writeString(this.status);
        dest.writeString(this.createdAt);
        dest.writeFloat(this.totalPrice);
        // The boolean is sent as one byte, 1 or 0, and the constructor treats any nonzero byte as
        // true.
        dest.writeByte(this.taxIsIncluded ? (byte) 1 : (byte) 0);
        dest.writeString(this.taxTitle);
        dest.writeString(this.deliveryType);
        dest.writeFloat(this.deliveryPrice);
        dest.writeString(this.paymentSolution);
        dest.writeString(this.text);
        dest.writeTypedList(this.items);
    }

    protected TakeAwayCartItemsResponse(Parcel in) {
        // readList appends into the list it is given, so an empty list is created first.
        this.widgets = new ArrayList<Long>();
        in.readList(this.widgets, Long.class.getClassLoader());
        this.id = in.readLong();
        this.taxPercent = in.readFloat();
        this.status = in.readString();
        this.createdAt = in.readString();
        this.totalPrice = in.readFloat();
        this.taxIsIncluded = in.readByte() != 0;
        this.taxTitle = in.readString();
        this.deliveryType = in.readString();
        this.deliveryPrice = in.readFloat();
        this.paymentSolution = in.readString();
        this.text = in.readString();
        // Each item is rebuilt with Item.CREATOR, which also rebuilds its subproducts.
        this.items = in.createTypedArrayList(Item.CREATOR);
    }

    public static final Parcelable.Creator<TakeAwayCartItemsResponse> CREATOR = new Parcelable.Creator<TakeAwayCartItemsResponse>() {
        public TakeAwayCartItemsResponse createFromParcel(Parcel source) {
            return new TakeAwayCartItemsResponse(source);
        }

        public TakeAwayCartItemsResponse[] newArray(int size) {
            return new TakeAwayCartItemsResponse[size];
        }
    };
}
