/*
 * Receives upload progress percentages, a result link, or an error message.
 */
package com.lanlavik.imagesearch.host;

public interface StorageResponse {
    void onComplete(String link);

    void onError(String message);

    void onProgress(int percentProgress);
}
