/*
 * Holds the app-wide look loaded from one database row: background and main colours, a light or
 * dark flag for each, the derived secondary colours, the action bar theme, and the background,
 * tablet, logo and photo images plus alignment, timezone, banner and mobile theme values.
 * setCursor fills the fields and runs detectCurrentTheme, which parses the colour strings and
 * picks the theme and secondary colours. Getters return those cached values, and getCurrentTheme
 * detects again lazily if no theme has been chosen yet. The single shared instance is reached
 * through getInstance.
 */
package com.lannoren.appmakerstorenative.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.text.TextUtils;

import com.lannoren.appmakerstorenative.R;
import com.lannoren.appmakerstorenative.data.entity.Image;

public class AppContentSettings {

    /**
     * White primary and light grey secondary colours, with both light flags set, are the values
     * used until a colour string is parsed.
     */
    private int mBackgroundColor = Color.WHITE;
    private int mMainBackgroundColor = Color.WHITE;

    private int mSecondaryMainBackgroundColor = Color.LTGRAY;
    private int mSecondaryBackgroundColor = Color.LTGRAY;
    private boolean mIsLight = true;
    private boolean mMainIsLight = true;
    /**
     * Zero means no theme chosen yet, which getCurrentTheme uses as its trigger to run detection.
     */
    private int mCurrentTheme;
    private String backgroundColorStr;
    private float backgroundOpacity;
    private String mainBackgroundColorStr;
    private Image backgroundImage;
    private Image tabletBackgroundImage;
    private Image logo;
    private Image photo;
    private int verticalAlign;
    private int horizontalAlign;
    private String timezone;
    private String mobileTheme;

    /**
     * Set to true only when a loaded row has banners == 1; a later row with another value leaves
     * it as it is.
     */
    private boolean freeBanner = false;

    private AppContentSettings() {

    }

    private static AppContentSettings instance;

    /**
     * Lazily creates the shared instance on first call; every caller sees the same settings
     * object.
     */
    public static AppContentSettings getInstance() {
        if (instance == null) {
            instance = new AppContentSettings();
        }
        return instance;
    }

    public int getMainBackgroundColor() {
        return mMainBackgroundColor;
    }

    public int getSecondaryMainBackgroundColor() {
        return mSecondaryMainBackgroundColor;
    }

    public int getBackgroundColor() {
        return mBackgroundColor;
    }

    public int getSecondaryBackgroundColor() {
        return mSecondaryBackgroundColor;
    }

    /**
     * Reads only the first row; on an empty cursor nothing changes and the defaults remain. Colour
     * strings must be stored before detectCurrentTheme runs because it parses them.
     */
    public void setCursor(Cursor cursor) {
        if (cursor.moveToFirst()) {
            backgroundColorStr = CursorUtils.getString(cursor, "background_color");
            backgroundOpacity = CursorUtils.getFloat(cursor, "background_opacity");
            mainBackgroundColorStr = CursorUtils.getString(cursor, "main_background_color");
            detectCurrentTheme();

            backgroundImage = new Image();
            backgroundImage.setLarge(CursorUtils.getString(cursor, "background_image_large"));
            backgroundImage.setSmall(CursorUtils.getString(cursor, "background_image_small"));
            backgroundImage.setOriginal(CursorUtils.getString(cursor, "background_image_original"));
            backgroundImage.setAndroid320(CursorUtils.getString(cursor, "background_image_android_320"));
            backgroundImage.setAndroid480(CursorUtils.getString(cursor, "background_image_android_480"));
            backgroundImage.setAndroid800(CursorUtils.getString(cursor, "background_image_android_800"));
            backgroundImage.setAndroid1280(CursorUtils.getString(cursor, "background_image_android_1280"));
            backgroundImage.setAndroid1920(CursorUtils.getString(cursor, "background_image_android_1920"));
            backgroundImage.setAndroid2560(CursorUtils.getString(cursor, "background_image_android_2560"));
            backgroundImage.setPosition(CursorUtils.getString(cursor, "background_image_position"));

            tabletBackgroundImage = new Image();
            tabletBackgroundImage.setLarge(CursorUtils.getString(cursor, "tablet_background_image_large"));
            tabletBackgroundImage.setSmall(CursorUtils.getString(cursor, "tablet_background_image_small"));
            tabletBackgroundImage.setOriginal(CursorUtils.getString(cursor, "tablet_background_image_original"));
            tabletBackgroundImage.setAndroid320(CursorUtils.getString(cursor, "tablet_background_image_android_320"));
            tabletBackgroundImage.setAndroid480(CursorUtils.getString(cursor, "tablet_background_image_android_480"));
            tabletBackgroundImage.setAndroid800(CursorUtils.getString(cursor, "tablet_background_image_android_800"));
            tabletBackgroundImage.setAndroid1280(CursorUtils.getString(cursor, "tablet_background_image_android_1280"));
            tabletBackgroundImage.setAndroid1920(CursorUtils.getString(cursor, "tablet_background_image_android_1920"));
            tabletBackgroundImage.setAndroid2560(CursorUtils.getString(cursor, "tablet_background_image_android_2560"));
            tabletBackgroundImage.setPosition(CursorUtils.getString(cursor, "tablet_background_image_position"));

            logo = new Image();
            logo.setLarge(CursorUtils.getString(cursor, "logo_image_large"));
            logo.setSmall(CursorUtils.getString(cursor, "logo_image_small"));
            logo.setOriginal(CursorUtils.getString(cursor, "logo_image_original"));
            logo.setAndroid320(CursorUtils.getString(cursor, "logo_image_android_320"));
            logo.setAndroid480(CursorUtils.getString(cursor, "logo_image_android_480"));
            logo.setAndroid800(CursorUtils.getString(cursor, "logo_image_android_800"));
            logo.setAndroid1280(CursorUtils.getString(cursor, "logo_image_android_1280"));
            logo.setAndroid1920(CursorUtils.getString(cursor, "logo_image_android_1920"));
            logo.setAndroid2560(CursorUtils.getString(cursor, "logo_image_android_2560"));

            photo = new Image();
            photo.setLarge(CursorUtils.getString(cursor, "photo_image_large"));
            photo.setSmall(CursorUtils.getString(cursor, "photo_image_small"));
            photo.setOriginal(CursorUtils.getString(cursor, "photo_image_original"));
            photo.setAndroid320(CursorUtils.getString(cursor, "photo_image_android_320"));
            photo.setAndroid480(CursorUtils.getString(cursor, "photo_image_android_480"));
            photo.setAndroid800(CursorUtils.getString(cursor, "photo_image_android_800"));
            photo.setAndroid1280(CursorUtils.getString(cursor, "photo_image_android_1280"));
            photo.setAndroid1920(CursorUtils.getString(cursor, "photo_image_android_1920"));
            photo.setAndroid2560(CursorUtils.getString(cursor, "photo_image_android_2560"));

            horizontalAlign = CursorUtils.getInt(cursor, "horizontal_align");
            verticalAlign = CursorUtils.getInt(cursor, "vertical_align");

            timezone = CursorUtils.getString(cursor, "timezone");

            if (CursorUtils.getInt(cursor, "banners") == 1){
                freeBanner = true;
            }

            mobileTheme = CursorUtils.getString(cursor, "mobile_theme");
        }
    }

    /**
     * tabletBackgroundImage is null only before setCursor has loaded a row, and then the plain
     * background image (also null) is returned. Once loaded, the isLand resource boolean chooses
     * the tablet image when true and the regular one otherwise.
     */
    public Image getBackgroundImage(Context context) {
        Image backgroundImage;
        if (tabletBackgroundImage == null) {
            backgroundImage = this.backgroundImage;
        } else {
            boolean isLand = context.getResources().getBoolean(R.bool.isLand);
            backgroundImage = isLand ? tabletBackgroundImage : this.backgroundImage;
        }
        return backgroundImage;
    }

    public Image getLogo() {
        return logo;
    }

    public Image getPhoto() {
        return photo;
    }

    public int getVerticalAlign() {
        return verticalAlign;
    }

    public int getHorizontalAlign() {
        return horizontalAlign;
    }

    /**
     * A call before setCursor detects with null colour strings and so returns the light default
     * theme.
     */
    public int getCurrentTheme() {
        if (mCurrentTheme == 0) {
            detectCurrentTheme();
        }
        return mCurrentTheme;
    }

    /**
     * Colour strings are hex without a leading '#', which is added before Color.parseColor, and a
     * malformed value makes parseColor throw IllegalArgumentException. A luminance above 0.8
     * counts as light and gets a darker secondary colour, otherwise a lighter one. For example, a
     * main colour whose luminance is 0.9 selects LightTranslucentActionBar, while 0.5 selects
     * AppTheme_TranslucentActionBar.
     */
    private void detectCurrentTheme() {
        int theme = R.style.LightTranslucentActionBar;

        if (!TextUtils.isEmpty(mainBackgroundColorStr)) {
            mMainBackgroundColor = Color.parseColor("#" + mainBackgroundColorStr);
            mMainIsLight = ColorUtils.luminance(mMainBackgroundColor) > 0.8;
            if (mMainIsLight) {
                theme = R.style.LightTranslucentActionBar;
                mSecondaryMainBackgroundColor = ColorUtils.darker(mMainBackgroundColor);
            } else {
                theme = R.style.AppTheme_TranslucentActionBar;
                mSecondaryMainBackgroundColor = ColorUtils.lighter(mMainBackgroundColor);
            }
        }

        // The background colour affects only mIsLight and the background colours; the theme
        // depends on the main colour alone.
        if (!TextUtils.isEmpty(backgroundColorStr)) {
            int backgroundColor = Color.parseColor("#" + backgroundColorStr);
            int secondaryColor;

            float luminance = ColorUtils.luminance(backgroundColor);
            mIsLight = luminance > 0.8;

            if (mIsLight) {
                secondaryColor = ColorUtils.darker(backgroundColor);
            } else {
                secondaryColor = ColorUtils.lighter(backgroundColor);
            }

            mBackgroundColor = backgroundColor;
            mSecondaryBackgroundColor = secondaryColor;
        }

        mCurrentTheme = theme;
    }

    public boolean isMainLight() {
        return mMainIsLight;
    }

    /**
     * Opaque black text on a light background and opaque white text otherwise, following the
     * background colour rather than the main one.
     */
    public int getTextColor(){
        return isLight() ? Color.BLACK : Color.WHITE;
    }

    public boolean isLight() {
        return mIsLight;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getMobileTheme() {
        return mobileTheme;
    }

    public boolean isFreeBanner() {
        return freeBanner;
    }

    public float getBackgroundOpacity() {
        return backgroundOpacity;
    }

    public void setBackgroundOpacity(float backgroundOpacity) {
        this.backgroundOpacity = backgroundOpacity;
    }
}
