/*
 * Home screen that loads an image from the gallery, the camera or another app's share, shows it in
 * a crop view, and sends it or a spoken query to SearchActivity. Each image source ends the same
 * way: imageUri is set and the image menu, crop button and crop view are shown, mostly followed by
 * an interstitial ad. imageUri is the shared state that the search button reads, so a search
 * expects an image to have been loaded first. onCreate applies the saved language, builds a
 * Firebase storage reference for the configured bucket, wires the buttons and registers the
 * gallery launcher. Camera and voice results come back through onActivityResult under request
 * codes 2 and 1111.
 */
package com.lanlavik.imagesearch.Activities;

import ads.AdsManager;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.canhub.cropper.CropImageView;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.lanlavik.imagesearch.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    public static final int NONE = 0;
    /**
     * Bound in onCreate from the activity_main layout; the image menu and crop button are shown
     * only while an image is loaded.
     */
    public FloatingActionButton searchButton , voiceButton , cameraButton , galleryButton , textButton , urlButton , clearButton , shareButton , cropButton;
    public FloatingActionMenu speedDialMenu, imageMenu;
    public CropImageView cropImageView;
    public StorageReference storageReference;
    /**
     * The image currently loaded, set by the picker, the camera, a share intent or the url button;
     * the search button sends its string form to SearchActivity.
     */
    public Uri imageUri;
    /**
     * Configured in onCreate with a title and message; tapping outside it does not dismiss it.
     */
    public ProgressDialog uploadDialog ;
    /**
     * Registered near the end of onCreate, after the gallery button's listener is set, which is
     * fine because the listener only reads it when clicked.
     */
    public ActivityResultLauncher<String> pickerLauncher;


    /**
     * Code 1 takes a content uri from data, code 2 a camera thumbnail, and code 1111 a speech
     * transcript; the first two also require RESULT_OK, while the voice branch checks data and its
     * extras instead.
     */
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK) {

            // Kept for the search button as well as loaded into the crop view below.
            imageUri = data.getData();
            imageMenu.setVisibility(View.VISIBLE);
            cropButton.setVisibility(View.VISIBLE);
            cropImageView.setVisibility(View.VISIBLE);
            cropImageView.setImageUriAsync(data.getData());
            AdsManager.getInstance(this).showInterstitial(this);

        }

        if (requestCode == 2 && resultCode == RESULT_OK) {

            // ACTION_IMAGE_CAPTURE launched without an output uri returns only a small thumbnail
            // bitmap in the "data" extra, so that thumbnail is what gets shown and saved.
            Bitmap photo=(Bitmap) data.getExtras().get("data");
            cropImageView.setImageBitmap(photo);
            imageMenu.setVisibility(View.VISIBLE);
            cropButton.setVisibility(View.VISIBLE);
            cropImageView.setVisibility(View.VISIBLE);
            File photoPath = null;

            // The bitmap has no uri, so it is written to a temp jpg in the external cache; if
            // getExternalCacheDir returns null, createTempFile falls back to the default temp
            // directory.
            File dir= this.getExternalCacheDir();
            try {
                photoPath = File.createTempFile("title",".jpg",dir);
            } catch (IOException e) {
                Toast.makeText(MainActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
                // Without a file there is no uri to search with, so the thumbnail stays on screen
                // but imageUri keeps its previous value.
                return;
            }

            ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
            // Quality 100 keeps the JPEG as close to the bitmap as the format allows; the whole
            // image is buffered in memory before it is written.
            photo.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byte[] bytes=byteArrayOutputStream.toByteArray();

            // try-with-resources closes the stream; a failed write only shows a toast, and
            // imageUri is still set to the temp file below.
            try (FileOutputStream fileOutputStream = new FileOutputStream(photoPath)) {
                fileOutputStream.write(bytes);
                fileOutputStream.flush();

            } catch (FileNotFoundException e) {
                Toast.makeText(MainActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
            } catch (IOException e) {
                Toast.makeText(MainActivity.this,e.getMessage(),Toast.LENGTH_SHORT).show();
            }
            // Reloading from the file replaces the bitmap set above with the saved copy, so what
            // is shown matches what will be searched.
            imageUri = Uri.fromFile(photoPath);
            cropImageView.setImageUriAsync(imageUri);
            AdsManager.getInstance(this).showInterstitial(this);

        }

        // voice recognition result
        if (requestCode == 1111){

            // A cancelled recognizer normally returns no data, which ends in the Try Again toast.
            if ((data != null) && (data.getExtras() != null)) {
                ArrayList<String> matches = data.getExtras().getStringArrayList(
                        RecognizerIntent.EXTRA_RESULTS
                );
                // Matches are ordered by recognizer confidence, so the first one is the best guess
                // and becomes the query with source "text".
                if (matches.size() != 0) {

                    startActivity(new Intent(this, SearchActivity.class)
                            .putExtra("textOrUrl", matches.get(0))
                            .putExtra("source", "text")
                            .putExtra("uri", "UriImage.toString()")
                    );
                }else{
                    Toast.makeText( this, "Nothing speaked" , Toast.LENGTH_SHORT).show();
                }
            }else{
                Toast.makeText( this, "Try Again" , Toast.LENGTH_SHORT).show();
            }


        }

    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final View rootView = findViewById(R.id.main_root);

        // Pads the root by the system bar insets so content is not drawn under the bars once the
        // window is set to not fit them.
        ViewCompat.setOnApplyWindowInsetsListener(rootView, (v, insets) -> {
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(bars.left, bars.top, bars.right, bars.bottom);
            return insets;
        });

        String lang;
        SharedPreferences sharedPreferences;
        sharedPreferences = getSharedPreferences("Language", Context.MODE_PRIVATE);
        // An empty default means no language has been saved yet; SettingActivity writes this key.
        lang = sharedPreferences.getString("My_Lang", "");
        // With no saved language the device's locale stays.
        Locale locale = lang.isEmpty() ? Locale.getDefault() : new Locale(lang);
        Locale.setDefault(locale);
        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        // Applied to this activity's resources, so strings loaded afterwards, such as the options
        // menu titles, use the chosen locale.
        resources.updateConfiguration(config, resources.getDisplayMetrics());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setDecorFitsSystemWindows(false);
        }

        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        uploadDialog =  new ProgressDialog( this );
        uploadDialog.setTitle("Uploading....");
        uploadDialog.setMessage("Please wait .....!!");
        uploadDialog.setCanceledOnTouchOutside(false);

        final RelativeLayout layout = findViewById(R.id.main_root) ;

        layout.setOnClickListener(v -> {
        });

        cameraButton = findViewById(R.id.camera_button);
        voiceButton = findViewById(R.id.voice_button);
        galleryButton = findViewById(R.id.gallery_button);
        searchButton = findViewById(R.id.search_button);
        shareButton = findViewById(R.id.share_button);
        textButton = findViewById(R.id.text_button);
        clearButton = findViewById(R.id.clear_button);
        urlButton = findViewById(R.id.url_button);
        cropButton = findViewById(R.id.crop_button);



        speedDialMenu = findViewById(R.id.fab_menu);
        imageMenu = findViewById(R.id.image_fab_menu);
        cropImageView = findViewById(R.id.cropImageView);



        // A share from another app with an image MIME type preloads that image the same way a
        // gallery pick does, but without an ad; other types are ignored.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if (type.startsWith("image/")) {
                Uri sharedImage = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (sharedImage != null) {
                    cropImageView.setImageUriAsync(sharedImage);
                    cropButton.setVisibility(View.VISIBLE);
                    imageMenu.setVisibility(View.VISIBLE);
                    imageUri = sharedImage;
                }
            }
        }

        // Create a storage reference from our app
        FirebaseApp firebaseApp = FirebaseApp.getInstance();
        // The bucket comes from the default FirebaseApp's options; FirebaseApp.getInstance throws
        // if Firebase has not been initialized.
        FirebaseOptions options= firebaseApp.getOptions();
        String url=options.getStorageBucket();
        FirebaseStorage firebaseStorage;
        if (url==null){
            firebaseStorage= FirebaseStorage.getInstance(firebaseApp, null);
        }else {
            try {
                firebaseStorage= FirebaseStorage.getInstance(firebaseApp, FirebaseStorage.parseBucketUri("gs://".concat(options.getStorageBucket())));
            } catch (UnsupportedEncodingException e) {
                Log.e("FirebaseStorage", "Unable to parse bucket:".concat(url), e);
                throw new IllegalArgumentException("The storage Uri could not be parsed.");
            }
        }
        // Whichever instance was chosen must report a bucket name, or onCreate stops with an
        // IllegalStateException.
        String bucket=firebaseStorage.getBucketName();
        if (TextUtils.isEmpty(bucket)) {
            throw new IllegalStateException("FirebaseApp was not initialized with a bucket name.");
        }else {
            Uri bucketUri = new Uri.Builder()
                    .scheme("gs")
                    .authority(bucket)
                    .path("/")
                    .build();
            Preconditions.checkNotNull(bucketUri, "uri must not be null");
            Preconditions.checkArgument(
                    TextUtils.isEmpty(bucket) || bucketUri.getAuthority().equalsIgnoreCase(bucket),
                    "The supplied bucketname does not match the storage bucket of the current instance.");
            storageReference= new StorageReference(bucketUri, firebaseStorage);
        }

        // Hides the crop view, crop button and image menu; imageUri keeps its value.
        cropButton.setOnClickListener(view -> {
            cropButton.setVisibility(View.GONE);
            cropImageView.setVisibility(View.GONE);
            imageMenu.setVisibility(View.GONE);

        });

        // Calls toString on imageUri, which one of the image sources must have set; source and
        // textOrUrl are sent empty for an image search.
        searchButton .setOnClickListener(v -> {
            startActivity(new Intent(MainActivity.this, SearchActivity.class)
                    .putExtra("textOrUrl", "")
                    .putExtra("source", "")
                    .putExtra("uri", imageUri.toString())
            );
        });

        galleryButton.setOnClickListener(view -> {

            pickerLauncher.launch("*/*");

        });

        voiceButton.setOnClickListener(v -> {
            Intent intent1 = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent1.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // The transcript comes back to onActivityResult under request code 1111.
            startActivityForResult(intent1, 1111);
        });


        cameraButton.setOnClickListener(view -> {

            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Launched without EXTRA_OUTPUT, so the result carries a thumbnail bitmap handled
            // under request code 2.
            startActivityForResult(takePictureIntent, 2);

        });

        shareButton.setOnClickListener(view -> {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            // From Jelly Bean on, the chooser task gets NO_HISTORY, and older versions get
            // CLEAR_WHEN_TASK_RESET; both also get NEW_TASK.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET |Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Title Of The Post");
            String sAux = "\nLet me recommend you this application\n\n";
            sAux = sAux + "https://play.google.com/store/apps/details?id=com.example.imagesearch \n\n";
            i.putExtra(Intent.EXTRA_TEXT,sAux);
            startActivity(Intent.createChooser(i, "Share link!"));
        });

        textButton.setOnClickListener(view -> {
        });

        clearButton.setOnClickListener(view -> {

            // Shows the bundled background drawable in place of the image; unlike the url button,
            // this leaves imageUri as it was.
            cropImageView.setImageUriAsync(Uri.parse("android.resource://com.lanlavik.imagesearch/drawable/backgroundpic"));

            cropButton.setVisibility(View.GONE);
            imageMenu.setVisibility(View.GONE);
            cropImageView.setVisibility(View.VISIBLE);

        });

// Register the ActivityResultLauncher for picking an image from the device

        pickerLauncher = registerForActivityResult(new ActivityResultContracts.GetContent(), (Uri uri) -> {
            // A cancelled picker gives no uri, and the last image stays.
            if (uri == null) return;
            // Same display steps as a camera or share result, followed by an interstitial.
            imageUri = uri ;
            imageMenu.setVisibility(View.VISIBLE);
            cropButton.setVisibility(View.VISIBLE);
            cropImageView.setVisibility(View.VISIBLE);
            cropImageView.setImageUriAsync(imageUri);
            AdsManager.getInstance(MainActivity.this).showInterstitial(MainActivity.this);
        });


        urlButton.setOnClickListener(v -> {

            // Points imageUri at the bundled background drawable, so a later search sends that
            // resource uri while the image menu and crop button stay hidden.
            imageUri = Uri.parse("android.resource://com.lanlavik.imagesearch/drawable/backgroundpic");
            cropButton.setVisibility(View.GONE);
            imageMenu.setVisibility(View.GONE);
            cropImageView.setVisibility(View.VISIBLE);
            cropImageView.setImageUriAsync(Uri.parse("android.resource://com.lanlavik.imagesearch/drawable/backgroundpic"));
            AdsManager.getInstance(MainActivity.this).showInterstitial(MainActivity.this);

        });

    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_menu, menu);
        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        if (item.getItemId() == R.id.action_setting) {
            startActivity(new Intent(getApplicationContext(), SettingActivity.class));
            return true;
        }

        // Unlike the share button, this adds only CLEAR_WHEN_TASK_RESET and shares the bare store
        // link; with no early return it goes on to super.
        if (item.getItemId() == R.id.share_item) {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/plain");
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            i.putExtra(android.content.Intent.EXTRA_SUBJECT, "Title Of The Post");

            String sAux = "https://play.google.com/store/apps/details?id=com.example.imagesearch";
            i.putExtra(Intent.EXTRA_TEXT,sAux);
            startActivity(Intent.createChooser(i, "Share link!"));
        }

        if (item.getItemId() == R.id.watch_ad) {
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
            builder.setTitle("Watch Ad?");
            builder.setMessage("Do you want to watch a rewarded ad to get three hours of ad free experience?");
            builder.setPositiveButton("Yes", (di, i) -> {
            });
            builder.setNegativeButton("No", (di, i) -> {
            });
            // Back or an outside tap also dismisses the dialog.
            builder.setCancelable(true);
            builder.create().show();

        }

        // Share and ad items reach this line too, as only the settings branch returns early.
        return super.onOptionsItemSelected(item);
    }

}
