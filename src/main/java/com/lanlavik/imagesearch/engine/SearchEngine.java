/*
 * Holds the shared state of a search engine (name, base URL, preferences, context) and builds
 * request URLs by appending a language parameter and a safe-search parameter that subclasses may
 * override. Both hooks return empty strings here, so by default the URLs are plain concatenations.
 */
package com.lanlavik.imagesearch.engine;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanlavik.imagesearch.host.Storage;

public abstract class SearchEngine {

    public String name;
    protected SharedPreferences sharedPrefs;
    protected String baseSearchUrl;
    protected Context context;

    SearchEngine(Context context) {
        this.context = context;
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getSearchByImageUrl(String imageUrl) {
        // Example: base "B?u=" and image "X" give "B?u=X" followed by the two hook suffixes.
        return baseSearchUrl + imageUrl + getLanguageParam() + getSafeSearchParam();
    }

    public String getSearchUrl(String url) {
        return url + getLanguageParam() + getSafeSearchParam();
    }

    public String getUploadedImageUrl(String url) {
        return extractUploadedImageUrl(url);
    }

    public abstract Storage getStorage();

    protected String getRemoteConfigString(String key) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    /**
     * Null signals that no URL could be extracted; the Tineye and Yandex hosts turn it into an
     * error.
     */
    protected String extractUploadedImageUrl(String url) {
        return null;
    }

    protected String getLanguageParam() {
        return "";
    }

    protected String getSafeSearchParam() {
        return "";
    }

}
