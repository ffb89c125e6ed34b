/*
 * Lets a user name a new petition, optionally choose a gallery image for it, and upload both to
 * the server, while a search field with a result list lets them open an existing petition's
 * profile instead. Tapping the photo and choosing the update menu item both pass through a
 * storage-permission check, and onRequestPermissionsResult resumes picking or uploading once the
 * system answers. A picked image's result Intent is kept in intentData and read later by
 * UploadFileAsync on a background thread. That task writes a scaled JPEG to private storage, posts
 * it as multipart form data with the user id, petition id and name in the query string, and on
 * HTTP 200 moves to FeedActivity. Back and the close icon also go to the feed, but mark no new
 * petition.
 */
package com.zennelin.android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zennelin.android.R;
import com.zennelin.android.adapter.SearchListAdapter;
import com.zennelin.android.utils.AppConfig;
import com.zennelin.android.utils.CircleTransformation;
import com.zennelin.android.utils.Helper;
import com.zennelin.android.utils.Petitions;
import com.zennelin.android.utils.SessionManager;
import com.zennelin.android.utils.User;
import com.zennelin.android.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAddPetition extends AppCompatActivity {
    public static final String ARG_PROFILE_USER_ID = "arg_profile_user_id";
    /**
     * Passed as the requested width and height to the sampled decode and as the size to
     * Utils.scaleDown, so it bounds the uploaded image in pixels.
     */
    public static final int IMAGE_SIZE = 150;
    /**
     * Permission request codes: 1 resumes the photo picker and 2 resumes the upload when
     * onRequestPermissionsResult receives them.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int REQUEST_EXTERNAL_STORAGE_FOR_UPLOAD = 2;
    /**
     * Request code for the gallery pick; it equals REQUEST_EXTERNAL_STORAGE, but the two arrive in
     * different callbacks, so they never clash.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    /**
     * Static, and replaced in onCreate on API 33 and above; both permission checks iterate
     * whichever array is current at the time.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Pixel size read from a dimension resource and used to resize every image placed into
     * ivUserProfilePhoto.
     */
    private int avatarSize;
    TextView changePhoto;
    SearchView edittext_fullname;
    ImageView ivUserProfilePhoto;
    private ListView listView;
    /**
     * Shown by addPetition just before the upload starts and dismissed from the background task.
     */
    ProgressDialog loading;
    RelativeLayout srch_list_container;
    TextView textFamous;
    TextView textRegister;
    AppCompatTextView textViewLinkRegister;
    /**
     * Used as the name of the user-id query parameter in the upload URL.
     */
    private String KEY_USER_ID = "user_id";
    private String KEY_USER_IMAGE = "image";
    private String KEY_IMAGE_EXTENSION = "img_ext";
    /**
     * On API 33 and above the single media-images permission stands in for the read and write
     * storage pair.
     */
    private String[] PERMISSIONS_STORAGE_13 = {Manifest.permission.READ_MEDIA_IMAGES};
    /**
     * Trimmed query captured by addPetition on the UI thread so the background task can URL-encode
     * it into the upload URL.
     */
    private String fullName = "";
    /**
     * Holds the picked file's path for the preview, then is overwritten by the upload task with
     * the path of its private copy.
     */
    String picturePath = null;
    /**
     * Result Intent of the last successful gallery pick; while it is null the upload sends a
     * bundled default drawable instead.
     */
    Intent intentData = null;
    /**
     * Sent as petition_id in the upload URL; nothing in this class changes it from -2.
     */
    int petitionId = -2;
    /**
     * Activity reference for anonymous listeners that need this screen as a Context or Activity.
     */
    final ActivityAddPetition outer = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile2);
        // Because PERMISSIONS_STORAGE is static, this swap also holds for every later instance in
        // the same process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSIONS_STORAGE = this.PERMISSIONS_STORAGE_13;
        }
        this.edittext_fullname = findViewById(R.id.edittext_fullname);
        this.srch_list_container = findViewById(R.id.srch_list_container);
        this.ivUserProfilePhoto = findViewById(R.id.ivUserProfilePhoto);
        this.changePhoto = findViewById(R.id.changePhoto);
        this.listView = findViewById(R.id.srch_list_item_1);
        // Moves the list, search field, container and both photo controls to the top of their
        // parents' drawing order.
        this.listView.bringToFront();
        this.edittext_fullname.bringToFront();
        this.srch_list_container.bringToFront();
        this.ivUserProfilePhoto.bringToFront();
        this.changePhoto.bringToFront();
        // One adapter instance is shared by the list and the search helper, so results written by
        // the search are the rows the list shows and clicks resolve against.
        final SearchListAdapter searchListAdapter = new SearchListAdapter(this);
        this.listView.setAdapter(searchListAdapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The clicked position indexes the adapter's current results; the chosen
                // petition's id is what opens its profile.
                Petitions petition = searchListAdapter.getSearchItems().get(position);
                PetitionProfileActivity.startPetitionProfile(ActivityAddPetition.this.outer, petition.id);
            }
        });
        this.edittext_fullname.setQueryHint(getString(R.string.text_add_petition));
        // Connects the query field to the adapter through Helper, which also receives the photo
        // view and its change label.
        Helper.activateSearch(this.edittext_fullname, searchListAdapter, this, this.ivUserProfilePhoto, this.changePhoto);
        this.textViewLinkRegister = findViewById(R.id.textViewLinkRegister);
        this.textFamous = findViewById(R.id.textFamous);
        this.textRegister = findViewById(R.id.textRegister);
        this.avatarSize = getResources().getDimensionPixelSize(R.dimen.user_profile_avatar_size);
        // Shows the server's small default photo until one is picked, with memory and network
        // caching off, center-cropped to avatarSize and made circular.
        Picasso.with(getApplicationContext()).load(AppConfig.getUrlUserDefaultPhoto("small")).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.img_circle_placeholder).resize(this.avatarSize, this.avatarSize).centerCrop().transform(new CircleTransformation()).into(this.ivUserProfilePhoto);
        this.changePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With menuType 1, a check that finds every permission granted opens the gallery
                // picker at once; otherwise the permission dialog is shown first.
                ActivityAddPetition.this.verifyStoragePermissions(outer, 1);
            }
        });
        Toolbar toolbar = findViewById(R.id.edit_profile_toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.ic_close_black_24dp));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("uuuuuuuuuu", "pppppppppp");
                // The close icon leaves for the feed with newPetitionAdded false, the same path as
                // back.
                ActivityAddPetition.this.showProfile(false);
            }
        });
        this.ivUserProfilePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityAddPetition.this.verifyStoragePermissions(outer, 1);
            }
        });
        // Registered users see neither the register link nor its text.
        if (SessionManager.isRegestered(this)) {
            this.textViewLinkRegister.setVisibility(View.GONE);
            this.textRegister.setVisibility(View.GONE);
        }
        this.textViewLinkRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets Utils.isFromAddPetition before opening registration, then finishes so this
                // screen is not left beneath it.
                Utils.isFromAddPetition = true;
                Intent intent = new Intent(outer, RegisterActivity.class);
                ActivityAddPetition.this.startActivity(intent);
                ActivityAddPetition.this.finish();
            }
        });
        // Reapplies the drawing-order raise from the start of onCreate once the rest of setup has
        // run.
        this.listView.bringToFront();
        this.edittext_fullname.bringToFront();
        this.srch_list_container.bringToFront();
        this.ivUserProfilePhoto.bringToFront();
        this.changePhoto.bringToFront();
    }

    @Override
    public void onBackPressed() {
        Log.d("rrrrrrrrrrrrrr", "ooooooooooooo");
        // No call to super, so back never pops to the previous screen; it starts FeedActivity and
        // finishes this one.
        showProfile(false);
    }

    private void getUserInfo() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_USER_UPDATE_PROFILE_INFO, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jObj = new JSONObject(response);
                    Log.d("88888888=", "" + response);
                    boolean error = jObj.getBoolean("error");
                    JSONObject user = jObj.getJSONObject("user_info");
                    if (!error) {
                        String profilePhoto = AppConfig.getUserPhoto(user.getString("photo_url"), user.getString("fb_id"), "small");
                        Log.d("this.profilePhoto =", profilePhoto);
                        Picasso.with(ActivityAddPetition.this.getApplicationContext()).load(profilePhoto).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.img_circle_placeholder).resize(ActivityAddPetition.this.avatarSize, ActivityAddPetition.this.avatarSize).centerCrop().transform(new CircleTransformation()).into(ActivityAddPetition.this.ivUserProfilePhoto, new Callback() {
                            @Override
                            public void onError() {
                                Picasso.with(ActivityAddPetition.this.getApplicationContext()).load(AppConfig.getUrlUserDefaultPhoto("small")).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.img_circle_placeholder).resize(ActivityAddPetition.this.avatarSize, ActivityAddPetition.this.avatarSize).centerCrop().transform(new CircleTransformation()).into(ActivityAddPetition.this.ivUserProfilePhoto);
                            }

                            @Override
                            public void onSuccess() {
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("UserProfileActivity", "=============================" + response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(ActivityAddPetition.this, error.getMessage().toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new Hashtable<>();
                return params;
            }
        };
        Helper.getRequestQueue(this).add(stringRequest);
    }

    /**
     * Gate for the upload: below API 23 there are no runtime permissions, so it uploads at once.
     * Otherwise each entry of PERMISSIONS_STORAGE must be granted; if any is missing it requests
     * them with code 2 and the upload continues in onRequestPermissionsResult. With all granted it
     * uploads only when menuType is 2, the value onOptionsItemSelected passes.
     */
    public void checkPer(Activity activity, int menuType) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            addPetition();
            return;
        }
        boolean res = true;
        for (String perm : PERMISSIONS_STORAGE) {
            // The && short-circuits, so after the first missing permission no further checks are
            // made; res stays true only if every one is granted.
            res = res && ActivityCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED;
        }
        if (!res) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE_FOR_UPLOAD);
        } else if (menuType == 2) {
            addPetition();
        }
    }

    /**
     * Same gate for the photo picker: request code 1, and a direct open only when menuType is 1.
     */
    public void verifyStoragePermissions(Activity activity, int menuType) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onbtnLoadPhotoClick();
            return;
        }
        boolean res = true;
        for (String perm : PERMISSIONS_STORAGE) {
            res = res && ActivityCompat.checkSelfPermission(this, perm) == PackageManager.PERMISSION_GRANTED;
        }
        if (!res) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, REQUEST_EXTERNAL_STORAGE);
        } else if (menuType == 1) {
            onbtnLoadPhotoClick();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 opens the picker only when the first result is a grant; an empty result array,
        // which a cancelled request can produce, does nothing. Code 2 goes on to addPetition.
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                onbtnLoadPhotoClick();
                return;
            case REQUEST_EXTERNAL_STORAGE_FOR_UPLOAD:
                addPetition();
                return;
            default:
                return;
        }
    }

    public void onbtnLoadPhotoClick() {
        // Opens the system picker over external image media; the choice returns through
        // onActivityResult under RESULT_LOAD_IMAGE.
        startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), RESULT_LOAD_IMAGE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_profile, menu);
        return true;
    }

    /**
     * Three outcomes from the trimmed query. If the photo view is GONE, a centered toast puts the
     * quoted name between the two text_petition_added strings and nothing is uploaded. Otherwise a
     * non-empty name is stored in the field, a non-cancelable progress dialog is shown and
     * UploadFileAsync starts; an empty name yields a prompt toast. For example, a query of "  Ann
     * " is handled as "Ann".
     */
    private void addPetition() {
        String fullName = this.edittext_fullname.getQuery().toString().trim();
        if (this.ivUserProfilePhoto.getVisibility() == View.GONE) {
            Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.text_petition_added_1) + " '" + fullName + "' " + getString(R.string.text_petition_added_2), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else if (!fullName.isEmpty()) {
            this.fullName = fullName;
            this.loading = ProgressDialog.show(this, getString(R.string.text_uploading), getString(R.string.text_wait), false, false);
            new UploadFileAsync().execute("");
        } else {
            Toast toast2 = Toast.makeText(getApplicationContext(), getString(R.string.text_petition_enter), Toast.LENGTH_LONG);
            toast2.setGravity(Gravity.CENTER, 0, 0);
            toast2.show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only action_update triggers work; any other item is still reported as consumed by
        // returning true.
        int id = item.getItemId();
        if (id == R.id.action_update) {
            checkPer(this, 2);
            return true;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick carrying data is handled; a cancelled pick keeps the previous
        // image and intentData.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
            // A provider may answer no cursor or no file-path column; the upload then reads the picked uri.
            if (cursor != null) {
                // Reads the file path from the first row; when the column is absent picturePath
                // becomes null and no preview is drawn.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                this.picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
                cursor.close();
            }
            // Kept even when no path is known, because the upload decodes from this Intent's URI,
            // not from the path.
            this.intentData = data;
            if (this.picturePath != null) {
                File f = new File(this.picturePath);
                Picasso.with(getApplicationContext()).load(f).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.img_circle_placeholder).resize(this.avatarSize, this.avatarSize).centerCrop().transform(new CircleTransformation()).into(this.ivUserProfilePhoto);
            }
        }
    }

    /**
     * Starts FeedActivity with from_add_petition set to the argument and finishes this screen;
     * true is passed only after an upload answered with 200.
     */
    private void showProfile(boolean newPetitionAdded) {
        Intent intent = new Intent(this, FeedActivity.class);
        intent.putExtra("from_add_petition", newPetitionAdded);
        startActivity(intent);
        finish();
    }

    /**
     * Does the whole encode-and-upload on a background thread; its parameter and its result string
     * carry no data, and its pre, progress and post hooks do nothing.
     */
    private class UploadFileAsync extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                Bitmap bitmap;
                if (ActivityAddPetition.this.intentData == null) {
                    // With no pick, the bundled default_small drawable becomes the image to
                    // upload.
                    bitmap = BitmapFactory.decodeResource(ActivityAddPetition.this.getResources(), R.drawable.default_small);
                } else {
                    // Decodes from the picked URI, sampled toward IMAGE_SIZE on each side to limit
                    // memory use.
                    bitmap = Utils.decodeSampledBitmapFromUri(ActivityAddPetition.this, ActivityAddPetition.this.intentData.getData(), IMAGE_SIZE, IMAGE_SIZE);
                }
                Bitmap scaledBitmap = Utils.scaleDown(bitmap, IMAGE_SIZE, true);
                // the scaled image is stored in the app's private files before upload
                FileOutputStream fileOutputStream = ActivityAddPetition.this.openFileOutput("add_petition_image.jpg", MODE_PRIVATE);
                // The path recorded here matches the file that openFileOutput created, and it
                // replaces any gallery path so the upload reads this private copy.
                ActivityAddPetition.this.picturePath = ActivityAddPetition.this.getFilesDir() + "/add_petition_image.jpg";
                String picturePath = ActivityAddPetition.this.picturePath;
                // The scaled bitmap is encoded as JPEG bytes and written in one call before the
                // stream is flushed and closed.
                fileOutputStream.write(Utils.bitmapToByteArray3(scaledBitmap, "jpg"));
                fileOutputStream.flush();
                fileOutputStream.close();
                User currentUser = SessionManager.getCurrentUser(ActivityAddPetition.this);
                if (currentUser == null) {
                    // users without a session get a temporary negative id
                    currentUser = new User();
                    // Math.random() is in [0, 1), so the id number falls in 1000 to 5000; for
                    // example 0.5 gives 3000.5, cast to 3000, id "-3000". Saving it to the session
                    // makes later uploads reuse it.
                    currentUser.id = "-" + (int) (Math.random() * 4001 + 1000);
                    SessionManager.setCurrentUser(currentUser, ActivityAddPetition.this);
                }
                String userId = currentUser.id;
                Log.d("aaaaaaaaa", "=" + userId);
                File sourceFile = new File(picturePath);
                // Nothing is sent unless the file written above exists as a regular file.
                if (sourceFile.isFile()) {
                    try {
                        String lineEnd = "\r\n";
                        String twoHyphens = "--";
                        // The same boundary string must appear in the Content-Type header and in
                        // both body delimiters for the server to split the parts.
                        String boundary = "*****";
                        String encodedName = URLEncoder.encode(ActivityAddPetition.this.fullName, "utf-8");
                        // Parameters are joined with '&', so the configured base URL must already
                        // contain a '?'. URLEncoder turns a name such as "Ann Lee" into "Ann+Lee".
                        String uploadUrl = AppConfig.URL_IMAGE__PROFILE_UPLOAD + "&" + ActivityAddPetition.this.KEY_USER_ID + "=" + userId + "&petition_id=" + ActivityAddPetition.this.petitionId + "&full_name=" + encodedName;
                        FileInputStream fileInputStream = new FileInputStream(sourceFile);
                        HttpURLConnection connection = (HttpURLConnection) new URL(uploadUrl).openConnection();
                        connection.setDoInput(true);
                        connection.setDoOutput(true);
                        connection.setUseCaches(false);
                        connection.setRequestMethod("POST");
                        connection.setRequestProperty("Connection", "Keep-Alive");
                        connection.setRequestProperty("ENCTYPE", "multipart/form-data");
                        // Declares the multipart body and its boundary; the file part below is
                        // named image.
                        connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                        connection.setRequestProperty("image", picturePath);
                        DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                        // Opening delimiter, then the part header with the full private path as
                        // filename, then a blank line ending the headers.
                        outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                        outputStream.writeBytes("Content-Disposition: form-data; name=\"image\";filename=\"" + picturePath + "\"" + lineEnd);
                        outputStream.writeBytes(lineEnd);
                        // file content is sent in chunks of at most 1 MB
                        int bufferSize = Math.min(fileInputStream.available(), 1048576);
                        byte[] buffer = new byte[bufferSize];
                        for (int bytesRead = fileInputStream.read(buffer, 0, bufferSize); bytesRead > 0; bytesRead = fileInputStream.read(buffer, 0, bufferSize)) {
                            outputStream.write(buffer, 0, bytesRead);
                            bufferSize = Math.min(fileInputStream.available(), 1048576);
                        }
                        outputStream.writeBytes(lineEnd);
                        // The closing delimiter carries trailing hyphens to mark the end of the
                        // multipart body.
                        outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                        // Reading the response code sends the request and blocks this thread until
                        // the server answers.
                        int responseCode = connection.getResponseCode();
                        // On 200 the dialog is dismissed and the move to the feed is posted to the
                        // UI thread; any other code leaves the user on this screen.
                        if (responseCode == HttpURLConnection.HTTP_OK) {
                            ActivityAddPetition.this.loading.dismiss();
                            ActivityAddPetition.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ActivityAddPetition.this.showProfile(true);
                                }
                            });
                        }
                        fileInputStream.close();
                        outputStream.flush();
                        outputStream.close();
                    } catch (Exception e) {
                        ActivityAddPetition.this.loading.dismiss();
                        e.printStackTrace();
                    }
                    ActivityAddPetition.this.loading.dismiss();
                }
            } catch (Exception e) {
                // Covers failures in decoding, writing the private file or creating the session
                // user; the dialog is closed and the screen stays open.
                ActivityAddPetition.this.loading.dismiss();
                e.printStackTrace();
            }
            // The returned string only reaches onPostExecute, which ignores it.
            return "Executed";
        }

        @Override
        protected void onPostExecute(String temp) {
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }
    }
}
