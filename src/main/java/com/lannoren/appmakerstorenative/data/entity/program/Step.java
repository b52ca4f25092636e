/*
 * Describes one programme step that Gson reads from JSON, with calendar_data_id mapped to
 * calendarDataId, and that is passed between Android components as a Parcelable. writeToParcel and
 * the Parcel constructor must keep the same field order: long, string, string, long, int.
 */
package com.lannoren.appmakerstorenative.data.entity.program;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A step of a programme; a push names it by its calendar data id.
 */
public class Step implements Parcelable {
  public long id;
  public String title;
  public String description;
  @SerializedName("calendar_data_id")
  public long calendarDataId;
  public int position;

  /**
   * The no-argument constructor lets Gson create the object before it sets the fields.
   */
  public Step() {}

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.id);
    dest.writeString(this.title);
    dest.writeString(this.description);
    dest.writeLong(this.calendarDataId);
    dest.writeInt(this.position);
  }

  /**
   * Reads in the exact order written above, so adding a field means adding it to both methods at
   * the same place.
   */
  protected Step(Parcel in) {
    this.id = in.readLong();
    this.title = in.readString();
    this.description = in.readString();
    this.calendarDataId = in.readLong();
    this.position = in.readInt();
  }

  public static final Creator<Step> CREATOR = new Creator<Step>() {
    public Step createFromParcel(Parcel source) {
      return new Step(source);
    }

    public Step[] newArray(int size) {
      return new Step[size];
    }
  };
}
