/*
 * Static helpers used across the app: pixel sizing from the system display, text sharing through a
 * chooser, normalising video paths and user names, and an image pipeline. An image goes from a
 * content URI through decodeSampledBitmapFromUri (a cheap downsampled decode), then scaleDown (fit
 * inside a square bound), then bitmapToByteArray3 (compressed bytes). The two public static flags
 * are process-wide mutable state that any caller can read or reset.
 */
package com.zennelin.android.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

    /**
     * True at start, so the launcher does not restart itself on its first resume.
     */
    public static boolean isRefreshed = true;
    /**
     * Set by ActivityAddPetition before it opens RegisterActivity, which then returns there.
     */
    public static boolean isFromAddPetition = false;

    /**
     * Uses the system display density rather than a given context, and the cast truncates: 10 dp
     * at density 1.5 gives 15, and 3 dp at 2.75 gives 8.
     */
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static void shareTextUrl(Context context, String subject, String text) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_TEXT, text);
        context.startActivity(Intent.createChooser(share, subject));
    }

    public static void shareTextUrl(Context context, String title, String text, String url) {
        // The title serves as both the share subject and the chooser title, and the text and the
        // url are joined by a single space.
        shareTextUrl(context, title, text + " " + url);
    }

    /**
     * A full http URL is returned as it is.
     */
    public static String getFullVideoPath(String path) {
        // Both http and https paths pass through unchanged; any other path is appended to the
        // configured video host.
        if (path != null && path.startsWith("http")) {
            return path;
        }
        return AppConfig.VIDEO_HOST + path;
    }

    public static String getUserName(String name) {
        if (name == null || "null".equals(name)) {
            return "";
        }
        return name;
    }

    public static Bitmap decodeSampledBitmapFromUri(Context context, Uri uri, int reqWidth, int reqHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            // Doubles a power-of-two sample while both halved sides still reach the request. For
            // 4000x3000 with a 1000x1000 request it stops at 2, so the decode yields 2000x1500.
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
            options.inSampleSize = sample;
            options.inJustDecodeBounds = false;
            // A second stream is opened because the bounds pass has used up the first one.
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap scaleDown(Bitmap realImage, float maxImageSize, boolean filter) {
        // The smaller ratio fits both sides within maxImageSize and keeps the aspect ratio:
        // 1200x800 with a bound of 600 gives 0.5, so 600x400. Images smaller than the bound are
        // enlarged.
        float ratio = Math.min(maxImageSize / realImage.getWidth(), maxImageSize / realImage.getHeight());
        // Clamped to at least one pixel, since createScaledBitmap needs positive sizes.
        int width = Math.max(1, Math.round(ratio * realImage.getWidth()));
        int height = Math.max(1, Math.round(ratio * realImage.getHeight()));
        return Bitmap.createScaledBitmap(realImage, width, height, filter);
    }

    public static byte[] bitmapToByteArray3(Bitmap bitmap, String extension) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Only "png", in any letter case, selects PNG; any other extension gives JPEG at quality
        // 90.
        bitmap.compress("png".equalsIgnoreCase(extension) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, stream);
        return stream.toByteArray();
    }
}
