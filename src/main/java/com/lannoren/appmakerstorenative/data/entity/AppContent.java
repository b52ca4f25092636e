/*
 * Describes the app_content table and maps one JSON app configuration onto a single row of it. The
 * constants marked @Column declare the schema and also serve as the ContentValues keys. Gson fills
 * the private fields through their @SerializedName keys. toValues flattens the fields into one
 * row, spreading each of the four images over its group of columns and turning the two alignment
 * strings into integer codes. Gadgets are not part of the row and are handed out through
 * getChildren, while the other ItemSaveable methods report that the entity has no parent.
 */
package com.lannoren.appmakerstorenative.data.entity;

import android.content.ContentValues;
import android.provider.BaseColumns;

import com.annotatedsql.annotation.provider.URI;
import com.annotatedsql.annotation.sql.Column;
import com.annotatedsql.annotation.sql.PrimaryKey;
import com.annotatedsql.annotation.sql.Table;
import com.lannoren.appmakerstorenative.data.DataStore;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Table(AppContent.TABLE_NAME)
public class AppContent implements ItemSaveable {

    //Table name
    public static final String TABLE_NAME = "app_content";

    /**
     * Integer codes that resolveTileMode stores in the vertical_align and horizontal_align
     * columns; rows already saved hold these numbers, so changing them would make those rows read
     * as a different alignment.
     */
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_SCALE = 2;
    public static final int ALIGN_REPEAT = 3;


    //CONTENT_URI associate to this table
    @URI
    public static final String CONTENT_URI = TABLE_NAME;

    // Columns
    @PrimaryKey
    @Column(type = Column.Type.INTEGER)
    public static final String ID = BaseColumns._ID;

    @Column(type = Column.Type.TEXT)
    public static final String NAME = "name";

    @Column(type = Column.Type.TEXT)
    public static final String TIMEZONE = "timezone";

    @Column(type = Column.Type.TEXT)
    public static final String MOBILE_THEME = "mobile_theme";

    @Column(type = Column.Type.INTEGER)
    public static final String UPDATED_AT = "updated_at";

    @Column(type = Column.Type.INTEGER)
    public static final String USER_ID = "user_id";

    @Column(type = Column.Type.TEXT)
    public static final String BACKGROUND_COLOR = "background_color";

    @Column(type = Column.Type.TEXT)
    public static final String MAIN_BACKGROUND_COLOR = "main_background_color";

    @Column(type = Column.Type.REAL)
    public static final String BACKGROUND_OPACITY = "background_opacity";

    @Column(type = Column.Type.TEXT)
    public static final String DATE_FORMAT = "date_format";


    public static final String LOGO_IMAGE = "logo_image_";
    @Column(type = Column.Type.TEXT)
    public static final String LOGO_IMAGE_LARGE = LOGO_IMAGE + "large";
    @Column(type = Column.Type.TEXT)
    public static final String LOGO_IMAGE_SMALL = LOGO_IMAGE + "small";
    @Column(type = Column.Type.TEXT)
    public static final String LOGO_IMAGE_ORIGINAL = LOGO_IMAGE + "original";

    @Column(type = Column.Type.TEXT)
    public static final String LOGO_IMAGE_ANDROID_320 = LOGO_IMAGE + "android_320";
    @Column(type = Column.Type.TEXT)
    public static final String LOGO_IMAGE_ANDROID_480 = LOGO_IMAGE + "android_480";
    @Column(type = Column.Type.TEXT)
    public static final String LOGO_IMAGE_ANDROID_800 = LOGO_IMAGE + "android_800";
    @Column(type = Column.Type.TEXT)
    public static final String LOGO_IMAGE_ANDROID_1280 = LOGO_IMAGE + "android_1280";
    @Column(type = Column.Type.TEXT)
    public static final String LOGO_IMAGE_ANDROID_1920 = LOGO_IMAGE + "android_1920";
    @Column(type = Column.Type.TEXT)
    public static final String LOGO_IMAGE_ANDROID_2560 = LOGO_IMAGE + "android_2560";


    /**
     * Same pattern as the logo group: a prefix only, from which the large, small, original and six
     * android_ width columns are built.
     */
    public static final String PHOTO_IMAGE = "photo_image_";
    @Column(type = Column.Type.TEXT)
    public static final String PHOTO_IMAGE_LARGE = PHOTO_IMAGE + "large";
    @Column(type = Column.Type.TEXT)
    public static final String PHOTO_IMAGE_SMALL = PHOTO_IMAGE + "small";
    @Column(type = Column.Type.TEXT)
    public static final String PHOTO_IMAGE_ORIGINAL = PHOTO_IMAGE + "original";

    @Column(type = Column.Type.TEXT)
    public static final String PHOTO_IMAGE_ANDROID_320 = PHOTO_IMAGE + "android_320";
    @Column(type = Column.Type.TEXT)
    public static final String PHOTO_IMAGE_ANDROID_480 = PHOTO_IMAGE + "android_480";
    @Column(type = Column.Type.TEXT)
    public static final String PHOTO_IMAGE_ANDROID_800 = PHOTO_IMAGE + "android_800";
    @Column(type = Column.Type.TEXT)
    public static final String PHOTO_IMAGE_ANDROID_1280 = PHOTO_IMAGE + "android_1280";
    @Column(type = Column.Type.TEXT)
    public static final String PHOTO_IMAGE_ANDROID_1920 = PHOTO_IMAGE + "android_1920";
    @Column(type = Column.Type.TEXT)
    public static final String PHOTO_IMAGE_ANDROID_2560 = PHOTO_IMAGE + "android_2560";

    /**
     * Besides the sizes, background images have a position column; that column is written out
     * literally, but its name equals the prefix plus "position".
     */
    public static final String BACKGROUND_IMAGE = "background_image_";
    @Column(type = Column.Type.TEXT)
    public static final String BACKGROUND_IMAGE_LARGE = BACKGROUND_IMAGE + "large";
    @Column(type = Column.Type.TEXT)
    public static final String BACKGROUND_IMAGE_SMALL = BACKGROUND_IMAGE + "small";
    @Column(type = Column.Type.TEXT)
    public static final String BACKGROUND_IMAGE_ORIGINAL = BACKGROUND_IMAGE + "original";
    @Column(type = Column.Type.TEXT)
    public static final String BACKGROUND_IMAGE_POSITION = "background_image_position";

    /**
     * These constant names leave out the ANDROID_ part that the logo and photo constants carry,
     * although the column names still include "android_".
     */
    @Column(type = Column.Type.TEXT)
    public static final String BACKGROUND_IMAGE_320 = BACKGROUND_IMAGE + "android_320";
    @Column(type = Column.Type.TEXT)
    public static final String BACKGROUND_IMAGE_480 = BACKGROUND_IMAGE + "android_480";
    @Column(type = Column.Type.TEXT)
    public static final String BACKGROUND_IMAGE_800 = BACKGROUND_IMAGE + "android_800";
    @Column(type = Column.Type.TEXT)
    public static final String BACKGROUND_IMAGE_1280 = BACKGROUND_IMAGE + "android_1280";
    @Column(type = Column.Type.TEXT)
    public static final String BACKGROUND_IMAGE_1920 = BACKGROUND_IMAGE + "android_1920";
    @Column(type = Column.Type.TEXT)
    public static final String BACKGROUND_IMAGE_2560 = BACKGROUND_IMAGE + "android_2560";


    /**
     * The tablet background group mirrors the phone background group, including its own position
     * column.
     */
    public static final String TABLET_BACKGROUND_IMAGE = "tablet_background_image_";
    @Column(type = Column.Type.TEXT)
    public static final String TABLET_BACKGROUND_IMAGE_LARGE = TABLET_BACKGROUND_IMAGE + "large";
    @Column(type = Column.Type.TEXT)
    public static final String TABLET_BACKGROUND_IMAGE_SMALL = TABLET_BACKGROUND_IMAGE + "small";
    @Column(type = Column.Type.TEXT)
    public static final String TABLET_BACKGROUND_IMAGE_ORIGINAL = TABLET_BACKGROUND_IMAGE + "original";
    @Column(type = Column.Type.TEXT)
    public static final String TABLET_BACKGROUND_IMAGE_POSITION = "tablet_background_image_position";


    @Column(type = Column.Type.TEXT)
    public static final String TABLET_BACKGROUND_IMAGE_320 = TABLET_BACKGROUND_IMAGE + "android_320";
    @Column(type = Column.Type.TEXT)
    public static final String TABLET_BACKGROUND_IMAGE_480 = TABLET_BACKGROUND_IMAGE + "android_480";
    @Column(type = Column.Type.TEXT)
    public static final String TABLET_BACKGROUND_IMAGE_800 = TABLET_BACKGROUND_IMAGE + "android_800";
    @Column(type = Column.Type.TEXT)
    public static final String TABLET_BACKGROUND_IMAGE_1280 = TABLET_BACKGROUND_IMAGE + "android_1280";
    @Column(type = Column.Type.TEXT)
    public static final String TABLET_BACKGROUND_IMAGE_1920 = TABLET_BACKGROUND_IMAGE + "android_1920";
    @Column(type = Column.Type.TEXT)
    public static final String TABLET_BACKGROUND_IMAGE_2560 = TABLET_BACKGROUND_IMAGE + "android_2560";


    /**
     * Holds the boolean cornersRounded field in an INTEGER column.
     */
    @Column(type = Column.Type.INTEGER)
    public static final String CORNERS_ROUNDED = "corners_rounded";

    @Column(type = Column.Type.REAL)
    public static final String ROUNDED_RADIUS = "rounded_radius";

    @Column(type = Column.Type.INTEGER)
    public static final String VIEWUID = "viewuid";

    @Column(type = Column.Type.INTEGER)
    public static final String VERTICAL_ALIGN = "vertical_align";

    @Column(type = Column.Type.INTEGER)
    public static final String HORIZONTAL_ALIGN = "horizontal_align";

    /**
     * Declared with a default of 0, which is the value a row gets when an insert leaves the
     * banners key out.
     */
    @Column(defVal = "0", type = Column.Type.INTEGER)
    public static final String BANNERS = "banners";


    public String getContentUri() {
        return CONTENT_URI;
    }

    /**
     * Convert object to ContentValues
     * Used during the insertion the db
     * If there are child, only Parent's fields are configured
     */
    public ContentValues toValues() {

        ContentValues values = new ContentValues();
        values.put(ID, id);
        values.put(BACKGROUND_COLOR, backgroundColor);
        values.put(MAIN_BACKGROUND_COLOR, mainBackgroundColor);
        values.put(BACKGROUND_OPACITY, backgroundOpacity);

        // Image columns are written only for images present in the payload; for a missing image
        // none of its keys are put, so this call gives those columns no value.
        if (backgroundImage != null) {
            // Each image is written twice through two Image.toValues overloads: once into its size
            // and position columns and once into its six Android width columns.
            backgroundImage.toValues(values, BACKGROUND_IMAGE_LARGE, BACKGROUND_IMAGE_SMALL, BACKGROUND_IMAGE_ORIGINAL, BACKGROUND_IMAGE_POSITION);
            backgroundImage.toValues(values, BACKGROUND_IMAGE_320, BACKGROUND_IMAGE_480, BACKGROUND_IMAGE_800, BACKGROUND_IMAGE_1280, BACKGROUND_IMAGE_1920, BACKGROUND_IMAGE_2560);
        }
        values.put(CORNERS_ROUNDED, cornersRounded);
        values.put(DATE_FORMAT, dateFormat);
        values.put(NAME, name);
        values.put(ROUNDED_RADIUS, roundedRadius);
        if (tabletBackgroundImage != null) {
            tabletBackgroundImage.toValues(values, TABLET_BACKGROUND_IMAGE_LARGE, TABLET_BACKGROUND_IMAGE_SMALL, TABLET_BACKGROUND_IMAGE_ORIGINAL, TABLET_BACKGROUND_IMAGE_POSITION);
            tabletBackgroundImage.toValues(values, TABLET_BACKGROUND_IMAGE_320, TABLET_BACKGROUND_IMAGE_480, TABLET_BACKGROUND_IMAGE_800, TABLET_BACKGROUND_IMAGE_1280, TABLET_BACKGROUND_IMAGE_1920, TABLET_BACKGROUND_IMAGE_2560);
        }

        if (logo != null) {
            // Logo and photo have no position column, so null is passed in that slot.
            logo.toValues(values, LOGO_IMAGE_LARGE, LOGO_IMAGE_SMALL, LOGO_IMAGE_ORIGINAL, null);
            logo.toValues(values, LOGO_IMAGE_ANDROID_320, LOGO_IMAGE_ANDROID_480, LOGO_IMAGE_ANDROID_800, LOGO_IMAGE_ANDROID_1280, LOGO_IMAGE_ANDROID_1920, LOGO_IMAGE_ANDROID_2560);
        }
        if (photo != null) {
            photo.toValues(values, PHOTO_IMAGE_LARGE, PHOTO_IMAGE_SMALL, PHOTO_IMAGE_ORIGINAL, null);
            photo.toValues(values, PHOTO_IMAGE_ANDROID_320, PHOTO_IMAGE_ANDROID_480, PHOTO_IMAGE_ANDROID_800, PHOTO_IMAGE_ANDROID_1280, PHOTO_IMAGE_ANDROID_1920, PHOTO_IMAGE_ANDROID_2560);
        }

        // Both values come from long fields, so a payload that lacks them leaves 0 here and 0 is
        // stored.
        values.put(UPDATED_AT, updatedAt);
        values.put(USER_ID, userId);
        values.put(VIEWUID, viewuid);

        // The alignment strings are stored as codes, e.g. "tile" becomes 3 and "scale" becomes 2;
        // the match is case-sensitive, so "Scale" falls through to the default and becomes 1.
        values.put(VERTICAL_ALIGN, resolveTileMode(verticalAlign));
        values.put(HORIZONTAL_ALIGN, resolveTileMode(horizontalAlign));
        values.put(TIMEZONE, timezone);
        values.put(MOBILE_THEME, mobileTheme);

        // Only the existence of banners is stored, never their content; e.g. two banners and
        // twenty banners both give 1, and an empty or missing list adds no key.
        if (banners != null && banners.size() > 0) {
            values.put(BANNERS, 1);
        }

        return values;
    }

    /**
     * A value that the payload leaves out (null) is stored as ALIGN_CENTER, like an unknown one.
     */
    private int resolveTileMode(String tileModeString) {
        if (tileModeString == null) {
            return ALIGN_CENTER;
        }
        switch (tileModeString) {
            case "tile":
                return ALIGN_REPEAT;
            case "scale":
                return ALIGN_SCALE;
            case "center":
            default:
                return ALIGN_CENTER;
        }
    }


    /**
     * Children
     */
    @Override
    public List<List<? extends ItemSaveable>> getChildren() {
        // Gadgets are not in the row that toValues builds; they reach storage only through this
        // children list.
        return OneChild.create(gadgets);
    }

    /**
     * Parent's id
     */
    @Override
    public String getParentIdColumn() {
        // AppContent is the top of the hierarchy, so no foreign key column links it to a parent.
        return ItemSaveable.NO_PARENT;
    }

    @Override
    public String getGadgetIdColumn() {
        // Likewise, this entity has no gadget id column.
        return ItemSaveable.NO_PARENT;
    }

    @Override
    public List<DataStore.SubGadget> getSubGadgetIds() {
        // Returns null rather than an empty list, so callers that iterate the result have to check
        // for null first.
        return null;
    }

    @SerializedName("background_image")
    private Image backgroundImage;
    @SerializedName("tablet_background_image")
    private Image tabletBackgroundImage;
    @SerializedName("date_format")
    private String dateFormat;
    @SerializedName("background_color")
    private String backgroundColor;
    @SerializedName("main_background_color")
    private String mainBackgroundColor;
    /**
     * A payload that omits background_opacity leaves 0.0 here, and toValues stores that 0.0.
     */
    @SerializedName("background_opacity")
    private float backgroundOpacity;
    @SerializedName("corners_rounded")
    private boolean cornersRounded;
    @SerializedName("rounded_radius")
    private float roundedRadius;
    private Image logo;
    private long id;
    private String name;
    private String timezone;
    @SerializedName("mobile_theme")
    private String mobileTheme;


    @SerializedName("updated_at")
    private long updatedAt;
    @SerializedName("user_id")
    private long userId;

    private Image photo;
    /**
     * These hold the raw payload strings such as "tile", "scale" or "center"; they become integer
     * codes only in toValues.
     */
    @SerializedName("vertical_align")
    private String verticalAlign;
    @SerializedName("horizontal_align")
    private String horizontalAlign;

    /**
     * Not mapped to any column; gadgets are persisted as children through getChildren.
     */
    private List<DataStore.Gadget> gadgets;

    private String viewuid;


    /**
     * toValues reads only its size(), to set the banners flag.
     */
    @SerializedName("banners")
    private Banner.Banners banners;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public String getMainBackgroundColor() {
        return mainBackgroundColor;
    }

    public void setMainBackgroundColor(String mainBackgroundColor) {
        this.mainBackgroundColor = mainBackgroundColor;
    }

    public Image getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(Image backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public boolean getCornersRounded() {
        return cornersRounded;
    }

    public void setCornersRounded(boolean cornersRounded) {
        this.cornersRounded = cornersRounded;
    }

    public String getDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(String dateFormat) {
        this.dateFormat = dateFormat;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Image getLogo() {
        return logo;
    }

    public void setLogo(Image logo) {
        this.logo = logo;
    }

    public Image getPhoto() {
        return photo;
    }

    public void setPhoto(Image photo) {
        this.photo = photo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getRoundedRadius() {
        return roundedRadius;
    }

    public void setRoundedRadius(float roundedRadius) {
        this.roundedRadius = roundedRadius;
    }

    public Image getTabletBackgroundImage() {
        return tabletBackgroundImage;
    }

    public void setTabletBackgroundImage(Image tabletBackgroundImage) {
        this.tabletBackgroundImage = tabletBackgroundImage;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getViewuid() {
        return viewuid;
    }

    public void setViewuid(String viewuid) {
        this.viewuid = viewuid;
    }

    public List<DataStore.Gadget> getGadgets() {
        return gadgets;
    }

    public void setGadgets(List<DataStore.Gadget> gadgets) {
        this.gadgets = gadgets;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public String getMobileTheme() {
        return mobileTheme;
    }

    public void setMobileTheme(String mobileTheme) {
        this.mobileTheme = mobileTheme;
    }

    public Banner.Banners getBanners() {
        return banners;
    }

    public void setBanners(Banner.Banners banners) {
        this.banners = banners;
    }

    public float getBackgroundOpacity() {
        return backgroundOpacity;
    }

    public void setBackgroundOpacity(float backgroundOpacity) {
        this.backgroundOpacity = backgroundOpacity;
    }
}
