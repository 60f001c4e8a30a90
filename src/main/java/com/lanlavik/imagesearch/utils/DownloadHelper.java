/*
 * Queues image downloads with Android's DownloadManager and posts a notification when a download
 * finishes. download saves to the public Downloads directory with media scanning and a completion
 * notification. downloadInternal saves to the app-specific external files directory with no
 * notification, through the DownloadManager held in a static field on BrowseActivity. Both return
 * the enqueue id, or -1 when the URI is null.
 */
package com.lanlavik.imagesearch.utils;

import android.app.DownloadManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.lanlavik.imagesearch.BrowseActivity;

public class DownloadHelper {

    public static long download(DownloadManager downloadManager, Uri imageUri, String fileName) {
        if (imageUri != null) {
            Log.d("IMAGESEARCH", "imageUri: " + imageUri);
            DownloadManager.Request request = new DownloadManager.Request(imageUri);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
            request.allowScanningByMediaScanner();
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(true);
            // The wildcard MIME type leaves the content type undeclared for the download record.
            request.setMimeType("*/*");
            return downloadManager.enqueue(request);
        }
        return -1;
    }

    public static long downloadInternal(Context context, Uri imageUri, String fileName) {
        if (imageUri != null) {
            DownloadManager.Request request = new DownloadManager.Request(imageUri);
            request.setDestinationInExternalFilesDir(context, null, fileName);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
            // BrowseActivity.downloadManager has to be set before this call, since the enqueue
            // goes through that static field.
            return BrowseActivity.downloadManager.enqueue(request);
        }
        return -1;
    }

    public static void sendCompleteNotification(Context context, String title, Uri imageUri) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(imageUri, "image/*");
        // Request code 101 with FLAG_UPDATE_CURRENT means later calls update the same pending
        // intent with the newest image URI.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 101, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentText("Download completed");
        builder.setContentTitle(title);
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done);
        // An empty pattern passes no vibration timings to the notification.
        builder.setVibrate(new long[0]);
        builder.setContentIntent(pendingIntent);

        // Fixed id 1 means each new completion notification replaces the previous one.
        notificationManager.notify(1, builder.build());
    }
}
