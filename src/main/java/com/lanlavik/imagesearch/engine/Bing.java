/*
 * Configures a search engine named BING whose search-by-image URL prefix comes from a string
 * resource.
 */
package com.lanlavik.imagesearch.engine;

import android.content.Context;

import com.lanlavik.imagesearch.R;
import com.lanlavik.imagesearch.host.AS3;
import com.lanlavik.imagesearch.host.Storage;

public class Bing extends SearchEngine {

    public Bing(Context context) {
        super(context);
        name = "BING";
        baseSearchUrl = context.getResources().getString(R.string.bing_search_url);
    }

    public Storage getStorage() {
        return new AS3(context, this);
    }

    /**
     * Returns the given URL unchanged rather than the base class's null, so extraction never fails
     * for this engine.
     */
    @Override
    protected String extractUploadedImageUrl(String url) {
        return url;
    }

}
