/*
 * Holds one program, built from JSON by Gson with the annotated fields mapped to snake_case keys,
 * and carried between Android components as a Parcelable. writeToParcel and the Parcel constructor
 * move the same twelve fields in one fixed order, and CREATOR lets the platform rebuild instances
 * from that stream. Each step goes through Step's own Parcelable code, and the photo goes through
 * Image's own Parcelable code. ProgramsList gives a concrete list type for whole collections.
 */
package com.lannoren.appmakerstorenative.data.entity.program;

import android.os.Parcel;
import android.os.Parcelable;

import com.lannoren.appmakerstorenative.data.entity.Image;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Program implements Parcelable {
  public long id;
  public String title;
  public String description;
  public int position;
  public Image photo;
  public long created_at;
  public long updated_at;
  public List<Step> steps;
  /**
   * Boxed Long rather than long, so a missing JSON value stays null instead of becoming 0.
   */
  @SerializedName("participation_id")
  public Long participationId;
  @SerializedName("sub_gadget_ids")
  public List<Long> subgadgetIds;
  @SerializedName("attached_gadget_id")
  public Long attachedGadgetId;
  /**
   * Without an annotation Gson matches this field by its own name as the JSON key.
   */
  public String attachedGadgetKey;

  public Program() {}

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The order of writes here must match the reads in the Parcel constructor exactly, so a new
    // field has to be added at the same position in both.
    dest.writeLong(this.id);
    dest.writeString(this.title);
    dest.writeString(this.description);
    dest.writeInt(this.position);
    dest.writeParcelable(this.photo, flags);
    dest.writeLong(this.created_at);
    dest.writeLong(this.updated_at);
    dest.writeTypedList(steps);
    // writeValue keeps a null Long as null on the other side, which writeLong could not do.
    dest.writeValue(this.participationId);
    dest.writeList(this.subgadgetIds);
    dest.writeValue(this.attachedGadgetId);
    dest.writeString(this.attachedGadgetKey);
  }

  protected Program(Parcel in) {
    this.id = in.readLong();
    this.title = in.readString();
    this.description = in.readString();
    this.position = in.readInt();
    this.photo = in.readParcelable(Image.class.getClassLoader());
    this.created_at = in.readLong();
    this.updated_at = in.readLong();
    // This pairs with writeTypedList, so a null steps list comes back as null.
    this.steps = in.createTypedArrayList(Step.CREATOR);
    this.participationId = (Long) in.readValue(Long.class.getClassLoader());
    // readList fills an existing list, so a null subgadgetIds written above comes back as an empty
    // list, not null.
    this.subgadgetIds = new ArrayList<Long>();
    in.readList(this.subgadgetIds, Long.class.getClassLoader());
    this.attachedGadgetId = (Long) in.readValue(Long.class.getClassLoader());
    this.attachedGadgetKey = in.readString();
  }

  public static final Creator<Program> CREATOR = new Creator<Program>() {
    public Program createFromParcel(Parcel source) {
      return new Program(source);
    }

    public Program[] newArray(int size) {
      return new Program[size];
    }
  };

  /**
   * A named subclass fixes the element type, so the whole list can be handled as one concrete
   * class.
   */
  public static class ProgramsList extends ArrayList<Program> {}
}
