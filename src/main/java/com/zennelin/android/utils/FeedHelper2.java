/*
 * Pages a list of feed photos from the server into a RecyclerView. setupFeed resets the paging
 * state, installs a new FeedAdapter2 and a layout manager, and registers a load-more listener.
 * Each load-more POSTs the next page number, the session user's key, the sort tab, the search text
 * and the photo id, then appends the parsed items to the adapter. The fields page, stop and
 * inProgres are shared between that listener and the Volley callbacks: inProgres allows one
 * request at a time, and stop ends paging once a page comes back shorter than
 * AppConfig.RESULT_PER_PAGE.
 */
package com.zennelin.android.utils;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextSwitcher;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zennelin.android.adapter.FeedAdapter2;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedHelper2 {


    private static int RESULT_SHARE_IMAGE = 5;
    private String imageSharePath = "";
    Activity activity;
    FeedAdapter2 feedAdapter;
    RecyclerView rvFeed;
    /**
     * Set to true when scrollToFeedId finds and scrolls to an item, and left true afterwards.
     */
    boolean isScrollTo = false;

    /**
     * Number of the last page requested. It is 0 before any load, so the first request sends page
     * 1.
     */
    private int page = 0;
    /**
     * Becomes true once a page returns fewer photos than a full page. After that, load-more calls
     * do nothing until setupFeed resets it.
     */
    private boolean stop = false;
    /**
     * True while a page request is pending, so repeated scroll triggers cannot ask for the same
     * page twice.
     */
    private boolean inProgres = false;
    LinearLayout imgTopLayout = null;
    /**
     * Tab 0 sorts by "top" and any other tab by "new". getParams reads this value when the request
     * is sent.
     */
    private int mTabPosition = 1;

    public FeedHelper2(Activity activity, FeedAdapter2 feedAdapter, RecyclerView rvFeed) {

        this.activity = activity;
        this.feedAdapter = feedAdapter;
        this.rvFeed = rvFeed;
    }


    /**
     * After setupFeed has run, this returns the adapter that setupFeed created, not the one passed
     * to the constructor.
     */
    public FeedAdapter2 getFeedAdapter() {
        return feedAdapter;
    }

    /**
     * Searches only the items loaded so far and scrolls to the first one whose id matches. It
     * returns 0 on every path, so the result does not show whether a match was found. Passing -1
     * skips the search.
     */
    public int scrollToFeedId(int feedId) {
        if (feedId != -1) {
            List<FeedAdapter2.FeedItem2> feedItems = feedAdapter.getFeedItems();
            for (int i = 0; i < feedItems.size(); i++) {
                if (feedItems.get(i).id == feedId) {
                    isScrollTo = true;
                    rvFeed.getLayoutManager().scrollToPosition(i);
                    return 0;
                }
            }
        } else {
            return 0;
        }
        return 0;
    }

    /**
     * progressBar must not be null, because it is made visible below without a check. Calling this
     * again, for example for another tab or search, discards the previous adapter and its items
     * and restarts from page 1.
     */
    public void setupFeed(final boolean fromAdd, final int photoId, final int feedId, LinearLayout imgTopLayout, TextSwitcher tsLikesCounter, final LinearLayout noPhotoYet, final ProgressBar progressBar, final String search, final int tabPosition) {
        this.imgTopLayout = imgTopLayout;
        this.page = 0;
        this.stop = false;
        this.inProgres = false;
        mTabPosition = tabPosition;

        LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                // Lays out 300 extra pixels beyond the visible area, so rows just off screen are
                // ready before they scroll in.
                return 300;
            }
        };
        progressBar.setVisibility(View.VISIBLE);
        Log.d("lllllllllllllllll=", layoutManager.toString());
        Log.d("nnnnnnnnnnnn=", this.rvFeed.toString());
        this.rvFeed.setLayoutManager(layoutManager);
        // A new adapter replaces the field, so items loaded earlier are not carried over.
        this.feedAdapter = new FeedAdapter2(this.activity, this.rvFeed);
        this.rvFeed.setAdapter(this.feedAdapter);
        this.feedAdapter.notifyDataSetChanged();
        this.feedAdapter.setLoaded();

        this.feedAdapter.setOnLoadMoreListener(new FeedAdapter2.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.d("qqqqqqqqqqqq", "eeeeeeeeeeeeee");
                if(!stop && !inProgres) {
                    // The page number is raised before the request is sent, and the error handler
                    // lowers it again.
                    page++;
                    Log.e("haint", "Load More");
                    inProgres = true;
                    StringRequest strReq = new StringRequest(
                            Request.Method.POST,
                            AppConfig.URL_IMAGE_GET_66, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // The busy flag is cleared before parsing, so even a malformed reply
                            // lets the next load-more through.
                            inProgres = false;
                            if (progressBar != null) {
                                progressBar.setVisibility(View.GONE);
                            }

                            JSONObject jObj;
                            try {
                                List<FeedAdapter2.FeedItem2> feedItems = feedAdapter.getFeedItems();

                                jObj = new JSONObject(response);

                                JSONArray photos = jObj.getJSONArray("photos");
                                if (photos.length() > 0) {
                                    if (noPhotoYet != null) {
                                        noPhotoYet.setVisibility(View.GONE);
                                    }

                                }
                                // If a full page holds 20 photos, a reply of 20 keeps paging while
                                // a reply of 13, or an empty one, sets stop.
                                if (photos.length() < AppConfig.RESULT_PER_PAGE) {
                                    stop = true;
                                }

                                for (int i = 0; i < photos.length(); ++i) {

                                    JSONObject object = photos.getJSONObject(i);

                                    int id = object.getInt("id");
                                    int star_id = object.getInt("star_id");
                                    String photo_url = AppConfig.getUserPhoto(object.getString("photo_url"), "", "tiny");
                                    String name = object.getString("name");
                                    int likeCount = object.getInt("like_count");
                                    String video_url = object.getString("video_url");
                                    FeedAdapter2.FeedItem2 item = new FeedAdapter2.FeedItem2(id, star_id, name, photo_url, likeCount, video_url);
                                    // A missing key throws before this call and ends the loop, but
                                    // items already added stay in the list.
                                    feedAdapter.addFeedItem(item);
                                }
                            }
                            catch (Exception ex) {
                                // Only a failure on the first page shows the empty-state view. On
                                // later pages the items already listed remain.
                                if(page == 1) {
                                    noPhotoYet.setVisibility(View.VISIBLE);
                                }
                            }
                            // This refresh and setLoaded also run after a parse failure, so the
                            // adapter is told the load has ended either way.
                            feedAdapter.notifyDataSetChanged();
                            feedAdapter.setLoaded();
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
                            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }) {


                        // Volley calls this while building the request body, so it reads the
                        // current page and mTabPosition values at send time.
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {

                            Map<String, String> params = new Hashtable<String, String>();

                            User currentUser = SessionManager.getCurrentUser(activity);
                            // Without a session user, the request carries "no_key" and user id
                            // "0".
                            String uKey = "no_key";
                            String id = "0";
                            if(currentUser != null) {
                                uKey = currentUser.key;
                                id = currentUser.id;
                            }
                            String sort_by = "new";
                            if(mTabPosition == 0) {
                                sort_by = "top";
                            }


                            params.put("tab_control", "" + mTabPosition);
                            if(fromAdd) {
                                params.put("from_add", "1");
                            } else {
                                params.put("from_add", "0");
                            }
                            Log.d("PublishActivity","uuuuuuuuuuuuuuuuuuuuu=" + (currentUser != null));
                            params.put("user_id", ""+ id);
                            params.put("user_key", "" + uKey);
                            params.put("photo_id", "" + photoId);
                            params.put("sort_by", sort_by);
                            params.put("page", "" + page);
                            // A null search is sent as the literal text "null" rather than left
                            // out.
                            if(search == null) { params.put("search", "null"); } else {params.put("search", "" + search); }

                            return params;
                        }
                    };
                    try {
                        // Uses the queue shared through Helper, so feed requests and other
                        // requests run on the same dispatcher.
                        RequestQueue requestQueue = Helper.getRequestQueue(activity);

                        requestQueue.add(strReq);

                    } catch(OutOfMemoryError e) {

                    }
                }
            }
        });

        // Called after the load-more listener is registered, so that listener is already in place
        // when init runs.
        this.feedAdapter.init();
        this.rvFeed.setItemAnimator(new FeedItemAnimator());


    }


}
