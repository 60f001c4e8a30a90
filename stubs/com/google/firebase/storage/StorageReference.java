/* Stand-in for firebase-storage's StorageReference (not served here): a place in a bucket. */
package com.google.firebase.storage;

import android.net.Uri;

public class StorageReference {

    private final Uri uri;

    /**
     * storage is ignored here.
     */
    public StorageReference(Uri uri, FirebaseStorage storage) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
