/*
 * Uploads an image file as a multipart POST with a 30-second timeout and reads a JSON reply to
 * find the image URL. A reply counts as success only when the HTTP status is 200 and the JSON
 * status_code is "200"; the URL is then the data.thumb_url field. That URL goes to
 * sendUploadedImageUrl when multiEngines is set and otherwise becomes the engine's search-by-image
 * URL.
 */
package com.lanlavik.imagesearch.host;

import android.content.Context;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.Response;
import com.lanlavik.imagesearch.engine.SearchEngine;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadsIm extends Storage {

    /**
     * Upload target for this class, used instead of the inherited uploadUrl.
     */
    private String baseUploadUrl;
    /**
     * Holds the status_txt of the last parsed reply; empty until a reply is parsed.
     */
    private String responseMessage;

    public UploadsIm(Context context) {
        super(context);
        name = "UploadsIm";
        baseUploadUrl = getRemoteConfigString("uploadsim_upload_url");
        uploadKey = getRemoteConfigString("uploadsim_upload_key");
        responseMessage = "";
    }

    /**
     * Without an engine, single-engine uploads end in the SEARCH ENGINE is NULL error.
     */
    public UploadsIm(Context context, SearchEngine engine) {
        this(context);
        searchEngine = engine;
    }

    @Override
    public void upload(File file) {
        // The timeout is in milliseconds, so 30 * 1000 gives 30 seconds.
        Ion.with(context).load("POST", baseUploadUrl).setTimeout(30 * 1000).uploadProgress(new ProgressCallback() {
            @Override
            public void onProgress(long downloaded, long total) {
                int percent = (int) (downloaded * 100 / total);
                storageResponse.onProgress(percent);
            }
        }).setMultipartFile(uploadKey, file).asString().withResponse()
                .setCallback(new FutureCallback<Response<String>>() {
                    @Override
                    public void onCompleted(Exception e, Response<String> response) {
                        // Success needs HTTP 200 here and also the JSON status_code "200" inside
                        // getImageUrl. A failed request has no response.
                        if (e != null) {
                            storageResponse.onError(e.getMessage());
                        } else if (response.getHeaders().code() == 200) {
                            // getImageUrl returns null on bad JSON or on a status_code other than
                            // "200"; in the second case onError is called inside it with status
                            // and text, and then again below with IMAGE URL IS NULL.
                            String imageUrl = getImageUrl(response.getResult());
                            if (null != imageUrl) {
                                if (multiEngines)
                                    sendUploadedImageUrl(imageUrl);
                                else {
                                    if (null != searchEngine) {
                                        storageResponse.onComplete(searchEngine.getSearchByImageUrl(imageUrl));
                                    } else
                                        storageResponse.onError("SEARCH ENGINE is NULL!");
                                }
                            } else
                                storageResponse.onError("IMAGE URL IS NULL");
                        } else
                            storageResponse.onError(response.getHeaders().code() + ": " + response.getHeaders().message());
                    }
                });
    }

    private String getImageUrl(String result) {
        if (null == result) return null;
        String url = null;
        try {
            JSONObject json = new JSONObject(result);
            // Example: {"status_code":"200","status_txt":"OK","data":{"thumb_url":"T"}} yields
            // "T"; any missing key throws and the method returns null.
            String status = json.getString("status_code");
            responseMessage = json.getString("status_txt");
            if (status.equals("200")) {
                JSONObject data = json.getJSONObject("data");
                url = data.getString("thumb_url");
            } else
                storageResponse.onError(status + ":" + responseMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }
}
