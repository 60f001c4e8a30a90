/*
 * Uploads an image file as a multipart POST to a remote-config URL and turns the Location header
 * of a 302 reply into a search URL through the Google search engine. Upload progress goes to
 * storageResponse as percentages. When multiEngines is set, the search URL goes to
 * sendUploadedImageUrl; otherwise it goes straight to onComplete. A missing file, a non-302
 * status, a null Location and a thrown exception all end in onError.
 */
package com.lanlavik.imagesearch.host;

import android.content.Context;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.Response;

import java.io.File;

public class Google extends Storage {

    public Google(Context context) {
        super(context);
        // The display name is taken from the engine, so host and engine report the same name.
        searchEngine = new com.lanlavik.imagesearch.engine.Google(context);
        name = searchEngine.name;
        uploadUrl = getRemoteConfigString("google_upload_url");
        uploadKey = getRemoteConfigString("google_upload_key");
    }

    @Override
    public void upload(File file) {
        if (null != file) {
            // Redirects are not followed, because the result link is read from the Location header
            // of the 302 reply itself.
            Ion.with(context).load("POST", uploadUrl).followRedirect(false).uploadProgress(new ProgressCallback() {
                @Override
                public void onProgress(long downloaded, long total) {
                    // Example: 512 of 2048 bytes sent gives 512*100/2048 = 25; multiplying before
                    // dividing keeps integer precision.
                    int percentProgress = (int) (downloaded * 100 / total);
                    storageResponse.onProgress(percentProgress);
                }
            }).setMultipartFile(uploadKey , file).asString().withResponse()
                    .setCallback(new FutureCallback<Response<String>>() {
                        @Override
                        public void onCompleted(Exception e, Response<String> result) {
                            try {
                                if(result.getHeaders().code() == 302) {
                                    String link = result.getHeaders().getHeaders().get("Location");
                                    if (link != null) {
                                        if (multiEngines) {
                                            sendUploadedImageUrl(searchEngine.getSearchUrl(link));
                                        } else {
                                            storageResponse.onComplete(searchEngine.getSearchUrl(link));
                                        }
                                    } else
                                        storageResponse.onError("Null Link!");

                                } else {
                                    storageResponse.onError(result.getResult());
                                }

                            } catch (Exception x) {
                                // Any exception thrown while reading the reply, including a
                                // missing response after a failed request, is reported as its
                                // message.
                                storageResponse.onError(x.getMessage());
                            }
                        }
                    });
        } else {
            storageResponse.onError("File is NULL!");
        }
    }
}
