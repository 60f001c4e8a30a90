/*
 * Robolectric tests for SearchActivity. The activity is started with source, textOrUrl and uri
 * extras, which choose between a word search, a search by image link and an image-file upload. The
 * tests read each engine fragment's currentUrl, the tab layout and the link sent by the share
 * menu. Settings are set through the same SharedPreferences files the app reads. Image uploads go
 * to the local UploadServer on port 8765, which is started once for the class, stores each file
 * under the first 16 hex digits of its SHA-256 and serves it back.
 */
package com.lanlavik.imagesearch.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.lanlavik.imagesearch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;

import uploadserver.UploadServer;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    /**
     * Starts the local upload server once, before any activity is built, so the Google upload in
     * imageSearchUploadsToGoogleAndShowsTheReturnedLink has somewhere to go.
     */
    @BeforeClass
    public static void startUploadStandIn() throws Exception {
        UploadServer.start();
    }

    /**
     * The uri extra is always passed as a string; for word and link searches Uri.EMPTY turns into
     * an empty string.
     */
    private static SearchActivity search(String source, String textOrUrl, Uri uri) {
        return Robolectric.buildActivity(SearchActivity.class, new Intent()
                .putExtra("source", source).putExtra("textOrUrl", textOrUrl).putExtra("uri", uri.toString())).setup().get();
    }

    /**
     * Clicking share_link starts a chooser, and the link itself is the EXTRA_TEXT of the Intent
     * wrapped in the chooser's EXTRA_INTENT.
     */
    private static String sharedLink(SearchActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.share_link);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    @Test
    public void allEnginesSearchTheWordsAndShareTheShownPage() {
        SearchActivity activity = search("text", "red cat", Uri.EMPTY);
        assertEquals(3, activity.tabLayout.getTabCount());
        assertEquals(Arrays.asList("Google", "Yandex", "Bing"), Arrays.asList(activity.tabLayout.getTabAt(0).getText().toString(),
                activity.tabLayout.getTabAt(1).getText().toString(), activity.tabLayout.getTabAt(2).getText().toString()));
        // The words are percent-encoded, so the space in "red cat" becomes %20 in every engine's
        // address.
        assertEquals("https://www.google.com/search?tbm=isch&q=red%20cat", activity.googleFragment.currentUrl);
        assertEquals("https://yandex.com/images/search?text=red%20cat", activity.yandexFragment.currentUrl);
        assertEquals("https://www.bing.com/images/search?q=red%20cat", activity.bingFragment.currentUrl);

        // The shared link follows the page in view, whether the page is changed by selecting a tab
        // or by setting the pager item directly.
        assertEquals(activity.googleFragment.currentUrl, sharedLink(activity));
        activity.tabLayout.getTabAt(1).select();
        assertEquals(activity.yandexFragment.currentUrl, sharedLink(activity));
        activity.viewPager.setCurrentItem(2);
        assertEquals(activity.bingFragment.currentUrl, sharedLink(activity));
    }

    @Test
    public void defaultEngineAloneShowsItsTabAndSharesIt() {
        // switch1 set to false turns off the all-engines mode, and engin picks the one engine
        // shown; commit writes synchronously, so the values are in place before the activity
        // starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedprefs", Context.MODE_PRIVATE).edit().putBoolean("switch1", false).commit();
        RuntimeEnvironment.getApplication().getSharedPreferences("sharedprefs2", Context.MODE_PRIVATE).edit().putString("engin", "bing").commit();
        // An empty source with a link in textOrUrl makes a search by image address, and Bing's
        // base is followed by the link as it is, without encoding.
        SearchActivity activity = search("", "https://example.com/cat.jpg", Uri.EMPTY);
        assertEquals(1, activity.tabLayout.getTabCount());
        assertEquals("Bing", activity.tabLayout.getTabAt(0).getText().toString());
        String bing = "https://www.bing.com/images/search?view=detailv2&iss=sbi&q=imgurl:https://example.com/cat.jpg";
        assertEquals(bing, activity.bingFragment.currentUrl);
        assertEquals(bing, sharedLink(activity));
    }

    @Test
    public void imageSearchUploadsToGoogleAndShowsTheReturnedLink() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File image = new File(context.getCacheDir(), "cat.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // A file uri with no link starts an upload; until it ends, Yandex shows its base address
        // with nothing after url=.
        SearchActivity activity = search("", "", Uri.fromFile(image));
        assertEquals("https://yandex.com/images/search?rpt=imageview&url=", activity.yandexFragment.currentUrl);

        // The Google upload answers asynchronously, so this polls for up to 20 seconds and drains
        // the main looper each round so the completion callback can run.
        for (long end = System.currentTimeMillis() + 20000; activity.googleFragment.currentUrl == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The upload sends the cache file image.jpg, so the expected link is rebuilt from that
        // file's bytes: the first 16 hex digits of their SHA-256, under /files/ with a .jpg
        // extension.
        byte[] uploaded = Files.readAllBytes(new File(context.getCacheDir(), "image.jpg").toPath());
        StringBuilder hash = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(uploaded)) hash.append(String.format("%02x", b));
        String link = "http://localhost:8765/files/" + hash.substring(0, 16) + ".jpg";
        assertEquals(link, activity.googleFragment.currentUrl);
        // The Google tab's WebView must have loaded the returned link, and fetching that link must
        // give back exactly the uploaded bytes.
        WebView page = activity.findViewById(R.id.viewpager1).findViewById(R.id.webview);
        assertEquals(link, shadowOf(page).getLastLoadedUrl());
        try (InputStream served = new URL(link).openStream()) {
            assertTrue(Arrays.equals(uploaded, served.readAllBytes()));
        }
    }

    @Test
    public void uploadErrorIsShown() {
        // A folder where the image file goes: the image can't be written, so there is no file to upload.
        new File(RuntimeEnvironment.getApplication().getCacheDir(), "image.jpg").mkdirs();
        // With no image file to send, the host's "File is NULL!" error is toasted with an "Upload
        // failed: " prefix, and the Google fragment never gets an address.
        SearchActivity activity = search("", "", Uri.parse("content://media/external/images/3"));
        assertEquals("Upload failed: File is NULL!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, activity.googleFragment.currentUrl);
    }

    @Test
    public void bannerSitsHiddenInItsContainer() {
        SearchActivity activity = search("text", "dog", Uri.EMPTY);
        View banner = activity.findViewById(R.id.Admob_ad_container);
        // The banner container starts out GONE and holds the activity's adView as its first child.
        assertEquals(View.GONE, banner.getVisibility());
        assertEquals(activity.adView, ((android.view.ViewGroup) banner).getChildAt(0));
        // Selecting a tab shows the banner, and the page selection that follows hides it again.
        activity.tabLayout.getTabAt(2).select();
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void menuSharesAppAndExits() {
        SearchActivity activity = search("text", "dog", Uri.EMPTY);
        shadowOf(activity).clickMenuItem(R.id.share_item);
        // share_item sends the app's store page through a chooser, and exit_btn finishes the
        // activity.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.example.imagesearch", share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(activity).clickMenuItem(R.id.exit_btn);
        assertTrue(activity.isFinishing());
    }
}
