/*
 * Background task that posts one local file as a multipart form field named image to the upload
 * URL, with the session user's id in the query string. A 200 answer is read in full and parsed as
 * JSON, and its photo_url is returned unless the error flag is set. Back on the UI thread, the
 * progress dialog is dismissed and the listener gets the path only when one came back. A failure
 * therefore ends silently once the dialog closes.
 */
package com.zennelin.android.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.zennelin.android.utils.AppConfig;
import com.zennelin.android.utils.SessionManager;
import com.zennelin.android.utils.User;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Uploads the current user's profile photo (multipart "image") and hands the stored photo's path
 * to OnTaskCompleted.
 */
public class UploadFileAsync extends AsyncTask<String, Void, String> {

    /**
     * Receives the photo path and is not called on failure.
     */
    private final OnTaskCompleted listener;
    private final String picturePath;
    private final ProgressDialog loading;
    private final Activity activity;

    public UploadFileAsync(OnTaskCompleted listener, String picturePath, ProgressDialog loading, Activity activity) {
        this.listener = listener;
        this.picturePath = picturePath;
        this.loading = loading;
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... params) {
        String lineEnd = "\r\n";
        String twoHyphens = "--";
        // Must match the boundary in the Content-Type header. Each part opens with "--" plus this
        // value, and the body ends with "--", the value and "--".
        String boundary = "*****";
        try {
            User currentUser = SessionManager.getCurrentUser(activity);
            URL url = new URL(AppConfig.URL_IMAGE__PETITION_USER_PROFILE_UPLOAD + "?user_id=" + currentUser.idInt);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            outputStream.writeBytes("Content-Disposition: form-data; name=\"image\";filename=\"" + picturePath + "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            // The whole file is read into memory at once, so its size is limited by the heap.
            outputStream.write(Files.readAllBytes(Paths.get(picturePath)));
            outputStream.writeBytes(lineEnd);
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            outputStream.close();
            // Any status other than 200, including other 2xx codes, counts as a failure.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                    body.write(buffer, 0, n);
                }
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            return json.getBoolean("error") ? null : json.getString("photo_url");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(String photoPath) {
        if (loading != null) {
            loading.dismiss();
        }
        if (photoPath != null) {
            listener.onTaskCompleted(photoPath);
        }
    }
}
