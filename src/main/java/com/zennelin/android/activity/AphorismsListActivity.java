/*
 * Shows a paged list of aphorisms fetched from the server, with a back-arrow toolbar. The adapter
 * raises load-more events, and each one sends one POST for the next page. The page, stop and
 * inProgres fields keep those requests strictly one at a time and stop them after a short page.
 * Tapping record on an item stores its text and author, then asks for whichever camera, audio and
 * media permissions are still missing. The permission result only shows a toast saying whether the
 * full set is now held.
 */
package com.zennelin.android.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zennelin.android.R;
import com.zennelin.android.adapter.AphorismsListAdapter;
import com.zennelin.android.utils.AppConfig;
import com.zennelin.android.utils.Helper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AphorismsListActivity extends AppCompatActivity {

    /**
     * Count of pages requested so far, 0 before the first load. It goes up before each request and
     * back down when a request fails, and it is the value sent as the "page" parameter.
     */
    private int page = 0;//photo list stuf
    /**
     * Set once a page comes back shorter than AppConfig.RESULT_PER_PAGE; from then on every
     * load-more returns at once. Nothing in this class resets it.
     */
    private boolean stop = false;
    /**
     * Guards against a second request while one is in flight. It is set just before queuing and
     * cleared by both the response and the error listener.
     */
    private boolean inProgres = false;
    FloatingActionButton btnCreate;
    public RecyclerView rvUserProfile;
    public TextView noPhotoYet;
    public ProgressBar progressBar;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to
     * recordClick's request.
     */
    private static final int REQUEST_CAMERA_PERMISSIONS_2 = 932;
    /**
     * Read from the intent in onCreate and left at -1 when the extra is absent.
     */
    private int petitionId=-1;
    private String userName=null;
    /**
     * Extra keys shared by startAphorismsListActivity and onCreate, so both sides must use these
     * constants.
     */
    private static String arg_petition_id = "petition_id_arg";
    private static String arg_username = "username_arg";
    /**
     * Default permission set for devices below API 33, where storage is still requested as read
     * and write access.
     */
    private String[] mPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Set used on API 33 and later, where READ_MEDIA_IMAGES takes the place of the two storage
     * permissions.
     */
    private String[] mPermissions13 = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_MEDIA_IMAGES
    };
    /**
     * Text and author of the item whose record action was tapped last.
     */
    private String aphorismsText="";
    private String aphorismsAuthor="";

    /**
     * Starts the screen with the petition id and user name as extras. The receiving side gets -1
     * and null when these are missing.
     */
    public static void startAphorismsListActivity(Context context, int petitionId, String userName) {
        Intent intent = new Intent(context, AphorismsListActivity.class);

        intent.putExtra(arg_petition_id, petitionId);
        intent.putExtra(arg_username, userName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aphorisms_list);
        // The swap has to happen before any permission check, because recordClick and
        // onRequestPermissionsResult both loop over mPermissions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            mPermissions=mPermissions13;
        }

        btnCreate =findViewById(R.id.btnCreate);
        rvUserProfile = findViewById(R.id.rvUserProfile);
        noPhotoYet = findViewById(R.id.noPhotoYet);
        progressBar = findViewById(R.id.progressBar);

        petitionId = getIntent().getIntExtra(arg_petition_id, -1);
        userName = getIntent().getStringExtra(arg_username);
        Toolbar toolbar = findViewById(R.id.toolbarPhotos);

        Drawable back = ContextCompat.getDrawable(AphorismsListActivity.this, R.drawable.arrow_back_black_24);
        toolbar.setNavigationIcon(back);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("uuuuuuuuuu", "pppppppppp");
                onBackPressed();
            }
        });

        // Runs only after the views are found: showListAnecdote builds nothing if rvUserProfile or
        // noPhotoYet is null.
        showListAnecdote(AphorismsListActivity.this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // The grant state of the whole set is re-read here rather than taken from grantResults,
            // so the toast says "granted" only when every permission is held.
            case REQUEST_CAMERA_PERMISSIONS_2:
                List<String> reqPermissions = new ArrayList<>();
                for (String permission : mPermissions) {
                    if (ActivityCompat.checkSelfPermission(AphorismsListActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                        reqPermissions.add(permission);
                    }
                }

                if (!reqPermissions.isEmpty()) {
                    Toast.makeText(this, getString(R.string.text_permission_denied), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.text_permission_granted), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Stores the tapped item's data, then builds the list of permissions not yet granted. On API
     * levels above ICE_CREAM_SANDWICH_MR1 it requests only that list. For example, if CAMERA is
     * already held, only the remaining entries are requested; if everything is held, no dialog
     * appears.
     */
    private void recordClick(String aprhText, String athText) {
        aphorismsText=aprhText;
        aphorismsAuthor=athText;
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
        {

                List<String> reqPermissions = new ArrayList<>();
                for (String permission : mPermissions) {
                    if (ActivityCompat.checkSelfPermission(AphorismsListActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                        reqPermissions.add(permission);
                    }
                }

                if (!reqPermissions.isEmpty()) {
                    ActivityCompat.requestPermissions(AphorismsListActivity.this,
                            reqPermissions.toArray(new String[reqPermissions.size()]),
                            REQUEST_CAMERA_PERMISSIONS_2);
                }



        }


    }

    /**
     * Creates the adapter over the recycler view and the empty-state view, and wires its record
     * and load-more callbacks. The activity passed in is used only to get the request queue.
     */
    public void showListAnecdote(final Activity ac) {

        if (rvUserProfile != null && noPhotoYet != null) {
            final AphorismsListAdapter listAnecdoteTextAdapter = new AphorismsListAdapter(rvUserProfile, this, noPhotoYet);

            listAnecdoteTextAdapter.setOnRecordListener(new AphorismsListAdapter.OnRecordListener() {
                @Override
                public void record(String aprhText, String athText) {
                    recordClick(aprhText,athText);
                }
            });

            listAnecdoteTextAdapter.setOnLoadMoreListener(new AphorismsListAdapter.OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    Log.d("qqqqqqqqqqqq", "eeeeeeeeeeeeee");
                    if (stop)
                        return;

                    if (inProgres)
                        return;




                    // On the first load page is still 0, so the progress bar is shown only for
                    // later pages.
                    if (progressBar != null && page != 0) {
                        progressBar.setVisibility(View.VISIBLE);

                    }
                    // The increment comes before the request, and getParams reads the field when
                    // the request is sent. The first call therefore goes from 0 to 1 and sends
                    // "1"; inProgres keeps the value from changing in between.
                    page++;

                    Log.e("haint", "Load More");
                    inProgres = true;
                    StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_GET_APHORISMS_ITEM, new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            Log.d("qqqqqqqqqqqq", "eeeeeeeeeeeeeereeeespo=" + response);
                            inProgres = false;
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }

                            try {
                                JSONObject jObj = new JSONObject(response);
                                // A response flagged as an error leaves the list unchanged and
                                // does not set stop. The page counter stays advanced.
                                boolean error = jObj.getBoolean("error");

                                if (error) {
                                    progressBar.setVisibility(View.GONE);
                                    return;
                                }


                                JSONArray feedArray = jObj.getJSONArray("photos");

                                // The empty-state view is hidden as soon as any page brings at
                                // least one item.
                                if (feedArray.length() > 0 && noPhotoYet != null) {
                                    noPhotoYet.setVisibility(View.GONE);
                                }

                                // A short page marks the end. With RESULT_PER_PAGE at 10, a page
                                // of 7 sets stop. A page of exactly 10 allows one more request,
                                // and if that one comes back empty it sets stop.
                                if (feedArray.length() < AppConfig.RESULT_PER_PAGE) {
                                    stop = true;
                                }

                                // Each object must carry id, aphorisms_text, author and
                                // author_photo. A missing key throws into the catch below, and the
                                // items added before it stay in the list.
                                for (int i = 0; i < feedArray.length(); i++) {

                                    JSONObject feedObj = feedArray.getJSONObject(i);

                                    int id = feedObj.getInt("id");
                                    String text = feedObj.getString("aphorisms_text");
                                    String author = feedObj.getString("author");
                                    String author_photo = feedObj.getString("author_photo");
                                    AphorismsListAdapter.FeedItem item = new AphorismsListAdapter.FeedItem(id, text, author,author_photo);
                                    listAnecdoteTextAdapter.addFeedItem(item);
                                }
                            } catch (Exception e) {

                                Log.d("qqqqqqqqqqqq", "eeeeeeeeeeeeeereeeespo" + e.toString());
                                // A response that cannot be parsed shows the empty state only for
                                // the first page, because later pages already have items on
                                // screen.
                                if (page == 1) {

                                    noPhotoYet.setVisibility(View.VISIBLE);
                                }

                            }
                            // Runs after the try, even when parsing failed part way, so any items
                            // already added get displayed.
                            listAnecdoteTextAdapter.notifyDataSetChanged();
                            Log.d("PublishActivity", "=============================" + response);
                        }
                    }, new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The page did not come: the next load-more asks for it again.
                            inProgres = false;
                            page--;
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }
                            String errstr = null;
                            // ServerError shows the empty state directly. For the other listed
                            // types, errstr only decides whether the empty state is shown and is
                            // not displayed. Other error types change nothing else.
                            if (error instanceof NetworkError) {
                                errstr = "Cannot connect to Internet...Please check your connection1!" + error.toString();
                            } else if (error instanceof ServerError) {

                                noPhotoYet.setVisibility(View.VISIBLE);

                            } else if (error instanceof AuthFailureError) {
                                errstr = "Cannot connect to Internet...Please check your connection2!" + error.toString();
                            } else if (error instanceof NoConnectionError) {
                                errstr = "Cannot connect to Internet...Please check your connection3!" + error.toString();
                            } else if (error instanceof TimeoutError) {
                                errstr = "Connection TimeOut! Please check your internet connection4." + error.toString();
                            }
                            if (errstr != null) {
                                noPhotoYet.setVisibility(View.VISIBLE);
                            }
                        }
                    }) {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // The POST form body carries only the page number.
                            Map<String, String> params = new Hashtable<String, String>();
                            params.put("page", "" + page);


                            return params;
                        }

                    };
                    RequestQueue queue = Helper.getRequestQueue(ac);
                    queue.add(strReq);

                }
            });
            listAnecdoteTextAdapter.init();
        }

    }



}
