package com.lannoren.appmakerstorenative.data.entity;

import com.google.gson.annotations.SerializedName;

/**
 * The app's credentials as the server answers them.
 */
public class AppCredentials {

    @SerializedName("api_key")
    public String apiKey;

    public String name;
}
