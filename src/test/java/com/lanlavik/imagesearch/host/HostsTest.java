/*
 * Tests the storage hosts, which upload an image and report progress percentages, error messages
 * and a final link through a StorageResponse. Google and Tineye complete with the stored file's
 * own address. UploadsIm, SmartFile and an engine's storage complete with that engine's search for
 * the stored file. Yandex drives a WebView page instead of posting the file. Normal uploads go to
 * the local server on port 8765, while error paths point hosts at small HttpServers the test
 * starts or at a port where nothing listens.
 */
package com.lanlavik.imagesearch.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.lanlavik.imagesearch.engine.Bing;
import com.lanlavik.imagesearch.engine.SearchEngine;
import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import uploadserver.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class HostsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /** What a host reports. */
    static class Report implements StorageResponse {
        /**
         * progress keeps every percentage in order and errors keeps every message, so tests can
         * check that a failure is reported exactly once; link stays null until onComplete.
         */
        final List<Integer> progress = new ArrayList<>();
        final List<String> errors = new ArrayList<>();
        String link;

        public void onComplete(String link) { this.link = link; }
        public void onError(String message) { errors.add(message); }
        public void onProgress(int percentProgress) { progress.add(percentProgress); }
    }

    @BeforeClass
    public static void startUploadStandIn() throws Exception {
        UploadServer.start();
    }

    /**
     * Writes a 32x24 JPEG to the same cache file on every call, so all uploads in a test send
     * identical bytes and storedAt gives a single address.
     */
    private File image() throws Exception {
        File file = new File(context.getCacheDir(), "upload.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The address where the upload stand-in serves file back. */
    private static String storedAt(File file) throws Exception {
        // Rebuilds the name the local server stores a file under: the first 16 hex digits of the
        // SHA-256 of its bytes, plus .jpg.
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(file.toPath()))) hash.append(String.format("%02x", b));
        return "http://localhost:8765/files/" + hash.substring(0, 16) + ".jpg";
    }

    /**
     * Sets the report before starting the upload, then polls for up to 10 seconds until a link or
     * an error arrives; the extra 50 ms and looper drain catch callbacks that follow the first,
     * such as a second error or the last progress step.
     */
    private static Report upload(Storage storage, File file) throws Exception {
        Report report = new Report();
        storage.setStorageResponse(report);
        storage.upload(file);
        for (long end = System.currentTimeMillis() + 10000; report.link == null && report.errors.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        return report;
    }

    /** A server of the test's own that answers every request with code, and body when it is not 302; code 0 hangs up unanswered. */
    private static String answering(int... codes) throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the returned
        // address.
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // calls counts the requests made, and the index min(calls, length - 1) repeats the last
        // code for every later request: answering(200, 403) answers the first request with 200 and
        // every request after it with 403.
        int[] calls = {0};
        server.createContext("/", x -> {
            x.getRequestBody().readAllBytes();
            int code = codes[Math.min(calls[0]++, codes.length - 1)];
            // Code 0 closes the exchange without sending any headers, so the client sees the
            // connection dropped.
            if (code == 0) { x.close(); return; }
            byte[] body = (code == 200 ? "[{\"path\":\"/p/a.jpg\",\"name\":\"a.jpg\"}]" : "Forbidden").getBytes();
            // A length of -1 sends no body, so a 302 goes out with neither a body nor a Location
            // header.
            x.sendResponseHeaders(code, code == 302 ? -1 : body.length);
            if (code != 302) x.getResponseBody().write(body);
            x.close();
        });
        server.start();
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    @Test
    public void redirectHostsCompleteWithTheStoredFile() throws Exception {
        File file = image();
        Report google = upload(new Google(context), file);
        assertEquals(storedAt(file), google.link);
        // Progress reported during the upload ends at 100.
        assertEquals(100, (int) google.progress.get(google.progress.size() - 1));
        assertEquals(storedAt(file), upload(new Tineye(context), file).link);
    }

    @Test
    public void linkHostsCompleteWithTheEnginesSearchForTheImage() throws Exception {
        File file = image();
        SearchEngine bing = new Bing(context);
        // Whichever of the three link hosts does the upload, the expected link is Bing's
        // search-by-image address for the stored file.
        String search = bing.getSearchByImageUrl(storedAt(file));
        assertEquals(search, upload(new UploadsIm(context, bing), file).link);
        assertEquals(search, upload(new SmartFile(context, bing), file).link);
        assertEquals(search, upload(bing.getStorage(), file).link);
    }

    @Test
    public void uploadErrorsEndInOnError() throws Exception {
        File file = image();
        // A null file is refused with the same message, once, by every host.
        assertEquals(List.of("File is NULL!"), upload(new Google(context), null).errors);
        assertEquals(List.of("File is NULL!"), upload(new Tineye(context), null).errors);
        assertEquals(List.of("File is NULL!"), upload(new Bing(context).getStorage(), null).errors);

        Google google = new Google(context);
        // With the form field renamed, the server rejects the upload and names the field it
        // expected.
        google.uploadKey = "image";
        assertEquals(List.of("No file under encoded_image"), upload(google, file).errors);
        Tineye tineye = new Tineye(context);
        // A 302 with no Location gives Tineye no link to report.
        tineye.uploadUrl = answering(302);
        assertEquals(List.of("Null Link!"), upload(tineye, file).errors);

        UploadsIm uploadsIm = new UploadsIm(context, new Bing(context));
        uploadsIm.uploadKey = "image";
        // The server's 400 is reported with its code, and a second error follows because no image
        // link came back.
        assertEquals(List.of("400:No file", "IMAGE URL IS NULL"), upload(uploadsIm, file).errors);

        SmartFile smartFile = new SmartFile(context, new Bing(context));
        // The file request gets a 200 with a JSON list naming the file; the link request after it
        // gets 403, which is reported as code and body.
        smartFile.uploadUrl = answering(200, 403);
        assertEquals(List.of("403: Forbidden"), upload(smartFile, file).errors);

        // Network failures: nothing listens, or the link request is hung up on.
        String closed = "http://localhost:1/";
        // baseUploadUrl is set by reflection; each network failure must produce exactly one error,
        // whatever its message.
        ReflectionHelpers.setField(uploadsIm, "baseUploadUrl", closed);
        assertEquals(1, upload(uploadsIm, file).errors.size());
        smartFile.uploadUrl = closed;
        assertEquals(1, upload(smartFile, file).errors.size());
        // Here the file request succeeds and the link request that follows is hung up on.
        smartFile.uploadUrl = answering(200, 0);
        assertEquals(1, upload(smartFile, file).errors.size());
    }

    @Test
    public void yandexDrivesTheUploadPageOnce() throws Exception {
        Yandex yandex = new Yandex(context);
        Report report = new Report();
        yandex.setStorageResponse(report);
        Uri image = Uri.fromFile(image());
        // The image is passed as a Uri and the host loads its upload page; the test then fires the
        // page's WebViewClient and WebChromeClient events by hand.
        yandex.upload(image);
        ShadowWebView page = shadowOf(yandex.webView);
        assertEquals("http://localhost:8765/yandex", page.getLastLoadedUrl());

        WebViewClient client = page.getWebViewClient();
        // The first finished load of uploadUrl injects uploadScript; after the page is loaded
        // again, a second finished load leaves it alone, so the script is injected only once.
        client.onPageFinished(yandex.webView, yandex.uploadUrl);
        assertEquals(yandex.uploadScript, page.getLastLoadedUrl());
        yandex.webView.loadUrl(yandex.uploadUrl);
        client.onPageFinished(yandex.webView, yandex.uploadUrl);
        assertEquals(yandex.uploadUrl, page.getLastLoadedUrl());

        WebChromeClient chrome = page.getWebChromeClient();
        List<Uri> chosen = new ArrayList<>();
        ValueCallback<Uri[]> chooser = uris -> chosen.addAll(List.of(uris));
        // Both file-chooser requests are accepted, but the image is handed over only the first
        // time.
        assertTrue(chrome.onShowFileChooser(yandex.webView, chooser, null));
        assertTrue(chrome.onShowFileChooser(yandex.webView, chooser, null));
        assertEquals(List.of(image), chosen);

        // Only 40 and the first 100 become progress reports, and the later calls at 100 add none;
        // the result page loaded next becomes the link, and the page loaded after it does not
        // replace it.
        chrome.onProgressChanged(yandex.webView, 40);
        chrome.onProgressChanged(yandex.webView, 100);
        assertEquals(null, report.link);
        String result = "http://localhost:8765/files/result";
        yandex.webView.loadUrl(result);
        chrome.onProgressChanged(yandex.webView, 100);
        yandex.webView.loadUrl("http://localhost:8765/other");
        chrome.onProgressChanged(yandex.webView, 100);
        assertEquals(List.of(40, 100), report.progress);
        assertEquals(result, report.link);
        assertEquals(List.of(), report.errors);
    }
}
