/*
 * Uploads one file by multipart POST, using an address and a form field name read from Remote
 * Config, and reports progress as a percentage. The reply body becomes either the uploaded image
 * link or the engine's search page for that link. Every outcome, a null file included, reaches the
 * listener set through setStorageResponse, so that listener must be set before upload is called.
 */
package com.lanlavik.imagesearch.host;

import android.content.Context;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.Response;
import com.lanlavik.imagesearch.engine.SearchEngine;

import java.io.File;

/**
 * Posts the file to uploadUrl; the reply's body is the link, which goes through the engine's
 * extractor.
 */
public class AS3 extends Storage {

    public AS3(Context context, SearchEngine engine) {
        super(context);
        searchEngine = engine;
        name = "AS3";
        uploadUrl = getRemoteConfigString("as3_upload_url");
        uploadKey = getRemoteConfigString("as3_upload_key");
    }

    @Override
    public void upload(File file) {
        if (null == file) {
            storageResponse.onError("File is NULL!");
            return;
        }
        // The product is taken before dividing, so 512 of 2048 bytes gives 51200 / 2048 = 25
        // rather than 0.
        Ion.with(context).load("POST", uploadUrl)
                .uploadProgress((downloaded, total) -> storageResponse.onProgress((int) (downloaded * 100 / total)))
                .setMultipartFile(uploadKey, file).asString().withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> response) {
                        if (e != null) {
                            storageResponse.onError(e.getMessage());
                        } else if (response.getHeaders().code() != 200) {
                            storageResponse.onError(response.getHeaders().code() + ": " + response.getResult());
                        } else {
                            String imageUrl = searchEngine.getUploadedImageUrl(response.getResult());
                            if (null == imageUrl)
                                storageResponse.onError("Null Link!");
                            else if (multiEngines)
                                sendUploadedImageUrl(imageUrl);
                            else
                                storageResponse.onComplete(searchEngine.getSearchByImageUrl(imageUrl));
                        }
                    }
                });
    }
}
