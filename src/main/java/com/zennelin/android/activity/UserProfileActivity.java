/*
 * Shows a user's profile: a header with avatar, name, handle, counts and follow state, fetched by
 * getUserInfo, above a RecyclerView of the user's posts that UserProfileAdapter pages in through
 * showImages. Tabs switch between a three-column grid, a one-column list and, for the signed-in
 * owner only, a private grid, and each tab change builds a fresh adapter. The owner can replace
 * the avatar and delete the account. Replacing the avatar runs through storage permission, a
 * gallery pick, scaling to a private JPEG and an upload. Other viewers can follow, block, unblock
 * or report the user. Every server call is a Volley POST whose form fields are built in getParams,
 * and the profile id comes from the ARG_PROFILE_USER_ID intent extra.
 */
package com.zennelin.android.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;
import com.zennelin.android.R;
import com.zennelin.android.adapter.UserProfileAdapter;
import com.zennelin.android.utils.AppConfig;
import com.zennelin.android.utils.CircleTransformation;
import com.zennelin.android.utils.Helper;
import com.zennelin.android.utils.SessionManager;
import com.zennelin.android.utils.User;
import com.zennelin.android.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;

import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owner mode is decided in several places by comparing the session user's idInt with the profile
 * id. That comparison shows the edit button, adds the private tab, makes the avatar tappable and
 * swaps the block menu for account deletion.
 */
public class UserProfileActivity extends AppCompatActivity {

    /**
     * Extra key for an int[] screen position that the static starters attach alongside the profile
     * id.
     */
    public static final String ARG_REVEAL_START_LOCATION = "reveal_start_location";

    /**
     * Target edge in pixels for a picked avatar: the image is decoded with sampling for 150 by
     * 150, passed through Utils.scaleDown with this size and then written as JPEG.
     */
    public static final int IMAGE_SIZE = 150;

    /**
     * Start delay in milliseconds for the tab bar slide in animateUserProfileOptions; the
     * decelerating interpolator below is shared by every header and tab animation.
     */
    private static final int USER_OPTIONS_ANIMATION_DELAY = 300;
    private static final Interpolator INTERPOLATOR = new DecelerateInterpolator();


    RecyclerView rvUserProfile;
    TextView btnEditProfile;
    ProgressDialog loading;
    TabLayout tlUserProfileTabs;
    ImageView ivUserProfilePhoto;
    View vUserDetails;
    TextView btnFollow;
    View vUserStats;
    View vUserProfileRoot;
    TextView userFullName;
    TextView username;
    TextView userPostsCount;
    TextView userFollowersCount;
    TextView userFollowingCount;
    LinearLayout userFollowersLinear;
    LinearLayout userFollowingLinear;
    TextView noPhotoYet;

    /**
     * Pixel size read from the user_profile_avatar_size dimension; every Picasso avatar load
     * resizes and center-crops to this square before the circle transform.
     */
    private int avatarSize;
    /**
     * Intent extra holding the profile's user id; every read of it here defaults to -1 when it is
     * missing.
     */
    public static final String ARG_PROFILE_USER_ID = "arg_profile_user_id";
    /**
     * Intent extra read only in setupTabs, where its presence keeps a photo_id launch from
     * selecting the private tab.
     */
    public static final String ARG_TAB_ID = "arg_tab_id";
    /**
     * Replaced by a new adapter on every showImages call; the load-more callbacks read this field,
     * so they add items to whichever adapter is current when their response arrives.
     */
    private UserProfileAdapter userPhotosAdapter;
    private String profilePhoto;
    int tab;

    /**
     * Profile id taken from the intent in onCreate and sent by the follow, block and report
     * requests.
     */
    private int userID;
    /**
     * Form field names used by uploadImage for the user id, the encoded image and its extension.
     */
    private String KEY_USER_ID = "user_id";
    private String KEY_USER_IMAGE = "image";
    private String KEY_IMAGE_EXTENSION = "img_ext";
    /**
     * In display order the tabs are tListsmall (position 0, grid), tListLarg (position 1, list)
     * and tabPrivate (position 2), which stays null unless the viewer owns the profile.
     */
    TabLayout.Tab tabPrivate, tListLarg, tListsmall;
    /**
     * Zero until getUserInfo's response sets it from post_count; showImages hands it to each new
     * adapter.
     */
    private int postCount = 0;
    /**
     * Alias for this, used inside anonymous listeners where this would refer to the listener
     * itself.
     */
    final UserProfileActivity outer = this;
    /**
     * Holds the gallery file path after a pick, then the path of the rewritten JPEG in app storage
     * that UploadFileAsync receives.
     */
    String picturePath;
    /**
     * Request code for the gallery pick; onActivityResult acts only on this code together with
     * RESULT_OK and non-null data.
     */
    private static int RESULT_LOAD_IMAGE = 1;
    private Helper helper = new Helper();


    /**
     * Request code checked in onRequestPermissionsResult. Permission request codes and activity
     * result codes arrive through separate callbacks, so sharing the value 1 with
     * RESULT_LOAD_IMAGE does not mix them up.
     */
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    /**
     * Static, and replaced in onCreate on Android 13 and later by READ_MEDIA_IMAGES, which from
     * then on applies to every instance in the process.
     */
    private static String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};
    private String[] PERMISSIONS_STORAGE_13 = {Manifest.permission.READ_MEDIA_IMAGES};
    /**
     * Set from the profile response's blocked flag and false until that response arrives; it
     * chooses between the Block and Unblock buttons in the menu dialog.
     */
    private boolean isBlocked = false;

    /**
     * Opens the profile for the given user id and tab id, then finishes the caller. The tab id
     * only matters together with a photo_id extra, which this starter does not set.
     */
    public static void startUserProfileByUserId(Activity startingActivity, int pos, int tab_id){
        Intent starter = new Intent(startingActivity, UserProfileActivity.class);
        starter.putExtra(ARG_PROFILE_USER_ID, pos);
        starter.putExtra(ARG_TAB_ID, tab_id);
        startingActivity.startActivity(starter);
        startingActivity.finish();
    }

    /**
     * Like startUserProfileByUserId but with a screen position and no tab id; it accepts any
     * Context and leaves the caller running.
     */
    public static void startUserProfileFromLocation(int[] startingLocation, Context startingActivity, int pos){
        Intent starter = new Intent(startingActivity, UserProfileActivity.class);
        starter.putExtra(ARG_REVEAL_START_LOCATION, startingLocation);
        starter.putExtra(ARG_PROFILE_USER_ID, pos);
        startingActivity.startActivity(starter);
    }
    /**
     * Same extras as startUserProfileFromLocation, but the calling activity is finished after the
     * profile starts.
     */
    public static void startUserProfileFromLocation2(int[] startingLocation, Activity startingActivity, int pos){
        Intent starter = new Intent(startingActivity, UserProfileActivity.class);
        starter.putExtra(ARG_REVEAL_START_LOCATION, startingLocation);
        starter.putExtra(ARG_PROFILE_USER_ID, pos);
        startingActivity.startActivity(starter);
        startingActivity.finish();
    }

    /**
     * Adds a photo_id extra, which setupTabs reads as a tab request. Values 0 and 1 pick the grid
     * and list tabs, and any other value except -1 picks the private tab when the viewer owns the
     * profile. The caller keeps running.
     */
    public static void startUserProfileFromPrivateSave(int[] startingLocation, Activity startingActivity, int userID, int id) {

        Intent startUserProfileIntent = new Intent(startingActivity, UserProfileActivity.class);
        startUserProfileIntent.putExtra(UserProfileActivity.ARG_REVEAL_START_LOCATION, startingLocation);
        startUserProfileIntent.putExtra("photo_id", id);

        startUserProfileIntent.putExtra(UserProfileActivity.ARG_PROFILE_USER_ID, userID);
        startingActivity.startActivity(startUserProfileIntent);

    }

    /**
     * Same extras as startUserProfileFromPrivateSave, but the calling activity is finished.
     */
    public static void startUserProfileFromImageActivity(int[] startingLocation, Activity startingActivity, int userID, int id) {

        Intent starter = new Intent(startingActivity, UserProfileActivity.class);
        starter.putExtra(UserProfileActivity.ARG_REVEAL_START_LOCATION, startingLocation);
        starter.putExtra("photo_id", id);

        starter.putExtra(UserProfileActivity.ARG_PROFILE_USER_ID, userID);
        startingActivity.startActivity(starter);
        startingActivity.finish();

    }

    /**
     * Wires the views, then runs setupTabs before getUserInfo. Volley delivers responses later on
     * the main thread, so any tab that setupTabs selects loads with postCount still zero. The
     * response then refreshes the header and, for photo_id -1 or 0, builds the grid.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile);

        // From Android 13 on, images are read under READ_MEDIA_IMAGES instead of the general
        // external storage read permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PERMISSIONS_STORAGE = PERMISSIONS_STORAGE_13;
        }

        rvUserProfile = findViewById(R.id.rvUserProfile);
        noPhotoYet = findViewById(R.id.noPhotoYet);
        tlUserProfileTabs = findViewById(R.id.tlUserProfileTabs);
        ivUserProfilePhoto = findViewById(R.id.ivUserProfilePhoto);
        btnEditProfile = findViewById(R.id.btnEditProfile);

        vUserDetails = findViewById(R.id.vUserDetails);
        btnFollow = findViewById(R.id.btnFollow);
        vUserStats = findViewById(R.id.vUserStats);
        vUserProfileRoot = findViewById(R.id.vUserProfileRoot);
        userFullName = findViewById(R.id.user_name);
        username = findViewById(R.id.username);
        userPostsCount = findViewById(R.id.userPostsCount);
        userFollowersCount = findViewById(R.id.userFollowersCount);
        userFollowingCount = findViewById(R.id.userFollowingCount);
        userFollowersLinear = findViewById(R.id.userFollowersLinear);
        userFollowingLinear = findViewById(R.id.userFollowingLinear);

        // Opens the editor and finishes this screen, so back from the editor does not land on this
        // instance.
        btnEditProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent thisIntent = new Intent(UserProfileActivity.this, ActivityEditProfile.class);
                UserProfileActivity.this.startActivity(thisIntent);
                UserProfileActivity.this.finish();
            }
        });

        Toolbar toolbar = findViewById(R.id.toolbar1);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.arrow_back_black_24));

        setSupportActionBar(toolbar);
        // Sends a full back key press, down then up, so the toolbar arrow goes through the same
        // key dispatch as the hardware back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("uuuuuuuuuu", "pppppppppp");
                outer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                outer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });

        avatarSize =  getResources().getDimensionPixelSize(R.dimen.user_profile_avatar_size);

        // currentUser is null when there is no session; it is captured here and reused by the
        // follow listener below.
        User currentUser = SessionManager.getCurrentUser(UserProfileActivity.this);
        userID = getIntent().getIntExtra(ARG_PROFILE_USER_ID, -1);
        // photo_id defaults to -1, meaning no tab was requested.
        int photoId = getIntent().getIntExtra("photo_id", -1);
        setupTabs(userID, currentUser, photoId);
        getUserInfo();

        // Owner view: the viewer's id equals the profile id.
        if (currentUser != null && currentUser.idInt == userID) {
            btnFollow.setVisibility(View.GONE);
            btnEditProfile.setVisibility(View.VISIBLE);
            noPhotoYet.setText(R.string.no_photos);
        } else {
            noPhotoYet.setText(R.string.public_profile_no_photos);
            btnEditProfile.setVisibility(View.GONE);

            btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    // A missing session, or a session user whose id is -1, is sent to registration
                    // instead of following.
                    if (currentUser == null || (currentUser != null && currentUser.idInt == -1)) {
                        Intent startImageActivity = new Intent(UserProfileActivity.this, RegisterActivity.class);
                        startImageActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        UserProfileActivity.this.startActivity(startImageActivity);
                    } else if (btnFollow.getText().equals(getString(R.string.button_follow))) {
                        helper.follow(currentUser.idInt, userID, btnFollow, outer);
                    } else {
                        helper.unFollow(currentUser.idInt, userID, btnFollow, outer);
                    }
                }
            });

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_public_profile, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    /**
     * Only action_block_user opens anything; every item selection returns true and is consumed.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_block_user) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            View dialogLayout = getLayoutInflater().inflate(R.layout.view_context_menu_block, null);
            // The dialog object exists before its view is attached, so the button listeners below
            // can dismiss it.
            final AlertDialog alertDialogObject = builder.create();
            alertDialogObject.setView(dialogLayout);
            User currentUser = SessionManager.getCurrentUser(UserProfileActivity.this);
            // -50 differs from the -1 that userID takes when the extra is missing, so a signed-out
            // viewer is not taken for the owner of such a profile.
            int uID = currentUser != null ? currentUser.idInt : -50;
            Button btnDeleteAccount = dialogLayout.findViewById(R.id.btnDeleteAccount);
            Button btnBlock = dialogLayout.findViewById(R.id.btnBlock);
            Button btnUnBlock = dialogLayout.findViewById(R.id.btnUnBlock);
            Button btnUserReport = dialogLayout.findViewById(R.id.btnUserReport);

            // The owner sees only account deletion; any other viewer sees report plus exactly one
            // of block or unblock, chosen by isBlocked.
            if (userID == uID) {
                btnDeleteAccount.setVisibility(View.VISIBLE);
                btnBlock.setVisibility(View.GONE);
                btnUnBlock.setVisibility(View.GONE);
                btnUserReport.setVisibility(View.GONE);
            } else {
                btnDeleteAccount.setVisibility(View.GONE);
                btnUserReport.setVisibility(View.VISIBLE);
                if (isBlocked) {
                    btnBlock.setVisibility(View.GONE);
                    btnUnBlock.setVisibility(View.VISIBLE);
                } else {
                    btnBlock.setVisibility(View.VISIBLE);
                    btnUnBlock.setVisibility(View.GONE);
                }
            }

            btnDeleteAccount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Deletion needs this second confirmation; the negative button only closes the
                    // dialog.
                    AlertDialog alertDialog = new AlertDialog.Builder(UserProfileActivity.this)
                            .setMessage(getString(R.string.text_delete_confirm))
                            .setPositiveButton(getString(R.string.delete_yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    deleteProfile();
                                }
                            })
                            .setNegativeButton(getString(R.string.delete_no), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                }
                            })
                            .create();
                    alertDialog.show();


                }
            });

            // Dismisses the menu and sends a signed-out viewer to registration; otherwise it posts
            // a block, and blockUser recreates the activity when the server answers.
            btnBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialogObject.dismiss();
                    User currentUser = SessionManager.getCurrentUser(UserProfileActivity.this);
                    if (currentUser == null) {
                        Intent startImageActivity = new Intent(UserProfileActivity.this, RegisterActivity.class);
                        startImageActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        UserProfileActivity.this.startActivity(startImageActivity);
                        return;
                    }
                    blockUser("block");
                }
            });

            btnUnBlock.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialogObject.dismiss();
                    User currentUser = SessionManager.getCurrentUser(UserProfileActivity.this);
                    if (currentUser == null) {
                        Intent startImageActivity = new Intent(UserProfileActivity.this, RegisterActivity.class);
                        startImageActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        UserProfileActivity.this.startActivity(startImageActivity);
                        return;
                    }
                    blockUser("unblock");
                }
            });

            // Opens the reason picker on top of the menu dialog, which this handler does not
            // dismiss.
            btnUserReport.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    User currentUser = SessionManager.getCurrentUser(UserProfileActivity.this);
                    if (currentUser == null) {
                        Intent startImageActivity = new Intent(UserProfileActivity.this, RegisterActivity.class);
                        startImageActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        UserProfileActivity.this.startActivity(startImageActivity);
                        return;
                    }
                    onReportUserClick();
                }
            });

            alertDialogObject.show();
        }

        return true;
    }

    /**
     * Offers three report reasons. The first two send the fixed codes "1" and "2" at once, and the
     * third opens a text prompt whose typed text becomes the reason.
     */
    public void onReportUserClick() {
        CharSequence[] options = new CharSequence[3];
        options[0] = getString(R.string.text_report_user_reason_2);
        options[1] = getString(R.string.text_report_user_reason_3);
        options[2] = getString(R.string.text_report_user_reason_4);

        AlertDialog.Builder reportPostDialogBuilder2 = new AlertDialog.Builder(this);
        reportPostDialogBuilder2.setTitle(getString(R.string.text_report_title));
        reportPostDialogBuilder2.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (i == 0) {
                    submitUserReport("1");
                } else if (i == 1) {
                    submitUserReport("2");
                } else if (i == 2) {
                    String title2 = getString(R.string.text_report_user_reason_3_title);
                    showAlertWithTextInputLayout(UserProfileActivity.this, title2);
                } else {
                    AlertDialog.Builder reportPostDialogBuilder2 = new AlertDialog.Builder(UserProfileActivity.this);
                    reportPostDialogBuilder2.setTitle("");
                    reportPostDialogBuilder2.setItems(new CharSequence[]{""}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                        }
                    });
                    AlertDialog build = reportPostDialogBuilder2.create();
                    ListView listView = build.getListView();
                    listView.setDivider(new ColorDrawable(ContextCompat.getColor(UserProfileActivity.this, R.color.dialog_divider)));
                    listView.setDividerHeight(1);
                    build.show();
                }
            }
        });

        AlertDialog build2 = reportPostDialogBuilder2.create();
        ListView listView2 = build2.getListView();
        listView2.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.dialog_divider)));
        listView2.setDividerHeight(1);
        build2.show();
    }

    /**
     * Shows a one-line acknowledgement dialog and posts the report at the same moment, without
     * waiting for the user or the server. Both the response and any error are ignored.
     */
    private void submitUserReport(final String reason) {
        AlertDialog.Builder reportPostDialogBuilder = new AlertDialog.Builder(this);
        reportPostDialogBuilder.setTitle(getString(R.string.text_report_user_reason_2_title));
        reportPostDialogBuilder.setItems(new CharSequence[]{getString(R.string.text_report_user_reason_2_action)}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        AlertDialog build = reportPostDialogBuilder.create();
        ListView listView = build.getListView();
        listView.setDivider(new ColorDrawable(ContextCompat.getColor(this, R.color.dialog_divider)));
        listView.setDividerHeight(1);
        build.show();

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_REPORT_USER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                // Values are built by string concatenation, so a reason of "" arrives as an empty
                // field and a null reason would arrive as the text "null".
                Map<String, String> params = new Hashtable<String, String>();
                User currentUser = SessionManager.getCurrentUser(UserProfileActivity.this);
                Log.d("PublishActivity", "uuuuuuuuuuuuuuuuuuuuu=" + currentUser.id);

                // Sends the reporting user, the reported profile and the reason code or text.
                params.put("reporting_user_id",   "" + currentUser.idInt );
                params.put("profile_user_id",   "" + userID);
                params.put("reason",   "" + reason);
                return params;
            }

        };
        RequestQueue requestQueue = Helper.getRequestQueue(this);
        requestQueue.add(strReq);
    }

    /**
     * Puts an EditText inside a TextInputLayout with horizontal padding, so the hint shows as the
     * field label. The submit button passes the current text to submitUserReport, and cancel does
     * nothing.
     */
    private void showAlertWithTextInputLayout(Context context, String title) {
        TextInputLayout textInputLayout = new TextInputLayout(context);
        textInputLayout.setPadding(getResources().getDimensionPixelOffset(R.dimen.dp_19), 0, getResources().getDimensionPixelOffset(R.dimen.dp_19), 0);
        EditText input = new EditText(context);
        textInputLayout.setHint(getString(R.string.text_report_user_reason_3_reason_is));
        textInputLayout.addView(input);
        AlertDialog alertDialog = new AlertDialog.Builder(context)
                .setView(textInputLayout)
                .setMessage(title)
                .setPositiveButton(getString(R.string.text_report_user_reason_3_submit), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // input is effectively final, so the listener reads its text when the
                        // button is pressed rather than when the dialog is built.
                        submitUserReport(input.getText().toString());
                    }

                })
                .setNegativeButton(getString(R.string.text_report_user_reason_3_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).create();
        alertDialog.show();
    }

    /**
     * action is "block" or "unblock" from the menu buttons; the viewer goes as user_id and the
     * profile as blocked_user_id.
     */
    public void blockUser(final String action) {

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_BLOCK_USER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Any successful response recreates the activity without reading the body. The new
                // instance runs onCreate and getUserInfo again, which refreshes isBlocked and with
                // it the menu.
                UserProfileActivity.this.recreate();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure shows the Volley error message in a long toast.
                Toast.makeText(UserProfileActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new Hashtable<String, String>();
                User currentUser = SessionManager.getCurrentUser(UserProfileActivity.this);
                Log.d("PublishActivity", "uuuuuuuuuuuuuuuuuuuuu=" + currentUser.id);

                params.put("user_id",   "" + currentUser.idInt );
                params.put("blocked_user_id",   "" + userID);
                params.put("action",   "" + action);
                return params;
            }

        };
        RequestQueue requestQueue = Helper.getRequestQueue(this);
        requestQueue.add(strReq);
    }

    /**
     * Deletes the signed-in account. The server receives only user_id, and network errors are
     * dropped without feedback.
     */
    public void deleteProfile() {

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_DELETE_USER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A response that is not JSON or lacks the error key throws JSONException, which
                // is only logged, and the user stays on this screen signed in.
                try {
                    // Only an answer without an error means the account is gone.
                    if (!new JSONObject(response).getBoolean("error")) {
                        SessionManager.clearCurrentUser(UserProfileActivity.this);
                        openHome();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new Hashtable<String, String>();
                User currentUser = SessionManager.getCurrentUser(UserProfileActivity.this);
                Log.d("PublishActivity", "uuuuuuuuuuuuuuuuuuuuu=" + currentUser.idInt);

                params.put("user_id",   "" + currentUser.idInt);
                return params;
            }

        };
        RequestQueue requestQueue = Helper.getRequestQueue(this);
        requestQueue.add(strReq);
    }

    /**
     * Looks up the feed activity by class name at run time. CLEAR_TOP removes activities above an
     * existing feed instance, and this screen finishes too. A missing class only logs the
     * exception and leaves the user here.
     */
    private void openHome() {
        try {
            Intent i = new Intent(UserProfileActivity.this, Class.forName("com.zennelin.android.activity.FeedActivity"));
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            UserProfileActivity.this.startActivity(i);
            finish();
        } catch (ClassNotFoundException e) {

            e.printStackTrace();
        }
    }

    /**
     * Opens the gallery once read access is settled. Below Android 6 permissions are granted at
     * install, so the picker opens directly whatever feed_item is. Otherwise every entry of
     * PERMISSIONS_STORAGE must be granted. If any is missing, a request goes out and
     * onRequestPermissionsResult continues from there. If all are granted, the picker opens only
     * when feed_item is 1.
     */
    public void verifyStoragePermissions(Activity activity, int feed_item) {
        // Check if we have read permission
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onbtnLoadPhotoClick();
        } else {

            boolean havePermission = true;

            // verify permissions
            for (String permission : PERMISSIONS_STORAGE) {
                // && short-circuits, so after the first denied permission the remaining entries
                // are not checked.
                havePermission = havePermission && (ActivityCompat.checkSelfPermission(this,
                        permission) == PackageManager.PERMISSION_GRANTED);
            }

            if (!havePermission) {
                // We don't have permission so prompt the user
                ActivityCompat.requestPermissions(
                        activity,
                        PERMISSIONS_STORAGE,
                        REQUEST_EXTERNAL_STORAGE
                );
            } else {
                if (feed_item == 1) {
                    onbtnLoadPhotoClick();
                }
            }
        }
    }

    /**
     * Only the first grant result is inspected; PERMISSIONS_STORAGE holds one permission, so that
     * result covers the whole request. An empty array means the request was cancelled, and nothing
     * happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    onbtnLoadPhotoClick();
                }
                return;
        }
    }

    /**
     * Builds the tabs and selects the starting one. The first tab added to an empty TabLayout
     * becomes selected before the listener exists, so the grid starts selected without loading
     * anything. The load for photo_id -1 or 0 comes from getUserInfo, while photo_id 1 selects the
     * list tab and fires the listener at once. Any other photo_id selects the private tab for an
     * owner unless ARG_TAB_ID was passed.
     */
    private void setupTabs(int userID, User currentUser, int photoId) {

        tListLarg = tlUserProfileTabs.newTab().setIcon(R.drawable.ic_list_white);
        tListsmall = tlUserProfileTabs.newTab().setIcon(R.drawable.ic_grid_on_white);

        tlUserProfileTabs.addTab(tListsmall);
        tlUserProfileTabs.addTab(tListLarg);

        if (currentUser != null && currentUser.idInt == userID) {
            tabPrivate = tlUserProfileTabs.newTab();
            tabPrivate.setIcon(R.drawable.lock);
            tlUserProfileTabs.addTab(tabPrivate);
        }

        tlUserProfileTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Records the position so the adapter created next in showImages receives it.
                selectedTab = position;

                // Position 0 is the public grid, 1 the public list and 2 the private grid, loaded
                // with is_public 0.
                if (position == 0) {
                    setupUserProfileGrid(1);
                } else if (position == 1) {
                    setupUserProfileList();
                }

                if (position == 2) {
                    setupUserProfileGrid(0);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        if (photoId == 0) {
            tListsmall.select();
        } else if (photoId == 1) {
            tListLarg.select();
        } else if (photoId != -1 && tabPrivate != null) {
            int tId = getIntent().getIntExtra(ARG_TAB_ID, -1);
            if (tId == -1) {
                tabPrivate.select();
            }
        }

    }


    int selectedTab = 0;

    /**
     * Clears the adapter reference and selects a tab. Selecting tListsmall first makes the target
     * a real selection change, so onTabSelected fires for it even when it was already current;
     * only a request for the grid while the grid is current ends as a reselect.
     */
    private void slectTab(int position) {
        userPhotosAdapter = null;

        if (position == 0) {
            tListsmall.select();
        } else if (position == 1) {
            tListsmall.select();
            tListLarg.select();
        }

        if (position == 2){
            tListsmall.select();
            tabPrivate.select();
        }
    }

    /**
     * One-column staggered layout for the public list; showImages with tab 1 switches the adapter
     * to list cell sizing.
     */
    private void setupUserProfileList() {
        correctText(1);
        Log.d("setupUserProfileList", "aaaaaaaaaaaa");
        StaggeredGridLayoutManager staggeredGridLayoutManager2 = new StaggeredGridLayoutManager(1, OrientationHelper.VERTICAL);
        rvUserProfile.setLayoutManager(staggeredGridLayoutManager2);
        showImages(1, postCount, 1);
    }

    /**
     * Hides the empty-state label and sets its text; it reappears only when page 1 fails to parse
     * in showImages. isPublic 0 gets the private message, otherwise owner and visitor get
     * different texts.
     */
    private void correctText(int isPublic) {
        noPhotoYet.setVisibility(View.GONE);
        if (isPublic == 0) {
            noPhotoYet.setText(R.string.private_no_photos);
        } else {
            User currentUser = SessionManager.getCurrentUser(UserProfileActivity.this);
            int userId = getIntent().getIntExtra(ARG_PROFILE_USER_ID, -1);
            if (currentUser != null && currentUser.idInt == userId) {
                noPhotoYet.setText(R.string.no_photos);
            } else {
                noPhotoYet.setText(R.string.public_profile_no_photos);
            }
        }
    }

    /**
     * Three-column grid, with isPublic 1 for the public posts and 0 for the owner's private ones.
     */
    private void setupUserProfileGrid(int isPublic) {
        correctText(isPublic);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, OrientationHelper.VERTICAL);
        rvUserProfile.setLayoutManager(staggeredGridLayoutManager);
        showImages(0, postCount, isPublic);
    }


    /**
     * Loads the header, sending the viewer as user_id1 (0 when signed out) and the profile as
     * user_id2. The response fills counts, name, handle, block and follow state, loads the avatar
     * and attaches the listeners. Each field is read with a throwing getter, so one missing key
     * ends the update there and later steps, such as the avatar tap listener, do not run.
     */
    private void getUserInfo() {

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_PETITIONS_LOGIN_USER_PROFILE_INFO, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    Log.d("88888888=", "" + response);
                    boolean error = json.getBoolean("error");
                    // Captured so the follower and following listeners below open lists for this
                    // profile's id.
                    final int userID1 = getIntent().getIntExtra(ARG_PROFILE_USER_ID, -1);

                    // The following list needs registration; a registered viewer gets it opened
                    // from the middle of the tapped box.
                    userFollowingLinear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean isReg = SessionManager.isRegestered(UserProfileActivity.this);
                            if (!isReg) {
                                Intent intent = new Intent(UserProfileActivity.this, RegisterActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                UserProfileActivity.this.startActivity(intent);
                            } else {
                                int[] startingLocation = new int[2];
                                userFollowingLinear.getLocationOnScreen(startingLocation);
                                // getLocationOnScreen gives the top-left corner, and adding half
                                // the width moves x to the middle: a left edge of 100 and a width
                                // of 240 give 220.
                                startingLocation[0] += userFollowingLinear.getWidth() / 2;

                                FollowPageActivity.startUserProfileFromLocation(startingLocation, outer, userID1);
                            }
                        }
                    });


                    userFollowersLinear.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            boolean isReg = SessionManager.isRegestered(UserProfileActivity.this);
                            if (!isReg) {
                                Intent intent = new Intent(UserProfileActivity.this, RegisterActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                UserProfileActivity.this.startActivity(intent);
                            } else {
                                int[] startingLocation = new int[2];
                                userFollowersLinear.getLocationOnScreen(startingLocation);
                                startingLocation[0] += userFollowersLinear.getWidth() / 2;

                                FollowersPageActivity.startUserProfileFromLocation(startingLocation, outer, userID1);
                            }
                        }
                    });

                    userFollowersCount.setText("" + json.getInt("followers_count"));
                    userFollowingCount.setText("" + json.getInt("following_count"));
                    userPostsCount.setText("" + json.getInt("post_count"));
                    isBlocked = json.getBoolean("blocked");
                    userFullName.setText(json.getString("name"));

                    String user_name = json.getString("username");
                    // The handle is shown only if it is longer than one character and is not the
                    // text "null", which getString returns for a JSON null. Values such as "a" or
                    // "" leave the view as it is.
                    if (json.getString("username") != null
                            && !"".equals(json.getString("username"))
                            && json.getString("username").length() > 1
                            && !"null".equals(json.getString("username"))) {

                            // Utils.getUserName formats the raw value before the "@" prefix is
                            // added.
                            user_name =  Utils.getUserName(json.getString("username"));
                            username.setText("@" + user_name);
                            username.setVisibility(View.VISIBLE);
                    }

                    // Stored for later adapters; the grid built just below already receives it.
                    postCount = json.getInt("post_count");

                    // For photo_id -1 or 0, setupTabs left the grid unloaded, so it is built here
                    // with the real post count; other values already loaded a tab there.
                    int photoId = getIntent().getIntExtra("photo_id", -1);
                    if (photoId == -1) {
                        setupUserProfileGrid(1);
                    }
                    if (photoId == 0) {
                        setupUserProfileGrid(1);
                    }

                    // The label set here is what the follow button's click handler compares to
                    // decide between follow and unfollow.
                    if (json.getBoolean("follow")) {
                        btnFollow.setText(R.string.button_following);
                    } else {
                        btnFollow.setText(R.string.button_follow);
                    }
                    helper.correctColors(btnFollow, outer);

                    String userPhoto;

                    // Builds the small-size photo URL from photo_url and fb_id.
                    userPhoto = AppConfig.getUserPhoto(json.getString("photo_url"), json.getString("fb_id"), "small");

                    Log.d("this.profilePhoto =", userPhoto);
                    // Memory and network caches are both skipped, so each load fetches the image
                    // anew. A failed load falls back to the default small photo with the same
                    // sizing and circle crop.
                    Picasso.with(getApplicationContext()).load(userPhoto).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.img_circle_placeholder).resize(avatarSize, avatarSize).centerCrop().transform(new CircleTransformation()).into(ivUserProfilePhoto, new Callback() {
                        @Override
                        public void onError() {

                            Picasso.with(getApplicationContext()).load(AppConfig.getUrlUserDefaultPhoto("small")).memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).placeholder(R.drawable.img_circle_placeholder).resize(avatarSize, avatarSize).centerCrop().transform(new CircleTransformation()).into(ivUserProfilePhoto);
                        }

                        @Override
                        public void onSuccess() {

                        }
                    });


                    // The avatar becomes tappable only after a full parse, and only for the owner.
                    addImageLisener(ivUserProfilePhoto);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.d("UserProfileActivity", "=============================" + response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new Hashtable<String, String>();

                int userId = getIntent().getIntExtra(ARG_PROFILE_USER_ID, -1);

                Log.d("uuuuuuuuuuuuuuuuuuu=", "" + userId);

                User currentUser = SessionManager.getCurrentUser(UserProfileActivity.this);

                params.put("user_id1",   "" + (currentUser != null ? currentUser.idInt : 0));
                params.put("user_id2",   "" + userId);
                return params;
            }

        };
        // Volley runs the request off the main thread and delivers the response handler back on
        // it.
        RequestQueue requestQueue = Helper.getRequestQueue(this);
        requestQueue.add(strReq);

    }

//From galerry

    public void onbtnLoadPhotoClick() {
        // Starts the system picker on external images; the choice returns to onActivityResult
        // under RESULT_LOAD_IMAGE.
        Intent i = new Intent(
                Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(i, RESULT_LOAD_IMAGE);
    }

    /**
     * Handles the gallery result in order: resolve a file path, decode the image or fall back,
     * rescale, save as JPEG in app storage, then upload behind a progress dialog.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK
                && null != data) {
            Uri selectedImage = data.getData();
            // The DATA column gives a file path for the picked image; getColumnIndex returns -1
            // when the provider lacks it, which sets picturePath to null.
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // picturePath is a field, so when no cursor comes back it keeps its earlier value,
            // such as the JPEG path from a previous upload.
            if (cursor != null) {
                cursor.moveToFirst();

                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                picturePath = columnIndex < 0 ? null : cursor.getString(columnIndex);
                cursor.close();
            }


            Bitmap original;
            // Without a path, the bundled default image is uploaded instead. With one, the image
            // is decoded straight from the content Uri, sampled toward 150 by 150 to limit memory.
            if (picturePath == null) {
                original = BitmapFactory.decodeResource(getResources(), R.drawable.default_small);
            } else {
                original = Utils.decodeSampledBitmapFromUri(UserProfileActivity.this, data.getData(), IMAGE_SIZE, IMAGE_SIZE);
            }
            try {
                // The bitmap goes through Utils.scaleDown, is JPEG-encoded and written to
                // profile_image.jpg in private storage, replacing any earlier file; picturePath
                // then names that file for the upload.
                Bitmap bitmap = Utils.scaleDown(original, IMAGE_SIZE, true);
                FileOutputStream out = openFileOutput("profile_image.jpg", MODE_PRIVATE);
                picturePath = getFilesDir() + "/profile_image.jpg";
                out.write(Utils.bitmapToByteArray3(bitmap, "jpg"));

                out.flush();
                out.close();

                // The progress dialog cannot be cancelled and is handed to UploadFileAsync along
                // with the path.
                loading = ProgressDialog.show(UserProfileActivity.this, getString(R.string.text_uploading), getString(R.string.text_wait), false, false);
                new UploadFileAsync(new OnTaskCompleted() {

                    public void onTaskCompleted(final String url) {
                        // Picasso's into must run on the main thread, so the avatar refresh is
                        // posted there; the session update below runs on whichever thread delivers
                        // the callback.
                        UserProfileActivity.this.runOnUiThread(new Runnable() {
                            public void run() {
                                String p_url = Helper.getProfilePicPath(url, "small");

                                Log.d("p_url1p_url1", ""+p_url);
                                Picasso.with(getApplicationContext()).
                                        load(p_url).
                                        memoryPolicy(MemoryPolicy.NO_CACHE).networkPolicy(NetworkPolicy.NO_CACHE).
                                        placeholder(R.drawable.img_circle_placeholder).
                                        resize(avatarSize, avatarSize).
                                        centerCrop().
                                        transform(new CircleTransformation()).
                                        into(ivUserProfilePhoto);

                            }
                        });
                        Log.d("urlurlurlurl=", "" + url);
                        User currentUser = SessionManager.getCurrentUser(UserProfileActivity.this);

                        // The session's user record stores the uploaded URL.
                        currentUser.photoUrl = url;
                        SessionManager.setCurrentUser(currentUser, UserProfileActivity.this);
                    }

                }, picturePath, loading, UserProfileActivity.this).execute("");

            } catch (Exception e) {
                // A failure while writing the file or starting the upload shows its message in a
                // toast; a write failure comes before the progress dialog is shown.
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Volley route for the avatar upload: the bitmap is sent as a string from
     * Helper.getStringImage with user_id and the extension. The dialog is dismissed on success and
     * failure. Only a response with error false updates the avatar and the session's photoUrl.
     */
    private void uploadImage(final Bitmap bitmap, final String imgExt) {

        final ProgressDialog loading = ProgressDialog.show(this, getString(R.string.text_uploading),
                getString(R.string.text_wait), false, false);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, AppConfig.URL_IMAGE__PROFILE_UPLOAD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        //Dismissing the progress dialog
                        loading.dismiss();
                        try {
                            JSONObject json = new JSONObject(s);
                            Boolean error = json.getBoolean("error");
                            if (!error) {
                                String urlForGlide = json.getString("photo_url");

                                Picasso.with(getApplicationContext()).
                                        load(urlForGlide).
                                        placeholder(R.drawable.img_circle_placeholder).
                                        resize(avatarSize, avatarSize).
                                        centerCrop().
                                        transform(new CircleTransformation()).
                                        into(ivUserProfilePhoto);
                                User currentUser = SessionManager.getCurrentUser(UserProfileActivity.this);
                                currentUser.photoUrl = urlForGlide;
                                SessionManager.setCurrentUser(currentUser, UserProfileActivity.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Log.d("PublishActivity", "=============================" + s);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                        // Dismissing the progress dialog
                        loading.dismiss();
                    }
                }) {
            // Volley calls getParams when it builds the request body, so the image string is
            // produced then rather than when the request is queued.
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                //Converting Bitmap to String
                String image = Helper.getStringImage(bitmap);

                //Creating parameters

                Map<String, String> params = new Hashtable<String, String>();

                User currentUser = SessionManager.getCurrentUser(UserProfileActivity.this);
                Log.d("PublishActivity", "uuuuuuuuuuuuuuuuuuuuu=" + currentUser.id);
                params.put(KEY_USER_ID, "" + currentUser.idInt);

                params.put(KEY_USER_IMAGE, image);
                params.put(KEY_IMAGE_EXTENSION, imgExt);


                //returning parameters
                return params;
            }
        };

        //Creating a Request Queue
        RequestQueue requestQueue = Helper.getRequestQueue(this);

        //Adding request to the queue
        requestQueue.add(stringRequest);
    }

    /**
     * Only the owner's avatar becomes tappable. The tap goes through the permission check with
     * feed_item 1, so the picker opens once access is granted.
     */
    private void addImageLisener(ImageView ivUserProfilePhoto) {

        int userId = getIntent().getIntExtra(ARG_PROFILE_USER_ID, -1);
        User currentUser = SessionManager.getCurrentUser(UserProfileActivity.this);
        if (currentUser != null && currentUser.idInt == userId) {
            ivUserProfilePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    verifyStoragePermissions(outer, 1);
                }
            });
        }
    }

    /**
     * Creates a new adapter for the chosen layout and attaches it, then installs a load-more
     * listener that fetches pages from the profile endpoint. tab 1 selects list sizing.
     */
    private void showImages(final int tab, final int postCount, final int isPublic) {
        int user_id = getIntent().getIntExtra(ARG_PROFILE_USER_ID, -1);
        // The current selectedTab and postCount are fixed into the new adapter here.
        userPhotosAdapter = new UserProfileAdapter(UserProfileActivity.this, rvUserProfile, postCount, user_id, selectedTab);
        rvUserProfile.setAdapter(userPhotosAdapter);
        userPhotosAdapter.clear();

        // Callers pass tab 0 or 1 only, so every grid call reaches setCellSizeToThree, whether
        // public or private.
        if (tab == 1) {
            userPhotosAdapter.setCellSize();
        } else {
            if (isPublic == 0) {
                userPhotosAdapter.setCellSizeToThree();
            } else {
                if (tab == 0) {
                    userPhotosAdapter.setCellSizeToThree();
                }
            }
        }



        if (userPhotosAdapter != null) {
            userPhotosAdapter.resetItemCount();

        }

        if (userPhotosAdapter.getOnLoadMoreListener() == null) {

            userPhotosAdapter.setOnLoadMoreListener(new UserProfileAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore(final int page) {
                    Log.e("haint", "Load More");
                    // Each page posts user_id, is_public and the page number supplied by the
                    // adapter.
                    StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_PROFILE_VIDEOS_GET, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject json = new JSONObject(response);

                                // Every object in photos becomes a PhotoItem with a full media
                                // path from live_path, its id and its owner's id. Items added
                                // before a parse error stay in the adapter.
                                JSONArray array = json.getJSONArray("photos");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);

                                    UserProfileAdapter.PhotoItem photoItem = new UserProfileAdapter.PhotoItem();
                                    photoItem.photoPath = Utils.getFullVideoPath(object.getString("live_path"));
                                    photoItem.photoid = object.getInt("id");
                                    photoItem.userId = object.getInt("user_id");

                                    userPhotosAdapter.addFeedItem(photoItem);

                                }

                            }catch (Exception e){
                                // A parse failure on page 1, such as a response without a photos
                                // array, shows the empty-state label; a failure on a later page
                                // hides it.
                                if (page == 1){
                                    noPhotoYet.setVisibility(View.VISIBLE);
                                }else {
                                    noPhotoYet.setVisibility(View.GONE);
                                }


                            }
                            // The adapter is refreshed and marked loaded after both success and
                            // parse failure; the network error path below marks it loaded too.
                            userPhotosAdapter.notifyDataSetChanged();
                            userPhotosAdapter.setLoaded();
                            Log.d("UserProfileActivity", "=============================" + response);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            userPhotosAdapter.setLoaded();
                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {

                            Map<String, String> params = new Hashtable<String, String>();

                            int userId = getIntent().getIntExtra(ARG_PROFILE_USER_ID, -1);

                            Log.d("uuuuuuuuuuuuuuuuuuu=", "" + userId);

                            params.put("user_id",   "" + userId);
                            params.put("is_public", "" + isPublic);
                            params.put("page", "" + page);
                            return params;
                        }

                    };
                    RequestQueue requestQueue = Helper.getRequestQueue(UserProfileActivity.this);
                    requestQueue.add(strReq);
                }
            });
        }
        // init runs last, after sizing, the item count reset and the load-more listener are all in
        // place.
        userPhotosAdapter.init();

    }

    /**
     * Starts the tab bar one bar height above its place and slides it down over 300 ms after a 300
     * ms delay. Before layout getHeight is 0, so there is no offset to animate.
     */
    private void animateUserProfileOptions() {
        tlUserProfileTabs.setTranslationY(-tlUserProfileTabs.getHeight());
        tlUserProfileTabs.animate().translationY(0).setDuration(300).setStartDelay(USER_OPTIONS_ANIMATION_DELAY).setInterpolator(INTERPOLATOR);
    }

    /**
     * Staggered header entrance: root, photo and details each start one own height above and slide
     * down over 300 ms, beginning at 0, 100 and 200 ms. The stats then fade from 0 to 1 between
     * 400 and 600 ms. Only the last animator calls start; the other ViewPropertyAnimators start on
     * their own on the next frame.
     */
    private void animateUserProfileHeader() {
        vUserProfileRoot.setTranslationY(-vUserProfileRoot.getHeight());
        ivUserProfilePhoto.setTranslationY(-ivUserProfilePhoto.getHeight());
        vUserDetails.setTranslationY(-vUserDetails.getHeight());
        vUserStats.setAlpha(0);

        vUserProfileRoot.animate().translationY(0).setDuration(300).setInterpolator(INTERPOLATOR);
        ivUserProfilePhoto.animate().translationY(0).setDuration(300).setStartDelay(100).setInterpolator(INTERPOLATOR);
        vUserDetails.animate().translationY(0).setDuration(300).setStartDelay(200).setInterpolator(INTERPOLATOR);
        vUserStats.animate().alpha(1).setDuration(200).setStartDelay(400).setInterpolator(INTERPOLATOR).start();
    }
}
