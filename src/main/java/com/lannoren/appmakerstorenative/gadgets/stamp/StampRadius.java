/*
 * Describes one stamp that can still be collected, and implements Parcelable so a list of them can
 * travel as an intent extra to StampGeoService. writeToParcel and the Parcel constructor handle
 * the fields in the same order. lastUpdate is the only field with a setter, so it alone can change
 * after construction.
 */
package com.lannoren.appmakerstorenative.gadgets.stamp;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stamp as StampGeoService checks it: where it is, how near one must be (metres), how
 * often it can be collected (minutes) and when it was last collected (epoch seconds, -1 = never).
 */
public class StampRadius implements Parcelable {

    private long id;
    private long gadgetId;
    private String titleGadget;
    private String latitude;
    private String longitude;
    private float radius;
    private int interval;
    private long lastUpdate;

    public StampRadius(long id, long gadgetId, String titleGadget, String latitude, String longitude,
                       float radius, int interval, long lastUpdate) {
        this.id = id;
        this.gadgetId = gadgetId;
        this.titleGadget = titleGadget;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.interval = interval;
        this.lastUpdate = lastUpdate;
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them; swapping two reads would
     * shift every later field.
     */
    protected StampRadius(Parcel in) {
        id = in.readLong();
        gadgetId = in.readLong();
        titleGadget = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        radius = in.readFloat();
        interval = in.readInt();
        lastUpdate = in.readLong();
    }

    public long getId() {
        return id;
    }

    public long getGadgetId() {
        return gadgetId;
    }

    public String getTitleGadget() {
        return titleGadget;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public int getInterval() {
        return interval;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    /**
     * The setter lets the holder of the object record a new collection time without rebuilding the
     * object.
     */
    public void setLastUpdate(long lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    @Override
    public String toString() {
        // The gadget title is not part of this text.
        return "StampRadius{id=" + id + ", gadgetId=" + gadgetId + ", latitude=" + latitude
                + ", longitude=" + longitude + ", radius=" + radius + ", interval=" + interval
                + ", lastUpdate=" + lastUpdate + "}";
    }

    @Override
    public int describeContents() {
        // Nothing here holds a file descriptor, so there are no special contents to report.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeLong(gadgetId);
        dest.writeString(titleGadget);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeFloat(radius);
        dest.writeInt(interval);
        dest.writeLong(lastUpdate);
    }

    /**
     * Parcelable requires this static CREATOR; getParcelableArrayListExtra uses it to rebuild each
     * element.
     */
    public static final Creator<StampRadius> CREATOR = new Creator<StampRadius>() {
        @Override
        public StampRadius createFromParcel(Parcel in) {
            return new StampRadius(in);
        }

        @Override
        public StampRadius[] newArray(int size) {
            // Arrays are created empty; the parcel code fills them element by element.
            return new StampRadius[size];
        }
    };
}
