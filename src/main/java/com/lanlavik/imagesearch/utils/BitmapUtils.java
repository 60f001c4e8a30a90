/*
 * Decodes images from content or file URIs at a size reduced to fit the display, applies flips and
 * rotations, and writes bitmaps as JPEG files into the app cache directory. Decoding takes two
 * passes. A bounds-only decode through a file descriptor fills outWidth and outHeight and picks a
 * power-of-two inSampleSize. A second decode from an input stream then produces the pixels.
 * prepareImageForCrop chains decodeImage, a flip and rotate matrix, and saveImage under a fixed
 * cache name, then returns that file's URI. Decode and write failures are caught and come back as
 * null or false rather than as exceptions.
 */
package com.lanlavik.imagesearch.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.exifinterface.media.ExifInterface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

public class BitmapUtils {

    /**
     * Fixed cache file name: writes open with append set to false, so each save under this name
     * replaces the previous file.
     */
    private static final String DEFAULT_FILE_NAME = "image.jpg";

    /**
     * Returns null when the stream cannot be opened or decoded; the sample size comes from the
     * bounds pass in setBitmapOptions.
     */
    public static Bitmap downsizeImage(Context context, Uri uri) {

        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();
        BitmapFactory.Options options = new BitmapFactory.Options();

        // This leaves inJustDecodeBounds true, so it has to be cleared before the pixel decode
        // below. If the bounds pass throws, inSampleSize keeps its default, and BitmapFactory
        // treats that as no subsampling.
        setBitmapOptions(context, uri, displaymetrics, options);

        try {
            options.inJustDecodeBounds = false;
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(inputStream, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap downsizeImage(Context context, File file) {
        Uri uri = Uri.fromFile(file);
        return (uri != null ? downsizeImage(context, uri) : null);
    }

    private static void setBitmapOptions(Context context, Uri uri, DisplayMetrics displaymetrics, BitmapFactory.Options options) {
        options.inJustDecodeBounds = true;   // the bitmap is not decoded into memory, only its bounds are computed

        ContentResolver contentResolver = context.getContentResolver();

        try {
            ParcelFileDescriptor parcelFileDescriptor = contentResolver.openFileDescriptor(uri, "r");
            if (parcelFileDescriptor != null) {
                BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, options);
                parcelFileDescriptor.close();
            }

            // Example with a 1080x1920 display: a 4000x3000 image has outHeight 3000 > 1920, so
            // the else branch runs; heightRatio is 1500, and 1500/2 = 750 is not above 1920, so
            // the scale stays 2 and the decode is about 2000x1500.
            if (options.outHeight <= displaymetrics.heightPixels &&
                    options.outWidth <= displaymetrics.widthPixels) {
                options.inSampleSize = 1;
            } else {
                int scale = 2;
                int heightRatio = options.outHeight / 2;
                int widthRatio = options.outWidth / 2;

                // Both ratios are already halved, so this compares dimension/(2*scale) with the
                // display and stops doubling as soon as either side fits. An 8000x8000 image
                // reaches scale 4: at scale 2, 4000/2 = 2000 still exceeds both 1920 and 1080.
                while (heightRatio / scale > displaymetrics.heightPixels && widthRatio / scale > displaymetrics.widthPixels) {
                    scale *= 2;
                }

                options.inSampleSize = scale;
            }

        } catch (Exception e) {

        }

    }

    /**
     * Fills outWidth and outHeight in options as a side effect, and getInSampleSize reads them
     * afterwards; it returns false when the descriptor is null or anything throws.
     */
    private static boolean isBitmapBig(Context context, Uri imageUri, BitmapFactory.Options options) {

        DisplayMetrics displaymetrics = context.getResources().getDisplayMetrics();

        // A locally created instance would hide the bounds from the caller; getInSampleSize always
        // passes its own options.
        if (options == null) options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            ParcelFileDescriptor parcelFileDescriptor = context.getContentResolver().openFileDescriptor(imageUri, "r");
            if (parcelFileDescriptor == null) return false;

            BitmapFactory.decodeFileDescriptor(parcelFileDescriptor.getFileDescriptor(), null, options);
            parcelFileDescriptor.close();

            // Big means either side exceeds the display, the same test that sends setBitmapOptions
            // into its scaling branch.
            return (options.outHeight > displaymetrics.heightPixels
                    || options.outWidth > displaymetrics.widthPixels);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Follows the same two-pass pattern as downsizeImage, but the sample size comes from
     * isBitmapBig through getInSampleSize.
     */
    private static Bitmap decodeImage(Context context, Uri uri, DisplayMetrics displaymetrics) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = getInSampleSize(context, displaymetrics, uri, options);

        try {
            // The bounds pass left this flag true; without resetting it, decodeStream would return
            // no pixels.
            options.inJustDecodeBounds = false;
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(inputStream, null, options);
            }
        } catch (Exception e) {
            return null;
        }

    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degree) {
        // Java's % keeps the sign, so 450 becomes 90, -90 stays -90, and 360 becomes 0, which
        // returns the same bitmap instance without creating a copy.
        degree = degree % 360.0f;

        if (degree == 0.0f) return bitmap;

        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
    }

    /**
     * Decodes at full resolution through MediaStore with no subsampling, and returns null on any
     * exception.
     */
    private static Bitmap getBitmapFromUri(Context context, Uri uri) {

        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(
                    context.getContentResolver(), uri);
        } catch (Exception e) {
        }

        return bitmap;
    }

    /**
     * Saves under a random UUID cache name; returns null when the bitmap is null or the write
     * fails.
     */
    public static Uri getUriFromBitmap(Context context, Bitmap bitmap) {
        File file = getImageFileFromBitmap(context, bitmap);
        return (file != null ? Uri.fromFile(file) : null);
    }

    public static String getImageFileName(Context context, Uri uri) {
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        // With no cursor it falls back to the last path segment, for example image.jpg for a file
        // URI ending in /cache/image.jpg; otherwise it reads DISPLAY_NAME from the first row.
        if (cursor == null) {
            return uri.getLastPathSegment();
        }
        int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        cursor.moveToFirst();
        String fileName = cursor.getString(nameIndex);
        cursor.close();
        return fileName;
    }

    public static File getImageFileFromBitmap(Context context, String fileName, Bitmap bitmap) {

        if (bitmap == null) return null;

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JPEG at quality 50 is encoded fully in memory before the file is opened.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
        byte[] bitmapData = bytes.toByteArray();

        // A file with the same name in the cache directory is overwritten.
        File file = new File(context.getCacheDir(), fileName);

        try {
            FileOutputStream fos = new FileOutputStream(file, false);
            fos.write(bitmapData);
            fos.flush();
            fos.close();

            return file;
        } catch (Exception e) {

        }

        return null;

    }

    @Nullable
    private static File getImageFileFromBitmap(Context context, Bitmap bitmap) {
        // A random name gives each call its own cache file, unlike the fixed-name overloads.
        return getImageFileFromBitmap(context, UUID.randomUUID() + ".jpg", bitmap);
    }

    private static File getImageFileFromUri(Context context, String fileName, Uri uri) {
        // The full-resolution decode from getBitmapFromUri feeds the write; a null bitmap there
        // yields a null file.
        Bitmap bitmap = getBitmapFromUri(context, uri);
        return getImageFileFromBitmap(context, fileName, bitmap);
    }

    public static File getImageFileFromUri(Context context, Uri uri) {
        // Every call writes to image.jpg in the cache, replacing the previous result.
        return getImageFileFromUri(context, DEFAULT_FILE_NAME, uri);
    }

    private static String getRealPathFromURI(Context context, Uri contentUri) {
        String path;

        Cursor cursor = context.getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            path = contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int index = cursor.getColumnIndex("_data");
            path = cursor.getString(index);
            cursor.close();
        }

        return path;
    }

    @Nullable
    private static Bitmap getScaledImage(Bitmap bitmap, int screenWidth, int screenHeight) {

        if (screenWidth <= 0 || screenHeight <= 0) {
            return bitmap;
        }

        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        float widthScaleFactor = (float) bitmapWidth / screenWidth;
        float heightScaleFactor = (float) bitmapHeight / screenHeight;

        float scale = Math.max(widthScaleFactor, heightScaleFactor);
        Log.d("IMAGESEARCH", "Bitmap Width: " + bitmapWidth);
        Log.d("IMAGESEARCH", "Bitmap Height: " + bitmapHeight);
        Log.d("IMAGESEARCH", "Screen Width: " + screenWidth);
        Log.d("IMAGESEARCH", "Screen Height: " + screenHeight);
        Log.d("IMAGESEARCH", "Scale: " + scale);

        if (scale > 1) {
            bitmapHeight = (int) (bitmapHeight / scale);
            bitmapWidth = (int) (bitmapWidth / scale);
            return Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, false);
        }

        return bitmap;
    }

    private static int getInSampleSize(Context context, DisplayMetrics displaymetrics, Uri uri, BitmapFactory.Options options) {
        // Relies on isBitmapBig having filled outHeight and outWidth in the same options object,
        // then doubles the scale exactly as setBitmapOptions does.
        if (isBitmapBig(context, uri, options)) {
            int scale = 2;
            int heightRatio = options.outHeight / 2;
            int widthRatio = options.outWidth / 2;

            while (heightRatio / scale > displaymetrics.heightPixels && widthRatio / scale > displaymetrics.widthPixels) {
                scale *= 2;
            }

            return scale;
        } else {
            return 1;
        }
    }

    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            int scale = 2;
            int heightRatio = height / 2;
            int widthRatio = width / 2;

            while ((heightRatio / scale) > reqHeight && (widthRatio / scale) > reqWidth) {
                scale *= 2;
            }

            inSampleSize = scale;
        }

        Log.d("BitmapUtils", "scale: " + inSampleSize);
        return inSampleSize;
    }

    @Nullable
    private static Bitmap prepareImageForSearch(Context context, Uri uri, DisplayMetrics displaymetrics, float rotateAngle, float flipH, float flipV) {

        // Flip arguments act as flags after reduction modulo 360: flipH of 180 flips, while 360
        // becomes 0 and does not.
        rotateAngle = rotateAngle % 360.0f;
        flipH = flipH % 360.0f;
        flipV = flipV % 360.0f;

        Bitmap bitmap = decodeImage(context.getApplicationContext(), uri, displaymetrics);
        Matrix matrix = new Matrix();

        // Flipping both axes equals a 180-degree turn; since postRotate follows postScale, the
        // flip is applied before the rotation.
        if (flipH != 0.0f && flipV != 0.0f) {
            matrix.postScale(-1, -1);
        } else if (flipH != 0.0f) {
            matrix.postScale(-1, 1);
        } else if (flipV != 0.0f) {
            matrix.postScale(1, -1);
        }

        if (rotateAngle != 0.0f) {
            matrix.postRotate(rotateAngle);
        }

        // Null when decodeImage failed; otherwise a new bitmap with the matrix applied.
        return (bitmap != null ? Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false) : null);
    }

    public static Uri prepareImageForCrop(Context context, Uri uri, DisplayMetrics displaymetrics, float rotateAngle, float flipH, float flipV) {

        rotateAngle = rotateAngle % 360.0f;
        flipH = flipH % 360.0f;
        flipV = flipV % 360.0f;

        // With nothing to change, the original URI is returned and no decode or file write
        // happens.
        if (rotateAngle == 0.0f && flipH == 0.0f && flipV == 0.0f) return uri;

        Bitmap bitmap = prepareImageForSearch(context, uri, displaymetrics, rotateAngle, flipH, flipV);
        if (bitmap == null) return null;
        BitmapUtils.saveImage(context, bitmap, "crop.jpg");
        // Points at the same cache path saveImage wrote, crop.jpg, which each call overwrites.
        return Uri.fromFile(new File(context.getCacheDir(), "crop.jpg"));

    }

    public static boolean saveImage(Context context, Bitmap bitmap) {
        return saveImage(context, bitmap, DEFAULT_FILE_NAME);
    }

    /**
     * Writes JPEG at quality 50 to the cache directory; returns true after close and false if any
     * step throws.
     */
    private static boolean saveImage(Context context, Bitmap bitmap, String fileName) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, bytes);
        byte[] bitmapData = bytes.toByteArray();

        File file = new File(context.getCacheDir(), fileName);

        try {
            FileOutputStream fos = new FileOutputStream(file, false);
            fos.write(bitmapData);
            fos.flush();
            fos.close();

            return true;
        } catch (Exception e) {

        }

        return false;

    }

    public static Uri savePhoto(Context context, Bitmap bitmap, String fileName) {

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Quality 100 here, unlike the quality-50 cache saves above.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        byte[] bitmapData = bytes.toByteArray();

        File tempFolder = new File(context.getCacheDir(), "camera");
        File file = new File(tempFolder, fileName);

        boolean success = true;

        if (!file.exists()) {
            // isDirectory short-circuits, so mkdirs runs only when the camera folder is missing;
            // if the file already exists, its folder exists too.
            success = tempFolder.isDirectory() || tempFolder.mkdirs();
        }

        if (success) {
            try {
                FileOutputStream fos = new FileOutputStream(file, false);
                fos.write(bitmapData);
                fos.flush();
                fos.close();
            } catch (IOException ex) {
                Log.e("IMAGESEARCH", ex.getMessage());
                // An IOException during the write yields null instead of a URI.
                return null;
            }
        }

        return Uri.fromFile(file);
    }

    public static int getImageOrientation(Uri uri) {

        int rotation = ExifInterface.ORIENTATION_NORMAL;

        try {
            // Uses uri.getPath(), so this reads a file-system path; a failure leaves rotation at
            // normal, which maps to 0.
            ExifInterface exifInterface = new ExifInterface(uri.getPath());
            rotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (Exception e) {
            e.printStackTrace();
        }

        switch (rotation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return  90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return  180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return  270;
            case ExifInterface.ORIENTATION_NORMAL:
            // Orientations other than the three plain rotations, including mirrored ones, map to 0
            // degrees.
            default:
                return 0;
        }

    }

}
