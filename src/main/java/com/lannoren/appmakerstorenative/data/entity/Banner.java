package com.lannoren.appmakerstorenative.data.entity;

import java.util.ArrayList;

/**
 * A banner of the app content; only whether any exist is stored (app_content.banners).
 */
public class Banner {

    public long id;
    public Image image;
    public String link;

    public static class Banners extends ArrayList<Banner> {
    }
}
