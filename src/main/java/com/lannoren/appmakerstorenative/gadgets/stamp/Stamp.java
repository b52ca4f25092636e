/*
 * Gson fills these holders from the server's stamp answer: StampCreate carries the collected
 * stamp's id and its issuance. The issuance then turns itself into one database row through
 * toValues. Fields without SerializedName take their JSON key from the field name, so renaming
 * them changes the mapping.
 */
package com.lannoren.appmakerstorenative.gadgets.stamp;

import android.content.ContentValues;

import com.google.gson.annotations.SerializedName;

/**
 * Server answers about stamps. StampCreate is the answer of create_and_clear:
 * {"stamp_data":{"id":..}, "issuance":{"stamp_history":{..}, "latitude":.., "longitude":..}}.
 */
public class Stamp {

    public static class StampCreate {

        /**
         * The JSON key differs from the field name, so the annotation is what binds them; without
         * it the value would stay null.
         */
        @SerializedName("stamp_data")
        private StampData stampData;

        private Issuance issuance;

        public StampData getStampData() {
            return stampData;
        }

        public Issuance getIssuance() {
            return issuance;
        }
    }

    /**
     * The stamp that was collected.
     */
    public static class StampData {

        private long id;

        public long getId() {
            return id;
        }
    }

    /**
     * One collected stamp; saved as a row of stamp_history_items.
     */
    public static class Issuance {

        public static final String TABLE_NAME = "stamp_history_items";

        @SerializedName("stamp_history")
        private StampHistoryData stampHistory;

        /**
         * The coordinates are kept as the strings the server sent, and toValues stores them
         * unconverted.
         */
        private String latitude;

        private String longitude;

        public StampHistoryData getStampHistory() {
            return stampHistory;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        /**
         * The gadget id is passed in because the answer does not carry it. If stamp_history is
         * missing, the row holds only gadget_id, latitude and longitude, and every card column is
         * left out rather than written as 0.
         */
        public ContentValues toValues(long gadgetId) {
            ContentValues values = new ContentValues();
            values.put("gadget_id", gadgetId);
            values.put("latitude", latitude);
            values.put("longitude", longitude);
            if (stampHistory != null) {
                values.put("stamp_history_id", stampHistory.getId());
                // ContentValues has no boolean column type, so cleared becomes 1 or 0;
                // StampHistory keeps it as an int, and its adapter tests it against 1.
                values.put("is_cleared", stampHistory.isCleared() ? 1 : 0);
                values.put("stamp_history_collected_amount", stampHistory.getCollectedAmount());
                values.put("stamp_history_limit_amount", stampHistory.getLimitAmount());
                values.put("stamp_history_start_time", stampHistory.getStartTime());
                values.put("stamp_history_updated_at", stampHistory.getUpdatedAt());
            }
            return values;
        }
    }

    /**
     * The stamp card an issuance belongs to; times are epoch seconds.
     */
    public static class StampHistoryData {

        /**
         * These are primitives, so a key missing from the JSON leaves them at 0 or false instead
         * of null.
         */
        private long id;

        @SerializedName("collected_amount")
        private int collectedAmount;

        @SerializedName("limit_amount")
        private int limitAmount;

        @SerializedName("start_time")
        private long startTime;

        @SerializedName("updated_at")
        private long updatedAt;

        @SerializedName("is_cleared")
        private boolean cleared;

        public long getId() {
            return id;
        }

        public int getCollectedAmount() {
            return collectedAmount;
        }

        public int getLimitAmount() {
            return limitAmount;
        }

        public long getStartTime() {
            return startTime;
        }

        public long getUpdatedAt() {
            return updatedAt;
        }

        public boolean isCleared() {
            return cleared;
        }
    }
}
