/*
 * Static helpers that hand a link, an email address or a phone number to another app through an
 * implicit intent. Each one does nothing when given null.
 */
package com.lannoren.appmakerstorenative.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public abstract class IntentUtils {

    /**
     * The url is parsed as given with no scheme added, and startActivity throws
     * ActivityNotFoundException when no app handles it.
     */
    public static void openLink(Activity activity, String url){
        if (url != null) {
            Intent callIntent = new Intent(Intent.ACTION_VIEW);
            callIntent.setData(Uri.parse(url));
            activity.startActivity(callIntent);
        }
    }

    public static void sendEmail(Activity activity, String email) {
        if (email != null) {
            Intent callIntent = new Intent(Intent.ACTION_SENDTO);
            // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email.
            callIntent.setData(Uri.parse("mailto:" + email));
            activity.startActivity(callIntent);
        }
    }

    public static void callPhone(Activity activity, String phone) {
        if (phone != null) {
            Intent callIntent = new Intent(Intent.ACTION_VIEW);
            callIntent.setData(Uri.parse("tel:" + phone));
            activity.startActivity(callIntent);
        }
    }

}
