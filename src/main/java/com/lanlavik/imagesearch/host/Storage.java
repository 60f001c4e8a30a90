/*
 * Holds what every upload host shares: the context, the engine, the upload settings and the
 * listener that receives progress, errors and the final link. Subclasses override upload(File);
 * the Uri form only turns the uri into a file first.
 */
package com.lanlavik.imagesearch.host;

import android.content.Context;
import android.net.Uri;
import android.webkit.WebView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.lanlavik.imagesearch.engine.SearchEngine;
import com.lanlavik.imagesearch.utils.BitmapUtils;

import java.io.File;

/**
 * Base of the upload hosts. A host uploads an image and reports through storageResponse; its
 * addresses and keys come from Remote Config.
 */
public abstract class Storage {

    public String name;
    protected Context context;
    protected SearchEngine searchEngine;
    protected String uploadUrl;
    protected String uploadKey;
    protected String uploadScript;
    protected boolean multiEngines;
    protected StorageResponse storageResponse;
    protected WebView webView;

    public Storage(Context context) {
        this.context = context;
        // A WebView is built for every host, so constructing a Storage needs a thread that can
        // create views, normally the main thread.
        webView = new WebView(context);
    }

    public void setStorageResponse(StorageResponse storageResponse) {
        this.storageResponse = storageResponse;
    }

    /** Writes the image to a file and uploads that; a uri that gives no image uploads null. */
    public void upload(Uri imageUri) {
        // A null uri reaches upload(File) as null, which AS3 reports as an error.
        upload(imageUri == null ? null : BitmapUtils.getImageFileFromUri(context, imageUri));
    }

    public void upload(File file) { }

    protected String getRemoteConfigString(String key) {
        return FirebaseRemoteConfig.getInstance().getString(key);
    }

    protected void processHtml(String html) { }

    protected void sendUploadedImageUrl(String url) {
        storageResponse.onComplete(url);
    }
}
