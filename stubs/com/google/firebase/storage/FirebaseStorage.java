/*
 * Stand-in for firebase-storage, which no registry serves here: only what MainActivity calls to
 * build its storage reference. It names a bucket and uploads nothing.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.firebase.FirebaseApp;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class FirebaseStorage {

    private final String bucketName;

    private FirebaseStorage(String bucketName) {
        this.bucketName = bucketName;
    }

    /** The storage of app's bucket; a null bucketUri gives a storage with no bucket name. */
    public static FirebaseStorage getInstance(FirebaseApp app, Uri bucketUri) {
        return new FirebaseStorage(bucketUri == null ? null : bucketUri.getAuthority());
    }

    /** Parses a "gs://bucket" address, its escapes decoded. */
    public static Uri parseBucketUri(String gsUrl) throws UnsupportedEncodingException {
        return Uri.parse(URLDecoder.decode(gsUrl.trim(), "UTF-8"));
    }

    public String getBucketName() {
        return bucketName;
    }
}
