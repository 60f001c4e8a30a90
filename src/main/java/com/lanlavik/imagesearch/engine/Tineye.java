/*
 * Sets up the search engine with the name TINEYE and its search address from a string resource,
 * and hands out upload storage of the matching host class.
 */
package com.lanlavik.imagesearch.engine;

import android.content.Context;

import com.lanlavik.imagesearch.R;
import com.lanlavik.imagesearch.host.Storage;

/**
 * Uses Tineye storage for uploads; the link that storage returns is passed through
 * extractUploadedImageUrl below.
 */
public class Tineye extends SearchEngine {

    public Tineye(Context context) {
        super(context);
        name = "TINEYE";
        baseSearchUrl = context.getResources().getString(R.string.tineye_search_url);
    }

    /**
     * Builds a new host object on each call; nothing is cached.
     */
    public Storage getStorage() {
        return new com.lanlavik.imagesearch.host.Tineye(context);
    }

    @Override
    protected String extractUploadedImageUrl(String url) {
        // Returns the link unchanged, so getUploadedImageUrl yields it as given rather than the
        // base class null.
        return url;
    }

}
