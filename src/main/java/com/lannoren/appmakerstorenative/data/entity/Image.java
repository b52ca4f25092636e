/*
 * Holds the URLs of one image in several sizes, filled by Gson from the server keys or by the
 * setters, and passed between Android components as a Parcelable. getSize picks one size by key
 * and falls back to the original URL. The two toValues overloads write into caller-named columns
 * of a ContentValues that the caller then stores: one writes the generic sizes and the position,
 * the other writes the six Android widths. writeToParcel and the Parcel constructor handle the ten
 * fields in the same order.
 */
package com.lannoren.appmakerstorenative.data.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One image in the sizes the server sends; toValues() flattens it into the prefixed columns of
 * the row that holds it.
 */
public class Image implements Parcelable {

    private String large;
    private String small;
    private String original;
    private String position;
    @SerializedName("android_320")
    private String android320;
    @SerializedName("android_480")
    private String android480;
    @SerializedName("android_800")
    private String android800;
    @SerializedName("android_1280")
    private String android1280;
    @SerializedName("android_1920")
    private String android1920;
    @SerializedName("android_2560")
    private String android2560;

    /**
     * The empty constructor lets Gson build the object and lets code fill it through the setters.
     */
    public Image() {
    }

    /**
     * Size by key ("android_320" ... "android_2560", "large", "small"); a size the server left out
     * falls back to the original.
     */
    public String getSize(String key) {
        String result = null;
        // A switch on a String throws NullPointerException when key is null, so callers must pass
        // a key.
        switch (key) {
            case "android_320":
                result = android320;
                break;
            case "android_480":
                result = android480;
                break;
            case "android_800":
                result = android800;
                break;
            case "android_1280":
                result = android1280;
                break;
            case "android_1920":
                result = android1920;
                break;
            case "android_2560":
                result = android2560;
                break;
            case "large":
                result = large;
                break;
            case "small":
                result = small;
                break;
        }
        // Any size left empty, and any key no case matches, falls back to the original. For
        // example, getSize("android_800") with android800 null returns original, and
        // getSize("medium") also returns original.
        return result != null ? result : original;
    }

    public void toValues(ContentValues values, String largeColumn, String smallColumn, String originalColumn, String positionColumn) {
        values.put(largeColumn, large);
        values.put(smallColumn, small);
        values.put(originalColumn, original);
        // A null positionColumn lets tables without a position column reuse this overload, since
        // the position value is then skipped.
        if (positionColumn != null) {
            values.put(positionColumn, position);
        }
    }

    /**
     * Null width fields are still put, as null values, so the six columns are always present in
     * values.
     */
    public void toValues(ContentValues values, String column320, String column480, String column800, String column1280, String column1920, String column2560) {
        values.put(column320, android320);
        values.put(column480, android480);
        values.put(column800, android800);
        values.put(column1280, android1280);
        values.put(column1920, android1920);
        values.put(column2560, android2560);
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public void setLarge(String large) {
        this.large = large;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setAndroid320(String android320) {
        this.android320 = android320;
    }

    public void setAndroid480(String android480) {
        this.android480 = android480;
    }

    public void setAndroid800(String android800) {
        this.android800 = android800;
    }

    public void setAndroid1280(String android1280) {
        this.android1280 = android1280;
    }

    public void setAndroid1920(String android1920) {
        this.android1920 = android1920;
    }

    public void setAndroid2560(String android2560) {
        this.android2560 = android2560;
    }

    @Override
    public String toString() {
        return "Image{original=" + original + "}";
    }

    /**
     * This constructor must read the fields in exactly the order writeToParcel writes them,
     * because a parcel has no field names. Changing one side alone would shift every later field
     * into the wrong member.
     */
    protected Image(Parcel in) {
        large = in.readString();
        small = in.readString();
        original = in.readString();
        position = in.readString();
        android320 = in.readString();
        android480 = in.readString();
        android800 = in.readString();
        android1280 = in.readString();
        android1920 = in.readString();
        android2560 = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero, because the parcel carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(large);
        dest.writeString(small);
        dest.writeString(original);
        dest.writeString(position);
        dest.writeString(android320);
        dest.writeString(android480);
        dest.writeString(android800);
        dest.writeString(android1280);
        dest.writeString(android1920);
        dest.writeString(android2560);
    }

    /**
     * Android looks up this static CREATOR by name to rebuild an Image from a parcel.
     */
    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
