/*
 * Runs the home screen under Robolectric and checks it through its public views. The tests cover
 * the locale taken from a saved preference, the storage bucket, the gallery, camera, share-intent
 * and voice inputs, and the crop, clear and URL buttons. They also cover sharing, the menu, and
 * the printed and drawn home screen. Each test builds a fresh activity, and results from other
 * apps are fed back with receiveResult instead of real apps.
 */
package com.lanlavik.imagesearch.Activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.provider.FirebaseInitProvider;
import com.lanlavik.imagesearch.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the providers of the app's manifest, as Android does before any screen (Robolectric does not). */
    @Before
    public void startProviders() {
        // Before each test this creates the default FirebaseApp from the app's resources, which
        // the activity's storage reference needs. The authority is the application id with
        // .firebaseinitprovider appended.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.lanlavik.imagesearch.firebaseinitprovider");
    }

    private static MainActivity start() {
        // setup() takes the activity through create, start, resume and being made visible, so its
        // views are laid out before the test touches them.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The README's start command runs this: it prints what the home screen shows and saves a picture of it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShowsHomeScreen() throws Exception {
        // A first start with nothing saved must leave the default locale alone, which gives the
        // second start a known baseline.
        Locale device = Locale.getDefault();
        start();
        assertEquals(device, Locale.getDefault());
        // commit() writes at once, so the saved language is in place before the next start reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Language", Context.MODE_PRIVATE)
                .edit().putString("My_Lang", "es").commit();
        MainActivity activity = start();

        assertEquals("es", Locale.getDefault().getLanguage());
        // The storage reference must point at the root of the bucket configured for the app.
        assertEquals("gs://imagesearch-local.appspot.com/", activity.storageReference.toString());
        assertEquals(View.VISIBLE, activity.speedDialMenu.getVisibility());
        assertEquals(View.GONE, activity.imageMenu.getVisibility());
        assertEquals(View.GONE, activity.cropButton.getVisibility());
        assertNotNull(activity.cameraButton);

        // Walks the view tree from main_root into lines of text, one line per view, and prints
        // them.
        StringBuilder screen = new StringBuilder("Home screen, title \"" + activity.getTitle() + "\":\n");
        describe(activity.findViewById(R.id.main_root), "  ", screen);
        System.out.println(screen);

        View root = activity.getWindow().getDecorView();
        // The bitmap matches the laid-out window size. NATIVE graphics mode is what makes draw put
        // real pixels into it.
        Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        // The output folder is relative to the working directory, and mkdirs leaves an existing
        // folder as it is.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/home-screen.png")) {
            // PNG ignores the quality value. Try-with-resources closes the file even if compress
            // fails.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void startWithoutBucketThrows() {
        // Swaps the default app for one whose options have no storage bucket, so starting the
        // screen must fail with the missing-bucket message.
        FirebaseApp.getInstance().delete();
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(),
                new FirebaseOptions.Builder().setApplicationId("1:0:android:0").setApiKey("key").build());
        try {
            IllegalStateException thrown = assertThrows(IllegalStateException.class, MainActivityTest::start);
            assertEquals("FirebaseApp was not initialized with a bucket name.", thrown.getMessage());
        } finally {
            // Deletes the bucketless app even when the assertions fail, so it cannot carry into a
            // later test.
            FirebaseApp.getInstance().delete();
        }
    }

    @Test
    public void galleryPickShowsImageForCropping() {
        MainActivity activity = start();
        activity.galleryButton.performClick();
        // Takes the picker request off the queue of activities started for a result.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("*/*", picker.intent.getType());

        Uri picked = Uri.parse("content://media/external/images/1");
        // Feeds a result back as if the picker had returned it. The picked uri becomes imageUri,
        // and the image tools appear.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(picked, activity.imageUri);
        assertEquals(View.VISIBLE, activity.imageMenu.getVisibility());
        assertEquals(View.VISIBLE, activity.cropButton.getVisibility());
        assertEquals(View.VISIBLE, activity.cropImageView.getVisibility());

        // A second pick that is cancelled must keep the earlier image.
        activity.galleryButton.performClick();
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_CANCELED, null);
        assertEquals(picked, activity.imageUri);
    }

    @Test
    public void cameraPhotoIsWrittenAsJpegInExternalCache() throws Exception {
        MainActivity activity = start();
        activity.cameraButton.performClick();
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera is asked with request code 2, under which receiveResult returns the photo.
        assertEquals(2, camera.requestCode);

        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // A camera called without an output file returns a small bitmap in the data extra; the
        // test supplies a 40 by 30 one.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        File file = new File(activity.imageUri.getPath());
        assertEquals(activity.getExternalCacheDir(), file.getParentFile());
        // Keeps the first two bytes, since a JPEG file starts with FF D8. Java bytes are signed,
        // so each is masked: (byte) 0xFF is -1, and -1 & 0xff gives 255.
        byte[] start = Arrays.copyOf(java.nio.file.Files.readAllBytes(file.toPath()), 2);
        // Comparing strings makes a failure report "other" instead of a bare false.
        assertEquals("JPEG", (start[0] & 0xff) == 0xFF && (start[1] & 0xff) == 0xD8 ? "JPEG" : "other");
        assertEquals(View.VISIBLE, activity.imageMenu.getVisibility());
    }

    @Test
    public void sharedImageIsShownAndSearched() {
        Uri shared = Uri.parse("content://media/external/images/7");
        // Starting from a share intent that carries an image stream must load that image without
        // any picker.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, shared)).setup().get();
        assertEquals(shared, activity.imageUri);
        assertEquals(View.VISIBLE, activity.imageMenu.getVisibility());

        activity.searchButton.performClick();
        // The search button opens the results screen and passes the image uri as a string extra.
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals(shared.toString(), search.getStringExtra("uri"));
        assertEquals("", search.getStringExtra("source"));
    }

    @Test
    public void voiceQuerySearchesFirstMatchOrToasts() {
        MainActivity activity = start();
        activity.voiceButton.performClick();
        ShadowActivity.IntentForResult voice = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, voice.intent.getAction());
        assertEquals(1111, voice.requestCode);

        shadowOf(activity).receiveResult(voice.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("red cat", "bed cat"))));
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("red cat", search.getStringExtra("textOrUrl"));
        assertEquals("text", search.getStringExtra("source"));

        shadowOf(activity).receiveResult(voice.intent, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>()));
        // getTextOfLatestToast reads only the newest toast, so each message is checked right after
        // the result that raised it.
        assertEquals("Nothing speaked", ShadowToast.getTextOfLatestToast());
        shadowOf(activity).receiveResult(voice.intent, Activity.RESULT_CANCELED, null);
        assertEquals("Try Again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cropClearAndUrlButtonsChangeViewsAndImage() {
        Uri shared = Uri.parse("content://media/external/images/7");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_SEND)
                .setType("image/png").putExtra(Intent.EXTRA_STREAM, shared)).setup().get();
        activity.cropButton.performClick();
        assertEquals(View.GONE, activity.cropImageView.getVisibility());
        assertEquals(View.GONE, activity.imageMenu.getVisibility());

        activity.clearButton.performClick();
        assertEquals(View.VISIBLE, activity.cropImageView.getVisibility());
        assertEquals(View.GONE, activity.cropButton.getVisibility());
        assertEquals(shared, activity.imageUri);

        // The URL button swaps in an image bundled with the app, addressed through the
        // android.resource scheme by package, type and name.
        activity.urlButton.performClick();
        assertEquals(Uri.parse("android.resource://com.lanlavik.imagesearch/drawable/backgroundpic"), activity.imageUri);
        assertEquals(View.VISIBLE, activity.cropImageView.getVisibility());
    }

    @Test
    public void shareButtonAndMenuOpenChooserWithAppLink() {
        MainActivity activity = start();
        activity.shareButton.performClick();
        // getNextStartedActivity removes each intent it returns, so the second check sees only the
        // menu's share.
        assertSharesAppLink(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity).clickMenuItem(R.id.share_item);
        assertSharesAppLink(shadowOf(activity).getNextStartedActivity());
    }

    private static void assertSharesAppLink(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // A chooser carries the share it wraps in EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", share.getType());
        // Only the store-link prefix is checked, not the package id after it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void menuAsksToWatchAdAndOpensSettings() {
        MainActivity activity = start();
        // The watch-ad item raises a Yes/No dialog, found as the newest dialog Robolectric
        // recorded.
        shadowOf(activity).clickMenuItem(R.id.watch_ad);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Yes", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("No", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        // The title is read from appcompat's alertTitle view inside the dialog.
        assertEquals("Watch Ad?", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        shadowOf(activity).clickMenuItem(R.id.action_setting);
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void describe(View view, String indent, StringBuilder out) {
        // Views without an id get no id part; the others show their resource entry name, as in
        // #main_root.
        String id = view.getId() == View.NO_ID ? "" : " #" + view.getResources().getResourceEntryName(view.getId());
        // Floating buttons show their label text, text views show their text, and other views show
        // nothing.
        String label = view instanceof com.github.clans.fab.FloatingActionButton
                ? " \"" + ((com.github.clans.fab.FloatingActionButton) view).getLabelText() + "\""
                : view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        out.append(indent).append(view.getClass().getSimpleName()).append(id).append(label)
                .append(view.getVisibility() == View.VISIBLE ? "" : " (hidden)").append('\n');
        // Goes two spaces deeper per level but stops at the cropper, whose inner views are not
        // listed.
        if (view instanceof ViewGroup && !(view instanceof com.canhub.cropper.CropImageView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), indent + "  ", out);
            }
        }
    }
}
