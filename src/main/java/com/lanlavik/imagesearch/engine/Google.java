/*
 * Sets up the search engine with the name GOOGLE and its search address from a string resource,
 * and hands out upload storage of the matching host class.
 */
package com.lanlavik.imagesearch.engine;

import android.content.Context;

import com.lanlavik.imagesearch.R;
import com.lanlavik.imagesearch.host.Storage;

/**
 * Uses Google storage for uploads; the link that storage returns is passed through
 * extractUploadedImageUrl below.
 */
public class Google extends SearchEngine {

    public Google(Context context) {
        super(context);
        name = "GOOGLE";
        baseSearchUrl = context.getResources().getString(R.string.google_search_url);
    }

    /**
     * Builds a new host object on each call; nothing is cached.
     */
    public Storage getStorage() {
        return new com.lanlavik.imagesearch.host.Google(context);
    }

    @Override
    protected String extractUploadedImageUrl(String url) {
        // Returns the link unchanged, so getUploadedImageUrl yields it as given rather than the
        // base class null.
        return url;
    }

}
