/*
 * Stand-in for the store's backend server, which can't be had: the stamp card part of
 * StandInServer. create_and_clear checks the place (radius), the time since the last stamp
 * (interval) and the card's limit, then records the stamp in memory, per user token or device id.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.server.StandInServer.Answer;

import static standin.server.StandInServer.arr;
import static standin.server.StandInServer.isEmpty;
import static standin.server.StandInServer.num;

class Stamps {

    // The texts StampGeoService compares with.
    static final String INCORRECT_TIME_PERIOD = "Next stamp issuance is available after some time later";
    static final String INCORRECT_LIMIT = "Stamp issuances limit reached";
    static final String INCORRECT_COORDINATES = "Coordinates are not in radius";

    private static final double EARTH_RADIUS_M = 6371000;

    private final JsonObject mStamps;
    /** The current card of each (owner, stamp id). */
    private final Map<String, History> mHistories = new HashMap<>();
    private long mNextHistoryId = 1;
    private long mNextIssuanceId = 1;
    /** Each answer of create_and_clear: "issued" or the refusal's text. */
    private final List<String> mAnswers = new ArrayList<>();

    /**
     * @param stamps {"<gadget id>": [{id, title, latitude, longitude, radius (m), interval (min), limit}]}
     */
    Stamps(JsonObject stamps) {
        mStamps = stamps;
    }

    /**
     * Form: token, device_id, gadget_id, stamp_id, latitude, longitude, clear. The owner is the
     * token, else the device id, else the Authorization token. clear is not read: the app always
     * sends false, so a full card stays full.
     */
    Answer createAndClear(Map<String, String> form, String headerToken) {
        JsonObject stamp = null;
        for (JsonElement element : arr(mStamps, String.valueOf(form.get("gadget_id")))) {
            if (String.valueOf((long) num(element.getAsJsonObject(), "id", -1)).equals(form.get("stamp_id"))) {
                stamp = element.getAsJsonObject();
            }
        }
        if (stamp == null) {
            return Answer.error(404, "not_found", "Stamp not found");
        }
        long stampId = (long) num(stamp, "id", -1);
        String owner = !isEmpty(form.get("token")) ? "token:" + form.get("token")
                : !isEmpty(form.get("device_id")) ? "device:" + form.get("device_id")
                : headerToken != null ? "token:" + headerToken : null;
        if (owner == null) {
            return stampError(422, "Token or device id is required", stampId);
        }
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(form.get("latitude"));
            longitude = Double.parseDouble(form.get("longitude"));
        } catch (NullPointerException | NumberFormatException e) {
            return stampError(422, INCORRECT_COORDINATES, stampId);
        }
        if (distance(latitude, longitude, num(stamp, "latitude", 0), num(stamp, "longitude", 0)) > num(stamp, "radius", 0)) {
            return stampError(422, INCORRECT_COORDINATES, stampId);
        }
        long now = System.currentTimeMillis() / 1000;
        String key = owner + "/" + stampId;
        History history = mHistories.get(key);
        if (history != null && now - history.updatedAt < (long) num(stamp, "interval", 0) * 60) {
            return stampError(422, INCORRECT_TIME_PERIOD, stampId);
        }
        int limit = (int) num(stamp, "limit", 0);
        if (history != null && history.collected >= limit) {
            return stampError(422, INCORRECT_LIMIT, stampId);
        }
        if (history == null) {
            history = new History();
            history.id = mNextHistoryId++;
            history.startTime = now;
            mHistories.put(key, history);
        }
        history.collected++;
        history.updatedAt = now;

        JsonObject stampHistory = new JsonObject();
        stampHistory.addProperty("id", history.id);
        stampHistory.addProperty("collected_amount", history.collected);
        stampHistory.addProperty("limit_amount", limit);
        stampHistory.addProperty("start_time", history.startTime);
        stampHistory.addProperty("updated_at", history.updatedAt);
        stampHistory.addProperty("is_cleared", false);
        JsonObject issuance = new JsonObject();
        issuance.addProperty("id", mNextIssuanceId++);
        issuance.add("stamp_history", stampHistory);
        issuance.addProperty("latitude", form.get("latitude"));
        issuance.addProperty("longitude", form.get("longitude"));
        JsonObject stampData = new JsonObject();
        stampData.addProperty("id", stampId);
        JsonObject result = new JsonObject();
        result.add("stamp_data", stampData);
        result.add("issuance", issuance);
        mAnswers.add("issued");
        return Answer.ok(result);
    }

    List<String> answers() {
        return new ArrayList<>(mAnswers);
    }

    private Answer stampError(int status, String message, long stampId) {
        mAnswers.add(message);
        Answer answer = Answer.error(status, "stamp_not_created", message);
        answer.body.getAsJsonObject().addProperty("stamp_data_id", stampId);
        return answer;
    }

    /** Haversine distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.sqrt(a));
    }

    /**
     * One stamp card of an owner; times are epoch seconds.
     */
    private static class History {
        long id;
        int collected;
        long startTime;
        long updatedAt;
    }
}
