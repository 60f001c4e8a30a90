/*
 * Uploads an image through a WebView instead of a direct request. It loads the upload page, runs a
 * remote-config script after the first page finishes, and answers the page's file chooser with the
 * image Uri. Four flags limit each stage to one pass: the script loads once, the file is handed
 * over once, progress is forwarded until it reaches 100, and the result is sent once. The result
 * is the WebView's URL after upload, provided it differs from the upload page URL.
 */
package com.lanlavik.imagesearch.host;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class Yandex extends Storage {

    private boolean fileUploaded;
    private boolean fileUploadStarted;
    private boolean fileUploadRequested;
    private boolean responseSent;

    public Yandex(Context context) {
        super(context);
        searchEngine = new com.lanlavik.imagesearch.engine.Yandex(context);
        name = searchEngine.name;
        uploadUrl = getRemoteConfigString("yandex_upload_url");
        uploadKey = getRemoteConfigString("yandex_upload_key");
        uploadScript = getRemoteConfigString("yandex_upload_script");
        fileUploaded = false;
        fileUploadStarted = false;
        fileUploadRequested = false;
        responseSent = false;
        // The WebView is configured here, before any upload installs its clients.
        prepareWebview();
    }

    @Override
    protected void processHtml(String html) { }

    @Override
    protected void sendUploadedImageUrl(String url) {
        String extractedUrl = searchEngine.getUploadedImageUrl(url);
        if (null != extractedUrl)
            storageResponse.onComplete(extractedUrl);
        else
            storageResponse.onError("IMG TAG is NULL");
    }

    @Override
    public void upload(final Uri imageUri) {
        super.upload(imageUri);
        if (null != imageUri) {
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    // The chooser may open more than once; only the first call passes the image,
                    // and later calls return true without sending a file.
                    if (!fileUploadStarted) {
                        filePathCallback.onReceiveValue(new Uri[]{imageUri});
                        fileUploadStarted = true;
                    }
                    return true;
                }

                @Override
                public void onProgressChanged(WebView view, int progress) {
                    super.onProgressChanged(view, progress);
                    if (fileUploadStarted && !fileUploaded) {
                        if (progress == 100)
                            fileUploaded = true;
                        storageResponse.onProgress(progress);
                    }
                    if (fileUploaded && !responseSent) {
                        // After the upload, network images are blocked for any further pages.
                        webView.getSettings().setBlockNetworkImage(true);
                        String url = view.getUrl();
                        // While the view still shows the upload page, nothing is sent, so a later
                        // progress event must bring the new URL.
                        if (!url.equals(uploadUrl)) {
                            if (multiEngines) {
                                sendUploadedImageUrl(url);
                            } else
                                storageResponse.onComplete(searchEngine.getSearchUrl(url));
                            responseSent = true;
                        }
                    }
                }
            });

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // onPageFinished fires for every page, so this flag makes the upload script
                    // run only after the first finished load.
                    if (!fileUploadRequested) {
                        fileUploadRequested = true;
                        webView.loadUrl(uploadScript);
                    }
                }
            });

            webView.loadUrl(uploadUrl);

        } else {
            storageResponse.onError("File is NULL!");
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void prepareWebview() {
        final WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // Cached content is preferred when present, though clearCache and clearHistory empty the
        // cache and history before first use.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setLoadsImagesAutomatically(true);
        webView.clearCache(true);
        webView.clearHistory();
    }
}
