package com.lannoren.appmakerstorenative.gadgets.stamp;

import java.util.ArrayList;

/**
 * One stamp card of the history (rows of stamp_history_items with the same stamp_history_id):
 * how many stamps it holds of its limit, from when to when (epoch seconds), whether its bonus was
 * taken (cleared) and where each stamp was collected.
 */
public class StampHistory {

    private final int gadgetId;
    private final int isCleared;
    private final int stampHistoryCollectedAmount;
    private final int stampHistoryLimitAmount;
    private final long stampHistoryStartTime;
    private final long stampHistoryUpdatedAt;
    private final ArrayList<StampHistoryCoordinates> coordinates;

    public StampHistory(int gadgetId, int isCleared, int collectedAmount, int limitAmount, long startTime,
                        long updatedAt, ArrayList<StampHistoryCoordinates> coordinates) {
        this.gadgetId = gadgetId;
        this.isCleared = isCleared;
        this.stampHistoryCollectedAmount = collectedAmount;
        this.stampHistoryLimitAmount = limitAmount;
        this.stampHistoryStartTime = startTime;
        this.stampHistoryUpdatedAt = updatedAt;
        this.coordinates = coordinates;
    }

    public int getGadgetId() {
        return gadgetId;
    }

    public int getIsCleared() {
        return isCleared;
    }

    public int getStampHistoryCollectedAmount() {
        return stampHistoryCollectedAmount;
    }

    public int getStampHistoryLimitAmount() {
        return stampHistoryLimitAmount;
    }

    public long getStampHistoryStartTime() {
        return stampHistoryStartTime;
    }

    public long getStampHistoryUpdatedAt() {
        return stampHistoryUpdatedAt;
    }

    /**
     * Where one stamp of the card was collected.
     */
    public static class StampHistoryCoordinates {

        private final String latitude;
        private final String longitude;

        public StampHistoryCoordinates(String latitude, String longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }
    }
}
