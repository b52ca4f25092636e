package com.lannoren.appmakerstorenative.data.network.request;

import android.content.ContentResolver;
import android.content.Context;

import com.lannoren.appmakerstorenative.data.AppProvider;
import com.lannoren.appmakerstorenative.data.ContentSaver;
import com.lannoren.appmakerstorenative.data.entity.AppContent;
import com.lannoren.appmakerstorenative.data.network.AppmakerstoreApi;
import com.octo.android.robospice.request.retrofit.RetrofitSpiceRequest;

/**
 * Fetches the app content and saves it, with its gadgets and their items, in place of the stored
 * one; observers of the content tables are told once all is saved.
 */
public class AppContentRequest extends RetrofitSpiceRequest<AppContent, AppmakerstoreApi> {

    public static final String CACHE_KEY = "app_content";

    private final ContentResolver mContentResolver;

    public AppContentRequest(Context context) {
        super(AppContent.class, AppmakerstoreApi.class);
        mContentResolver = context.getApplicationContext().getContentResolver();
    }

    @Override
    public AppContent loadDataFromNetwork() throws Exception {
        AppContent appContent = getService().getAppContent();
        ContentSaver.replaceContent(mContentResolver, appContent);
        for (String table : ContentSaver.CONTENT_TABLES) {
            AppProvider.notifyUri(mContentResolver, AppProvider.contentUri(table));
        }
        return appContent;
    }
}
