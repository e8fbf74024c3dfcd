/*
 * Decides what an ad view does with a bid. Two checks tell whether a bid can be shown or acted on,
 * and handleClick reports a valid bid's click to LiquidAdTracker before it picks one outcome. A
 * download ad (action 5) is fetched on a new background thread into the app's files directory, and
 * each stage is posted back to the main thread for the optional listener. Other ads open their
 * deeplink if some installed app resolves it, or else the click URL in X5WebViewActivity. No state
 * is kept between calls.
 */
package com.lannevel.adx.sdk.ad;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.lannevel.adx.sdk.LiquidAdDownloadListener;
import com.lannevel.adx.sdk.ad.web.X5WebViewActivity;
import com.lannevel.adx.sdk.entity.AdItem.Bid;
import com.lannevel.adx.sdk.tracker.LiquidAdTracker;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * What the ad views share: the checks of a bid and what a click on an ad does.
 */
public class AdUtils {

    /** Whether the bid has native assets to show. */
    public static boolean hasNativeAssets(Bid bid) {
        return bid != null && bid.getAdmnative() != null && bid.getAdmnative().getAssets() != null
                && !bid.getAdmnative().getAssets().isEmpty();
    }

    /**
     * A bid is valid only when it is non-null and has a non-empty uuid; handleClick does nothing
     * for an invalid bid, not even tracking.
     */
    public static boolean isValid(Bid bid) {
        return bid != null && !TextUtils.isEmpty(bid.getUuid());
    }

    /**
     * Reports the click, then downloads the app of a download ad (action 5) with its progress going
     * to the listener, or opens the ad's deeplink when an app takes it, or else its landing page.
     */
    public static void handleClick(View view, Bid bid, int clickType, LiquidAdDownloadListener listener) {
        if (!isValid(bid)) {
            return;
        }
        // The click is reported before the branch, so a download, a deeplink and a landing page
        // all count as clicked, even when the download or the launch later fails.
        LiquidAdTracker.click(bid);
        Context context = view.getContext();
        if (bid.getAction() == 5) {
            download(context, bid, listener);
            return;
        }
        if (!TextUtils.isEmpty(bid.getDeeplink())) {
            // NEW_TASK is needed because the view's context need not be an Activity, and starting
            // an activity from a non-Activity context without this flag throws.
            Intent deeplink = new Intent(Intent.ACTION_VIEW, Uri.parse(bid.getDeeplink())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // When no installed app resolves the deeplink, control falls through to the landing
            // page instead of starting an intent that would throw ActivityNotFoundException.
            if (deeplink.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(deeplink);
                return;
            }
        }
        context.startActivity(new Intent(context, X5WebViewActivity.class).putExtra("url", bid.getClickUrl())
                .putExtra("schemeSupport", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /** Downloads the ad's APK into the app's files; the listener hears the progress on the main thread. */
    private static void download(final Context context, final Bid bid, final LiquidAdDownloadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String fileName = Uri.parse(bid.getClickUrl()).getLastPathSegment();
        final String appName = bid.getAppName();
        new Thread(new Runnable() {
            long total;
            long current;

            @Override
            public void run() {
                try {
                    File file = new File(context.getFilesDir(), fileName);
                    // Canonical paths resolve segments such as "..", so the download goes ahead
                    // only when the file lands directly in the files directory; a name with a
                    // slash or a parent step goes straight to the failed state.
                    if (!context.getFilesDir().getCanonicalFile().equals(file.getCanonicalFile().getParentFile())) {
                        throw new IOException("Invalid file name");
                    }
                    Response<ResponseBody> response = AdLoader.service().download(bid.getClickUrl()).execute();
                    if (!response.isSuccessful() || response.body() == null) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // OkHttp reports -1 here when the length is unknown, and that value then
                    // reaches the listener as the total.
                    total = response.body().contentLength();
                    post(0);
                    try (InputStream in = response.body().byteStream();
                         OutputStream out = new FileOutputStream(file)) {
                        byte[] buffer = new byte[8192];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            out.write(buffer, 0, n);
                            // current grows by each read's count: a 20000-byte body read in full
                            // buffers goes 8192, 16384, 20000, with one progress post after each
                            // read.
                            current += n;
                            post(1);
                        }
                    }
                    post(2);
                } catch (Exception e) {
                    post(3);
                }
            }

            /** 0 start, 1 progress, 2 finished, 3 failed. */
            private void post(final int state) {
                // The counters are copied at this point because the worker keeps changing them, so
                // the main thread sees the values from the moment of posting.
                final long totalBytes = total;
                final long currBytes = current;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is checked on the main thread, so a download with no
                        // listener still runs and writes the file.
                        if (listener == null) {
                            return;
                        }
                        if (state == 0) {
                            listener.onDownloadStart(totalBytes, currBytes);
                        } else if (state == 1) {
                            listener.onDownloadProgressUpdate(totalBytes, currBytes, fileName, appName);
                        } else if (state == 2) {
                            listener.onDownloadFinished(totalBytes, fileName, appName);
                        } else {
                            listener.onDownloadFailed(totalBytes, currBytes, fileName, appName);
                        }
                    }
                });
            }
        }).start();
    }
}
