/*
 * Tests BitmapUtils' downsizing, rotation, EXIF orientation reading and writing of cache files,
 * all on real JPEG files. NATIVE graphics mode makes Robolectric encode and decode actual pixels,
 * so widths and heights read back from files are real. Sources are written to the cache directory
 * by jpeg(), and each result is checked by decoding the file a method returns.
 */
package com.lanlavik.imagesearch.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import androidx.exifinterface.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private Uri jpeg(String name, int width, int height) throws Exception {
        File file = new File(context.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /**
     * Reads the file behind a file uri; it is only given uris made by Uri.fromFile or file paths
     * returned by BitmapUtils.
     */
    private static Bitmap decode(Uri uri) {
        return BitmapFactory.decodeFile(uri.getPath());
    }

    @Test
    public void downsizeImageSubsamplesWhatExceedsTheScreen() throws Exception {
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        // An image exactly the size of the screen is decoded at full width.
        Bitmap small = BitmapUtils.downsizeImage(context, jpeg("small.jpg", screen.widthPixels, screen.heightPixels));
        assertEquals(screen.widthPixels, small.getWidth());

        // An image eight times the screen in each direction comes back at twice the screen width,
        // a reduction by 4; on a 320-pixel-wide screen, 2560 wide decodes at 640. This call uses
        // the File overload.
        Uri big = jpeg("big.jpg", screen.widthPixels * 8, screen.heightPixels * 8);
        assertEquals(screen.widthPixels * 2, BitmapUtils.downsizeImage(context, new File(big.getPath())).getWidth());
        // A file that doesn't exist gives null instead of throwing.
        assertEquals(null, BitmapUtils.downsizeImage(context, Uri.fromFile(new File("/no/such.jpg"))));
    }

    @Test
    public void rotateBitmapTurnsByTheAngleWithinOneTurn() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // 720 is two whole turns, so the very same bitmap object comes back; 450 reduces to 90, so
        // 40x30 becomes 30x40.
        assertSame(bitmap, BitmapUtils.rotateBitmap(bitmap, 720));
        Bitmap turned = BitmapUtils.rotateBitmap(bitmap, 450);
        assertEquals(30, turned.getWidth());
        assertEquals(40, turned.getHeight());
    }

    @Test
    public void bitmapsAndImagesAreWrittenToCacheFiles() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // The bitmap is written straight into the cache directory and decodes back at its width of
        // 40.
        Uri fromBitmap = BitmapUtils.getUriFromBitmap(context, bitmap);
        assertEquals(context.getCacheDir(), new File(fromBitmap.getPath()).getParentFile());
        assertEquals(40, decode(fromBitmap).getWidth());

        Uri source = jpeg("source.jpg", 50, 20);
        assertEquals("source.jpg", BitmapUtils.getImageFileName(context, source));
        // The copy always goes to cache/image.jpg, the same file saveImage writes next, so after
        // saving the file decodes at the bitmap's 40 pixels instead of the source's 50.
        File copy = BitmapUtils.getImageFileFromUri(context, source);
        assertEquals(new File(context.getCacheDir(), "image.jpg"), copy);
        assertTrue(copy.length() > 0);

        assertTrue(BitmapUtils.saveImage(context, bitmap));
        assertEquals(40, BitmapFactory.decodeFile(copy.getPath()).getWidth());

        // Photos go to a camera folder under the cache, each under its own name, and saving the
        // second leaves the first readable.
        Uri first = BitmapUtils.savePhoto(context, bitmap, "one.jpg");
        Uri second = BitmapUtils.savePhoto(context, bitmap, "two.jpg");
        assertEquals(new File(context.getCacheDir(), "camera/two.jpg").getPath(), second.getPath());
        assertEquals(40, decode(first).getWidth());
        assertEquals(40, decode(second).getWidth());
    }

    @Test
    public void prepareImageForCropTurnsAndFlipsIntoCropFile() throws Exception {
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        Uri source = jpeg("crop-source.jpg", 60, 20);
        // With the arguments 360, 0 and 720 there is nothing to do, so the source uri itself comes
        // back; 90, 1 and 0 write cache/crop.jpg with the sides swapped, turning 60x20 into 20x60.
        assertSame(source, BitmapUtils.prepareImageForCrop(context, source, screen, 360, 0, 720));
        Uri turned = BitmapUtils.prepareImageForCrop(context, source, screen, 90, 1, 0);
        assertEquals(new File(context.getCacheDir(), "crop.jpg").getPath(), turned.getPath());
        assertEquals(20, decode(turned).getWidth());
        assertEquals(60, decode(turned).getHeight());
        // A source that can't be read gives null.
        assertEquals(null, BitmapUtils.prepareImageForCrop(context, Uri.fromFile(new File("/no/such.jpg")), screen, 90, 0, 0));
    }

    @Test
    public void imageOrientationReadsExifRotation() throws Exception {
        Uri photo = jpeg("turned.jpg", 20, 10);
        // The EXIF orientation is written into the file, and ROTATE_270 is read back as 270
        // degrees; a JPEG without the tag and a missing file both read as 0.
        ExifInterface exif = new ExifInterface(photo.getPath());
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_270));
        exif.saveAttributes();
        assertEquals(270, BitmapUtils.getImageOrientation(photo));
        assertEquals(0, BitmapUtils.getImageOrientation(jpeg("plain.jpg", 20, 10)));
        assertEquals(0, BitmapUtils.getImageOrientation(Uri.fromFile(new File("/no/such.jpg"))));
    }
}
