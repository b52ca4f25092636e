/*
 * WebView for short HTML descriptions: the text is shown over the screen's own background, so the
 * view is transparent.
 */
package com.lannoren.appmakerstorenative.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the HTML fragment as UTF-8 text/html. Unlike loadData(data, mime, encoding), this
     * keeps '#', '%' and non-ASCII characters as they are.
     */
    public void loadData(String html) {
        setBackgroundColor(Color.TRANSPARENT);
        loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }
}
