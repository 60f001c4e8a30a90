/*
 * Uploads an image file as a multipart POST without following redirects and takes the Location of
 * a 302 reply as the result link, paired with the Tineye search engine. With multiEngines set, the
 * raw link goes to the sendUploadedImageUrl override, which asks the engine to extract the
 * uploaded-image URL and completes with it, or reports an error when the engine returns null.
 * Otherwise the link becomes the engine's search URL.
 */
package com.lanlavik.imagesearch.host;

import android.content.Context;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.Response;

import java.io.File;

public class Tineye extends Storage {

    public Tineye(Context context) {
        super(context);
        searchEngine = new com.lanlavik.imagesearch.engine.Tineye(context);
        name = searchEngine.name;
        uploadUrl = getRemoteConfigString("tineye_upload_url");
        uploadKey = getRemoteConfigString("tineye_upload_key");
    }

    /**
     * Overridden with an empty body, so any HTML passed here is ignored.
     */
    @Override
    protected void processHtml(String html) { }

    @Override
    protected void sendUploadedImageUrl(String url) {
        // Unlike the Google host, the link goes through the engine's extraction rather than its
        // search URL; a null extraction ends in the WRONG SEARCH URL error.
        String extractedUrl = searchEngine.getUploadedImageUrl(url);
        if (null != extractedUrl)
            storageResponse.onComplete(extractedUrl);
        else
            storageResponse.onError("WRONG SEARCH URL");
    }

    @Override
    public void upload(File file) {
        if (null != file) {
            Ion.with(context).load("POST", uploadUrl).followRedirect(false).uploadProgress(new ProgressCallback() {
                @Override
                public void onProgress(long downloaded, long total) {
                    // Example: 300 of 1200 bytes sent reports 25 percent.
                    int percentProgress = (int) (downloaded * 100 / total);
                    storageResponse.onProgress(percentProgress);
                }
            }).setMultipartFile(uploadKey, file).asString().withResponse()
                    .setCallback(new FutureCallback<Response<String>>() {
                        @Override
                        public void onCompleted(Exception e, Response<String> result) {
                            try {
                                if(result.getHeaders().code() == 302) {
                                    String link = result.getHeaders().getHeaders().get("Location");
                                    if (link != null) {
                                        if (multiEngines) {
                                            // The raw Location is passed here, not the search URL
                                            // built in the other branch.
                                            sendUploadedImageUrl(link);
                                        } else {
                                            storageResponse.onComplete(searchEngine.getSearchUrl(link));
                                        }
                                    } else
                                        storageResponse.onError("Null Link!");

                                } else {
                                    storageResponse.onError(result.getResult());
                                }

                            } catch (Exception x) {
                                storageResponse.onError(x.getMessage());
                                x.printStackTrace();
                            }
                        }
                    });

        } else {
            storageResponse.onError("File is NULL!");
        }
    }
}
