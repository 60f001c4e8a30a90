/*
 * Reports a user action to Firebase Analytics as a select-content event, passing the screen name
 * as the content type and the operation name as the item id.
 */
package com.lanlavik.imagesearch.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsLogger {

    public static void selectContentEvent(Context context, String screenName, String operationName) {

        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, screenName);
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, operationName);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

}
