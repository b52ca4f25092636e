/*
 * Declares the content entities and how each one maps onto a table row. For each entity, toValues
 * gives its own columns, and getSubGadgetIds and getChildren give the rows stored beneath it. The
 * two column getters name where ContentSaver writes the parent row's id and the enclosing gadget's
 * id, or return NO_PARENT to leave that column out. LoginUser keeps the session token in a static
 * field, and KeyValueSaveable.Result rebuilds a gadget's settings tree from stored rows. In each
 * Parcelable type, the Parcel constructor reads the fields in the same order that writeToParcel
 * writes them.
 */
package com.lannoren.appmakerstorenative.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.lannoren.appmakerstorenative.data.entity.Image;
import com.lannoren.appmakerstorenative.data.entity.ItemSaveable;
import com.lannoren.appmakerstorenative.data.entity.OneChild;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model types of the app's content. Each ItemSaveable is one row of the table its getContentUri()
 * names; ContentSaver fills the parent id and gadget id columns of the children.
 */
public class DataStore {

    /**
     * The logged-in user's token, kept in memory; the stored copy is the login_user row.
     */
    public static class LoginUser {

        public static final String TABLE_NAME = "login_user";

        /**
         * Static, so there is one token per process; it is null until setToken is called and is
         * lost when the process ends.
         */
        private static String sToken;

        public static void setToken(String token) {
            sToken = token;
        }

        public static String getToken() {
            return sToken;
        }

        public static ContentValues toValues(String token, String email) {
            ContentValues values = new ContentValues();
            // Every call uses _id 1, so each login produces the same row key.
            values.put("_id", 1);
            values.put("token", token);
            values.put("email", email);
            return values;
        }
    }

    /**
     * A gadget of the home list. GadgetDeserializer fills it, its settings and its items.
     */
    public static class Gadget implements ItemSaveable {

        public static final String TABLE_NAME = "gadget";

        /**
         * The server id is also the row _id; because this type is a Gadget, ContentSaver passes
         * the id down as the gadget id of every row saved beneath it.
         */
        public long id;
        public String title;
        public String key;
        public int position;
        @SerializedName("is_sub")
        public boolean isSub;
        @SerializedName("is_finished")
        public boolean isFinished;
        public Image icon;
        @SerializedName("icon_is_dynamic_svg")
        public boolean iconIsDynamicSvg;
        @SerializedName("events_count")
        public int eventsCount;
        public List<SubGadget> subGadgets;
        public List<KeyValueSaveable> settings;
        /**
         * A wildcard list, because the element type varies with the gadget; each element names its
         * own table through getContentUri.
         */
        public List<? extends ItemSaveable> items;

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        @Override
        public ContentValues toValues() {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("title", title);
            values.put("key", key);
            values.put("position", position);
            // Booleans are stored as integers, 1 or 0.
            values.put("is_sub", isSub ? 1 : 0);
            values.put("is_finished", isFinished ? 1 : 0);
            // Only the "large" size of the icon is kept as a column; with no icon the column is
            // null.
            values.put("icon_large", icon != null ? icon.getSize("large") : null);
            values.put("icon_is_dynamic_svg", iconIsDynamicSvg ? 1 : 0);
            values.put("events_count", eventsCount);
            return values;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            // Settings and items become child lists of this row; ContentSaver gives each saved
            // child this gadget's id as its gadget id.
            return OneChild.create(settings, items);
        }

        @Override
        public String getParentIdColumn() {
            // A gadget is a top-level row: it gets neither a parent id nor a gadget id column, and
            // its own _id is what its descendants receive.
            return NO_PARENT;
        }

        @Override
        public String getGadgetIdColumn() {
            return NO_PARENT;
        }

        @Override
        public List<SubGadget> getSubGadgetIds() {
            // Saved before the child lists, each sub-gadget row receiving this gadget's id as its
            // parent id.
            return subGadgets;
        }
    }

    /**
     * A gadget shown in the sub-gadget strip of another gadget (sub_gadget row).
     */
    public static class SubGadget implements ItemSaveable {

        public static final String TABLE_NAME = "sub_gadget";

        /**
         * The id of another gadget row, not of a sub_gadget row.
         */
        public long subGadgetId;
        public int position;

        public SubGadget(long subGadgetId, int position) {
            this.subGadgetId = subGadgetId;
            this.position = position;
        }

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        @Override
        public ContentValues toValues() {
            ContentValues values = new ContentValues();
            values.put("sub_gadget_id", subGadgetId);
            values.put("position", position);
            return values;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return null;
        }

        @Override
        public String getParentIdColumn() {
            // The owning gadget's id arrives as the parent id and is written to gadget_id. The
            // gadget id column is NO_PARENT, so gadget_id is written once. For example, gadget 12
            // with sub-gadget 30 at position 1 yields the row {sub_gadget_id 30, position 1,
            // gadget_id 12}.
            return "gadget_id";
        }

        @Override
        public String getGadgetIdColumn() {
            return NO_PARENT;
        }

        @Override
        public List<SubGadget> getSubGadgetIds() {
            return null;
        }
    }

    /**
     * One gadget setting; an object value keeps its members as children.
     */
    public static class KeyValueSaveable implements ItemSaveable {

        public static final String TABLE_NAME = "key_value_saveable";

        public String key;
        public String value;
        /**
         * Never null; it is filled either by the deserializer or by Result's first constructor.
         */
        public List<KeyValueSaveable> children = new ArrayList<>();
        // A member of an object setting points at its parent row; a top-level setting has none.
        public boolean nested;

        public KeyValueSaveable(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public boolean getAsBoolean() {
            // Accepts "true" in any letter case, or exactly "1"; null, "yes" or "0" give false.
            return "true".equalsIgnoreCase(value) || "1".equals(value);
        }

        public String getAsString() {
            return value;
        }

        /**
         * Wraps the child list for lookup by key; among children with the same key, the later one
         * in the list wins.
         */
        public Result getAsChildrenObject() {
            return new Result(children);
        }

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        @Override
        public ContentValues toValues() {
            ContentValues values = new ContentValues();
            values.put("key", key);
            values.put("value", value);
            return values;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return OneChild.create(children);
        }

        @Override
        public String getParentIdColumn() {
            // Only a nested setting gets parent_id written, with the row id of the setting above
            // it.
            return nested ? "parent_id" : NO_PARENT;
        }

        @Override
        public String getGadgetIdColumn() {
            // Written for nested and top-level settings alike, so one cursor filtered by gadget
            // also holds the nested members that Result links up.
            return "gadget_id";
        }

        @Override
        public List<SubGadget> getSubGadgetIds() {
            return null;
        }

        /**
         * The settings of one gadget by key. Built from a key_value_saveable cursor holding all of
         * the gadget's rows; the top-level rows are those whose parent is not among them.
         */
        public static class Result {

            private final Map<String, KeyValueSaveable> mValues = new HashMap<>();

            public Result(Cursor cursor) {
                // Maps each row's _id to a new entity; the parent links are resolved only after
                // every row has been read.
                Map<Long, KeyValueSaveable> byId = new HashMap<>();
                Map<Long, Long> parents = new HashMap<>();
                // getColumnIndex returns -1 for a missing column, so the cursor must project _id,
                // parent_id, key and value.
                int colId = cursor.getColumnIndex("_id");
                int colParent = cursor.getColumnIndex("parent_id");
                int colKey = cursor.getColumnIndex("key");
                int colValue = cursor.getColumnIndex("value");
                // An empty cursor leaves both maps empty, and get then returns null for every key.
                if (cursor.moveToFirst()) {
                    do {
                        long id = cursor.getLong(colId);
                        byId.put(id, new KeyValueSaveable(cursor.getString(colKey), cursor.getString(colValue)));
                        if (!cursor.isNull(colParent)) {
                            // Recorded only for rows whose parent_id is not null.
                            parents.put(id, cursor.getLong(colParent));
                        }
                    } while (cursor.moveToNext());
                }
                // A second pass is needed because a member row can come before its parent row in
                // the cursor.
                for (Map.Entry<Long, KeyValueSaveable> entry : byId.entrySet()) {
                    // parents.get gives null for a top-level row, and byId.get(null) is then null.
                    // A parent id that is missing from the cursor also leads here, so that row
                    // counts as top-level. For example, rows (1, null, "a") and (2, 1, "b") give
                    // "a" at the top with child "b".
                    KeyValueSaveable parent = byId.get(parents.get(entry.getKey()));
                    if (parent != null) {
                        // Children are added in HashMap iteration order, not in cursor order.
                        parent.children.add(entry.getValue());
                    } else {
                        // If two top-level rows share a key, the one iterated last replaces the
                        // other.
                        mValues.put(entry.getValue().key, entry.getValue());
                    }
                }
            }

            /**
             * The same last-wins rule holds here, in list order.
             */
            public Result(List<KeyValueSaveable> values) {
                for (KeyValueSaveable value : values) {
                    mValues.put(value.key, value);
                }
            }

            public KeyValueSaveable get(String key) {
                return mValues.get(key);
            }
        }
    }

    /**
     * A tag of an information item (tags row).
     */
    public static class Tag implements ItemSaveable {

        public static final String TABLE_NAME = "tags";

        public long id;
        public String title;

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        @Override
        public ContentValues toValues() {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("title", title);
            return values;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return null;
        }

        @Override
        public String getParentIdColumn() {
            // ContentSaver writes the enclosing information item's row id to parent_id and the
            // gadget's id to gadget_id.
            return "parent_id";
        }

        @Override
        public String getGadgetIdColumn() {
            return "gadget_id";
        }

        @Override
        public List<SubGadget> getSubGadgetIds() {
            return null;
        }
    }

    /**
     * A contact or social link of an information item (contacts_and_socials row).
     */
    public static class ContactsAndSocials implements ItemSaveable {

        public static final String TABLE_NAME = "contacts_and_socials";

        public long id;
        public String type;
        public String title;
        public String val;
        @SerializedName("item_type")
        public String itemType;

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        @Override
        public ContentValues toValues() {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("type", type);
            values.put("title", title);
            values.put("val", val);
            values.put("item_type", itemType);
            return values;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return null;
        }

        @Override
        public String getParentIdColumn() {
            // This column name is camelCase, unlike the parent_id of the other tables, and no
            // gadget id is written for these rows.
            return "parentId";
        }

        @Override
        public String getGadgetIdColumn() {
            return NO_PARENT;
        }

        @Override
        public List<SubGadget> getSubGadgetIds() {
            return null;
        }
    }

    /**
     * An item of the information gadget's tree (information_item row).
     */
    public static class InformationGadgetItem implements ItemSaveable, Parcelable {

        public static final String TABLE_NAME = "information_item";

        private long id;
        /**
         * Not part of toValues; in the table, root_id carries the gadget id instead.
         */
        private long gadgetId;
        private String title;
        private String type;
        private String description;
        private Image photo;
        private String address;
        private double latitude;
        private double longitude;
        private int position;
        private List<InformationGadgetItem> children;
        private List<Tag> tags;
        private List<ContactsAndSocials> contacts;

        public InformationGadgetItem() {
        }

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        @Override
        public ContentValues toValues() {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("title", title);
            values.put("type", type);
            values.put("description", description);
            values.put("photo_original", photo != null ? photo.getOriginal() : null);
            values.put("address", address);
            values.put("latitude", latitude);
            values.put("longitude", longitude);
            values.put("position", position);
            return values;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            // Child items, tags and contacts are all saved with this item's id as their parent.
            // The gadget id only changes at a Gadget, so root_id stays the gadget's id through
            // every level of the tree.
            return OneChild.create(children, tags, contacts);
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }

        @Override
        public String getGadgetIdColumn() {
            return "root_id";
        }

        @Override
        public List<SubGadget> getSubGadgetIds() {
            return null;
        }

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getGadgetId() {
            return gadgetId;
        }

        public void setGadgetId(long gadgetId) {
            this.gadgetId = gadgetId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public Image getPhoto() {
            return photo;
        }

        public void setPhoto(Image photo) {
            this.photo = photo;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getLatitude() {
            return latitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }

        /**
         * The parcel carries only the fields read here: type, position, children, tags and
         * contacts are left out, so an unparcelled copy has them null or 0.
         */
        protected InformationGadgetItem(Parcel in) {
            id = in.readLong();
            gadgetId = in.readLong();
            title = in.readString();
            description = in.readString();
            photo = in.readParcelable(Image.class.getClassLoader());
            address = in.readString();
            latitude = in.readDouble();
            longitude = in.readDouble();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeLong(gadgetId);
            dest.writeString(title);
            dest.writeString(description);
            dest.writeParcelable(photo, flags);
            dest.writeString(address);
            dest.writeDouble(latitude);
            dest.writeDouble(longitude);
        }

        public static final Creator<InformationGadgetItem> CREATOR = new Creator<InformationGadgetItem>() {
            @Override
            public InformationGadgetItem createFromParcel(Parcel in) {
                return new InformationGadgetItem(in);
            }

            @Override
            public InformationGadgetItem[] newArray(int size) {
                return new InformationGadgetItem[size];
            }
        };
    }

    /**
     * A price or size of a take-away product (take_away_item_price row).
     */
    public static class TakeAwayPrice implements ItemSaveable, Parcelable {

        public static final String TABLE_NAME = "take_away_item_price";

        public long id;
        public float price;
        public String name;

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        @Override
        public ContentValues toValues() {
            ContentValues values = new ContentValues();
            // The server id goes to remote_id and _id is left to the provider, so ContentSaver
            // parses this row's id from the last segment of the Uri that the insert returns.
            values.put("remote_id", id);
            values.put("price", price);
            values.put("name", name);
            return values;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return null;
        }

        @Override
        public String getParentIdColumn() {
            // Receives the row id of the take-away item that owns this price.
            return "item_id";
        }

        @Override
        public String getGadgetIdColumn() {
            return NO_PARENT;
        }

        @Override
        public List<SubGadget> getSubGadgetIds() {
            return null;
        }

        @Override
        public String toString() {
            // Gives a label such as "Large 4.5" for a name "Large" and a price of 4.5f.
            return name + " " + price;
        }

        public TakeAwayPrice() {
        }

        protected TakeAwayPrice(Parcel in) {
            id = in.readLong();
            price = in.readFloat();
            name = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeFloat(price);
            dest.writeString(name);
        }

        public static final Creator<TakeAwayPrice> CREATOR = new Creator<TakeAwayPrice>() {
            @Override
            public TakeAwayPrice createFromParcel(Parcel in) {
                return new TakeAwayPrice(in);
            }

            @Override
            public TakeAwayPrice[] newArray(int size) {
                return new TakeAwayPrice[size];
            }
        };
    }

    /**
     * A category ("category") or product ("item") of the take-away shop. The content holds the
     * first level (take_away_item rows); deeper levels come from the server page by page.
     */
    public static class TakeAwayGadgetItem implements ItemSaveable, Parcelable {

        public static final String TABLE_NAME = "take_away_item";

        private long id;
        private String type;
        private String name;
        private String subtitle;
        private String description;
        private float price;
        @SerializedName("initial_price")
        private float initialPrice;
        private float discount;
        @SerializedName("prices")
        private List<TakeAwayPrice> pricedSizes;
        /**
         * Only the status name is kept, both in the row and in the parcel.
         */
        private Status status;
        private String barcode1;
        private String barcode2;
        @SerializedName("quantity_in_pack")
        private int quantityInPack;
        @SerializedName("items_count")
        private int itemsCount;
        @SerializedName("products_count")
        private int productsCount;
        private Image photo;
        @SerializedName("original_photo")
        private String originalPhoto;
        @SerializedName("added_widget_id")
        private Long addedWidgetId;
        private int position;
        private List<TakeAwayGadgetItem> children;
        /**
         * Set through setRootItem; it is parcelled as a nested item, so a chain of roots is
         * written in full.
         */
        private TakeAwayGadgetItem rootItem;

        public static class Status implements Parcelable {
            private String name;

            public String getName() {
                return name;
            }

            public Status() {
            }

            protected Status(Parcel in) {
                name = in.readString();
            }

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(name);
            }

            public static final Creator<Status> CREATOR = new Creator<Status>() {
                @Override
                public Status createFromParcel(Parcel in) {
                    return new Status(in);
                }

                @Override
                public Status[] newArray(int size) {
                    return new Status[size];
                }
            };
        }

        /**
         * One page of a level as the server answers it.
         */
        public static class TakeAwayGadgetItemWrapper {
            public List<TakeAwayGadgetItem> items = new ArrayList<>();
            /**
             * The number of pages of this level that the server reports, for deciding whether to
             * request the next page.
             */
            @SerializedName("total_pages_count")
            public int totalPagesCount;
        }

        public TakeAwayGadgetItem() {
        }

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        @Override
        public ContentValues toValues() {
            ContentValues values = new ContentValues();
            // Price, initial price, original photo and added widget id are not columns; the prices
            // list is saved as child rows instead.
            values.put("_id", id);
            values.put("type", type);
            values.put("name", name);
            values.put("subtitle", subtitle);
            values.put("description", description);
            values.put("photo_original", photo != null ? photo.getOriginal() : null);
            values.put("status", status != null ? status.getName() : null);
            values.put("barcode1", barcode1);
            values.put("barcode2", barcode2);
            values.put("quantity_in_pack", quantityInPack);
            values.put("items_count", itemsCount);
            values.put("products_count", productsCount);
            values.put("discount", discount);
            values.put("position", position);
            return values;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            // Price sizes become take_away_item_price rows with this row's id in item_id, and
            // sub-items become take_away_item rows with this row's id in parent_id.
            return OneChild.create(pricedSizes, children);
        }

        @Override
        public String getParentIdColumn() {
            return "parent_id";
        }

        @Override
        public String getGadgetIdColumn() {
            return "root_id";
        }

        @Override
        public List<SubGadget> getSubGadgetIds() {
            return null;
        }

        public long getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getDescription() {
            return description;
        }

        public float getPrice() {
            return price;
        }

        public float getDiscount() {
            return discount;
        }

        public float getInitialPrice() {
            return initialPrice;
        }

        public void setInitialPrice(float initialPrice) {
            this.initialPrice = initialPrice;
        }

        public List<TakeAwayPrice> getPricedSizes() {
            return pricedSizes;
        }

        public Status getStatus() {
            return status;
        }

        public String getBarcode1() {
            return barcode1;
        }

        public String getBarcode2() {
            return barcode2;
        }

        public int getQuantityInPack() {
            return quantityInPack;
        }

        public int getItemsCount() {
            return itemsCount;
        }

        public int getProductsCount() {
            return productsCount;
        }

        public Image getPhoto() {
            return photo;
        }

        public String getOriginalPhoto() {
            // Prefers originalPhoto. It falls back to photo.getOriginal() only when originalPhoto
            // is null and a photo exists, and returns null when both are null.
            return originalPhoto != null || photo == null ? originalPhoto : photo.getOriginal();
        }

        public Long getAddedWidgetId() {
            return addedWidgetId;
        }

        public TakeAwayGadgetItem getRootItem() {
            return rootItem;
        }

        public void setRootItem(TakeAwayGadgetItem rootItem) {
            this.rootItem = rootItem;
        }

        @Override
        public String toString() {
            return "TakeAwayGadgetItem{id=" + id + ", type=" + type + ", name=" + name + "}";
        }

        protected TakeAwayGadgetItem(Parcel in) {
            id = in.readLong();
            type = in.readString();
            name = in.readString();
            subtitle = in.readString();
            description = in.readString();
            price = in.readFloat();
            initialPrice = in.readFloat();
            discount = in.readFloat();
            // Pairs with writeTypedList, which writes a null list so that it reads back as null
            // rather than as an empty list.
            pricedSizes = in.createTypedArrayList(TakeAwayPrice.CREATOR);
            status = in.readParcelable(Status.class.getClassLoader());
            barcode1 = in.readString();
            barcode2 = in.readString();
            quantityInPack = in.readInt();
            itemsCount = in.readInt();
            productsCount = in.readInt();
            photo = in.readParcelable(Image.class.getClassLoader());
            originalPhoto = in.readString();
            // writeValue and readValue keep a null Long null, which a plain long field could not
            // do.
            addedWidgetId = (Long) in.readValue(Long.class.getClassLoader());
            position = in.readInt();
            rootItem = in.readParcelable(TakeAwayGadgetItem.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(type);
            dest.writeString(name);
            dest.writeString(subtitle);
            dest.writeString(description);
            dest.writeFloat(price);
            dest.writeFloat(initialPrice);
            dest.writeFloat(discount);
            dest.writeTypedList(pricedSizes);
            dest.writeParcelable(status, flags);
            dest.writeString(barcode1);
            dest.writeString(barcode2);
            dest.writeInt(quantityInPack);
            dest.writeInt(itemsCount);
            dest.writeInt(productsCount);
            dest.writeParcelable(photo, flags);
            dest.writeString(originalPhoto);
            dest.writeValue(addedWidgetId);
            dest.writeInt(position);
            dest.writeParcelable(rootItem, flags);
        }

        public static final Creator<TakeAwayGadgetItem> CREATOR = new Creator<TakeAwayGadgetItem>() {
            @Override
            public TakeAwayGadgetItem createFromParcel(Parcel in) {
                return new TakeAwayGadgetItem(in);
            }

            @Override
            public TakeAwayGadgetItem[] newArray(int size) {
                return new TakeAwayGadgetItem[size];
            }
        };
    }

    /**
     * A stamp of the stamp card gadget (stamp_item row).
     */
    public static class StampGadgetItem implements ItemSaveable {

        public static final String TABLE_NAME = "stamp_item";

        public long id;
        public String title;
        /**
         * Kept as strings here and stored as given, unlike the double coordinates of
         * InformationGadgetItem.
         */
        public String latitude;
        public String longitude;
        public float radius;
        public int interval;
        @SerializedName("limit")
        public int limitAmount;
        @SerializedName("collected_amount")
        public int collectedAmount;

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        @Override
        public ContentValues toValues() {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("title", title);
            values.put("latitude", latitude);
            values.put("longitude", longitude);
            values.put("radius", radius);
            values.put("interval", interval);
            values.put("limit_amount", limitAmount);
            values.put("collected_amount", collectedAmount);
            return values;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return null;
        }

        @Override
        public String getParentIdColumn() {
            // No parent column; ContentSaver writes only the enclosing gadget's id to gadget_id.
            return NO_PARENT;
        }

        @Override
        public String getGadgetIdColumn() {
            return "gadget_id";
        }

        @Override
        public List<SubGadget> getSubGadgetIds() {
            return null;
        }
    }

    /**
     * An event of the events gadget (events_gadget_item row).
     */
    public static class EventsGadgetItem implements ItemSaveable {

        public static final String TABLE_NAME = "events_gadget_item";

        public long id;
        public String title;
        public String description;
        @SerializedName("start_date")
        public String startDate;
        public Image photo;

        @Override
        public String getContentUri() {
            return TABLE_NAME;
        }

        @Override
        public ContentValues toValues() {
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("title", title);
            values.put("description", description);
            values.put("start_date", startDate);
            // Only the original photo is kept, and the column is null when there is no photo.
            values.put("photo_original", photo != null ? photo.getOriginal() : null);
            return values;
        }

        @Override
        public List<List<? extends ItemSaveable>> getChildren() {
            return null;
        }

        @Override
        public String getParentIdColumn() {
            return NO_PARENT;
        }

        @Override
        public String getGadgetIdColumn() {
            return "gadget_id";
        }

        @Override
        public List<SubGadget> getSubGadgetIds() {
            return null;
        }
    }
}
