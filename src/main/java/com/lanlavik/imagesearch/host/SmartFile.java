/*
 * Uploads an image to a file-storage web API in two authenticated requests. The first is a
 * multipart POST of the file. The second is a POST that creates a readable link to the stored
 * path, expiring one day ahead. Both requests send the same user agent and Basic Authorization
 * header, built once in the constructor from remote-config credentials. The link reply's href plus
 * the file name forms the image URL, which goes to sendUploadedImageUrl when multiEngines is set
 * and otherwise becomes the engine's search-by-image URL. Progress is reported only during the
 * file upload.
 */
package com.lanlavik.imagesearch.host;

import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.Response;
import com.lanlavik.imagesearch.engine.SearchEngine;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmartFile extends Storage {

    /**
     * VERSION is used twice, in the user-agent text and as a path segment right after uploadUrl.
     */
    private String VERSION = "2.1";
    private final String HTTP_USER_AGENT = String.format("SmartFile Java API client v%s", VERSION);
    /**
     * Holds the complete "Basic ..." header value, built once in the constructor and reused by
     * every request.
     */
    private String BASIC_AUTH;

    public SmartFile(Context context) {
        super(context);
        name = "SmartFile";
        uploadUrl = getRemoteConfigString("smartfile_upload_url");
        uploadKey = getRemoteConfigString("smartfile_upload_key");
        BASIC_AUTH = getBasicAuth(getRemoteConfigString("smartfile_api_key"), getRemoteConfigString("smartfile_api_secret"));
    }

    /**
     * Without an engine only the multiEngines route can finish; otherwise link reports SEARCH
     * ENGINE is NULL.
     */
    public SmartFile(Context context, SearchEngine engine) {
        this(context);
        searchEngine = engine;
    }

    @Override
    public void upload(File file) {
        // Every file is posted under this fixed folder; the reply then gives the path the link
        // request uses.
        String path = "/path/data/image-search";
        postFile(context, path, file);
    }

    private void postFile(Context context, String path, File file) {
        post(context, path, file, new ProgressCallback() {
            @Override
            public void onProgress(long downloaded, long total) {
                int percent = (int) (downloaded * 100 / total);
                storageResponse.onProgress(percent);
            }
        }, new FutureCallback<Response<String>>() {
            @Override
            public void onCompleted(Exception e, Response<String> response) {
                // Only 200 counts as success for the file post. The path and name of the first
                // array entry feed the link request. A failed request has no response.
                if (e != null) {
                    storageResponse.onError(e.getMessage());
                } else if (response.getHeaders().code() == 200) {
                    try {
                        JSONArray result = new JSONArray(response.getResult());
                        // Only the first entry of the reply array is read; an empty array throws a
                        // JSONException and ends in onError.
                        JSONObject file = result.getJSONObject(0);
                        String uploadedPath = file.getString("path");
                        String imageName = file.getString("name");
                        String path = "/link/";
                        link(context, path, uploadedPath, imageName);
                    } catch (JSONException jsonException) {
                        jsonException.printStackTrace();
                        storageResponse.onError(jsonException.getMessage());
                    }
                } else {
                    Log.e("IMAGESEARCH", response.getResult());
                    storageResponse.onError(response.getHeaders().message());
                }
            }
        });
    }

    /**
     * Request URL is uploadUrl, then VERSION, then the path, for example "U/" becomes
     * "U/2.1/path/data/image-search"; a leading slash is added to the path when missing.
     */
    private void post(Context context, String path, File file, ProgressCallback progressCallback, FutureCallback<Response<String>> responseCallback) {
        if (!path.startsWith("/"))
            path = "/" + path;

        Ion.with(context).load("POST", uploadUrl + VERSION + path)
                .userAgent(HTTP_USER_AGENT)
                .addHeader("Authorization", BASIC_AUTH)
                .uploadProgress(progressCallback).setMultipartFile("file", file).asString().withResponse()
                .setCallback(responseCallback);
    }

    private void link(Context context, String path, String filePath, String imageName) {
        if (!path.startsWith("/"))
            path = "/" + path;

        // The link expires one day after the current date and is sent as yyyy-MM-dd in the US
        // locale, so the text does not depend on the device locale.
        Calendar c = Calendar.getInstance();
        c.setTime(new Date());
        c.add(Calendar.DATE, 1);

        Date ttl = c.getTime();

        // The link targets the server path from the upload reply, with list and read both set to
        // "true".
        Ion.with(context).load("POST", uploadUrl + VERSION + path).userAgent(HTTP_USER_AGENT)
                .addHeader("Authorization", BASIC_AUTH)
                .setBodyParameter("path", filePath)
                .setBodyParameter("list", "true")
                .setBodyParameter("read", "true")
                .setBodyParameter("expiration", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(ttl))
                .asString().withResponse().setCallback(new FutureCallback<Response<String>>() {
            @Override
            public void onCompleted(Exception e, Response<String> response) {
                // Link creation succeeds only on 201. The image URL is the link href with the file
                // name appended. A failed request has no response.
                if (e != null) {
                    storageResponse.onError(e.getMessage());
                } else if (response.getHeaders().code() == 201) {
                    try {
                        JSONObject result = new JSONObject(response.getResult());
                        // Example: href "H/" and name "a.jpg" give "H/a.jpg"; no separator is
                        // inserted between the two parts.
                        String imageUrl = result.getString("href") + imageName;
                        if (multiEngines) {
                            sendUploadedImageUrl(imageUrl);
                        } else {
                            if (null != searchEngine) {
                                storageResponse.onComplete(searchEngine.getSearchByImageUrl(imageUrl));
                            } else storageResponse.onError("SEARCH ENGINE is NULL!");
                        }
                    } catch (JSONException jsonException) {
                        storageResponse.onError(jsonException.getMessage());

                    }
                } else {
                    storageResponse.onError(response.getHeaders().code() + ": " + response.getResult());
                }
            }
        });
    }

    private String getBasicAuth(String username, String password) {
        // Encodes "username:password" in Base64 with NO_WRAP so the header value has no line
        // breaks; getBytes uses the platform default charset.
        return "Basic " + new String(Base64.encode((username + ":" + password).getBytes(), Base64.NO_WRAP));
    }

    /**
     * Maps the path's extension to a MIME type; the result is null when there is no extension or
     * no known mapping for it.
     */
    private String getMimeType(File file) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getPath());
        if (null != extension) {
            Log.e("IMAGESEARCH", MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }
}
