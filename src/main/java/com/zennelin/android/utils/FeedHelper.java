/*
 * Sets up a feed RecyclerView with a new FeedAdapter and fetches its pages from the server with
 * Volley POST requests. setupFeed sets a linear layout manager, the adapter and a load-more
 * listener, then calls feedAdapter.init(). Each load-more sends the page, tab, search text and
 * user credentials, turns the "photos" array into FeedItems, then notifies the adapter and calls
 * setLoaded. The fields page, stop and inProgres are shared across these calls: they keep one
 * request in flight and stop paging once a short page arrives. scrollToFeedId scrolls to an item
 * that is already loaded.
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
import com.android.volley.toolbox.StringRequest;
import com.zennelin.android.adapter.FeedAdapter;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedHelper {
    private static int RESULT_SHARE_IMAGE = 5;
    private String imageSharePath = "";
    boolean isScrollTo = false;

    Activity activity;
    RecyclerView rvFeed;
    FeedAdapter feedAdapter;
    /**
     * Last page asked for: 0 before any request, incremented before each one so the first request
     * sends 1, and moved back on a network error.
     */
    private int page = 0;
    /**
     * Set when a page comes back short. setupFeed resets page but not stop or inProgres.
     */
    private boolean stop = false;
    private boolean inProgres = false;
    LinearLayout imgTopLayout = null;
    /**
     * Sent as tab_control; 0 also selects "top" sorting, and any other value selects "new".
     */
    private int mTabPosition = 1;

    public FeedHelper(Activity activity, FeedAdapter feedAdapter, RecyclerView rvFeed) {
        this.activity = activity;
        this.feedAdapter = feedAdapter;
        this.rvFeed = rvFeed;
    }

    public FeedAdapter getFeedAdapter() {
        return feedAdapter;
    }

    /**
     * Searches only the items loaded so far, by id. -1 or an id that is not loaded leaves the list
     * where it is, and the result is 0 in every case.
     */
    public int scrollToFeedId(int mFeedId) {
        if (mFeedId != -1) {
            List<FeedAdapter.FeedItem> feedItems = feedAdapter.getFeedItems();

            for (int i = 0; i < feedItems.size(); i++) {
                if (feedItems.get(i).id == mFeedId) {
                    isScrollTo = true;
                    rvFeed.getLayoutManager().scrollToPosition(i);
                    return 0;
                }
            }
        }
        return 0;
    }

    public void setupFeed(final boolean fromAdd, final int photoId, final int mFeedId, LinearLayout imgTopLayout, TextSwitcher tsLikesCounter, final LinearLayout noPhotoYet,
                          final ProgressBar progressBar, final String search, final int position) {

        this.imgTopLayout = imgTopLayout;
        // Starts paging again, so the next request asks for page 1.
        page = 0;
        mTabPosition = position;
        // Lays out 300 extra pixels beyond the visible area so that rows just off-screen are ready
        // before they scroll in.
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity) {
            @Override
            protected int getExtraLayoutSpace(RecyclerView.State state) {
                return 300;
            }
        };
        progressBar.setVisibility(View.VISIBLE);
        Log.d("lllllllllllllllll=", layoutManager.toString());
        Log.d("nnnnnnnnnnnn=", rvFeed.toString());
        rvFeed.setLayoutManager(layoutManager);
        // Replaces the adapter passed to the constructor; getFeedAdapter returns this one from now
        // on.
        feedAdapter = new FeedAdapter(activity, rvFeed);
        rvFeed.setAdapter(feedAdapter);
        feedAdapter.notifyDataSetChanged();
        // Clears the adapter's loading state so that its first load-more is not blocked.
        feedAdapter.setLoaded();
        feedAdapter.setOnLoadMoreListener(new FeedAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Log.d("qqqqqqqqqqqq", "eeeeeeeeeeeeee");
                if (stop || inProgres) {
                    return;
                }
                // Incremented before the request is built; getParams reads page when Volley builds
                // the body, so it sends this new value.
                page = page + 1;
                Log.e("haint", "Load More");
                inProgres = true;
                StringRequest postRequest = new StringRequest(Request.Method.POST, AppConfig.URL_IMAGE_GET_4,
                        response -> {
                            // Volley delivers responses on the main thread, so the views below can
                            // be changed here.
                            inProgres = false;
                            // response
                            if (progressBar != null)
                                progressBar.setVisibility(View.GONE);
                            try {
                                List<FeedAdapter.FeedItem> feedItems = feedAdapter.getFeedItems();
                                // Parsing json object response
                                JSONObject jObj = new JSONObject(response);
                                JSONArray jsonArray = jObj.getJSONArray("photos");
                                if (jsonArray.length() > 0) {
                                    if (noPhotoYet != null)
                                        noPhotoYet.setVisibility(View.GONE);
                                }
                                // A short page ends paging: with a page size of 10, 7 items set
                                // stop. Exactly 10 allows one more request, which may return 0 and
                                // then stop.
                                if (jsonArray.length() < AppConfig.RESULT_PER_PAGE) {
                                    stop = true;
                                }
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject feedIbj = jsonArray.getJSONObject(i);
                                    int photo_id = feedIbj.getInt("id");
                                    int user_id = feedIbj.getInt("user_id");
                                    // An empty fbId means a missing photo falls back on the
                                    // default tiny picture, not a Facebook one.
                                    String user_photo = AppConfig.getUserPhoto(feedIbj.getString("user_photo"), "", "tiny");
                                    String user_name = feedIbj.getString("user_name");
                                    int like_count = feedIbj.getInt("like_count");
                                    String like_ids = feedIbj.getString("like_ids");
                                    int p_type = feedIbj.getInt("p_type");
                                    String live_path = feedIbj.getString("live_path");
                                    String p_user_name = feedIbj.getString("p_user_name");
                                    String p_photo_url = AppConfig.getUserPhoto(feedIbj.getString("p_photo_url"), "", "tiny");
                                    String is_singer = feedIbj.getString("is_singer");
                                    if (is_singer == null) {
                                        is_singer = "no";
                                    }

                                    FeedAdapter.FeedItem item = new FeedAdapter.FeedItem(photo_id, user_id, "",
                                            "", user_name, user_photo, like_count, like_ids, p_type, live_path, p_user_name
                                            , p_photo_url, is_singer);
                                    feedAdapter.addFeedItem(item);
                                }
                            } catch (Exception e) {
                                // A missing key or bad JSON ends the loop, and items added before
                                // the failure stay; on the first page the empty-state view is
                                // shown.
                                if (page == 1) {
                                    noPhotoYet.setVisibility(View.VISIBLE);
                                }
                            }
                            // Runs after a failure too, so a partial page still appears, and
                            // setLoaded lets the next scroll ask again.
                            feedAdapter.notifyDataSetChanged();
                            feedAdapter.setLoaded();

                            Log.d("PublishActivity", "=============================" + response);
                        },
                        error -> {
                            // The page did not come: the next load-more asks for it again.
                            inProgres = false;
                            page = page - 1;
                            if (progressBar != null)
                                progressBar.setVisibility(View.GONE);
                            Toast.makeText(activity, error.getMessage(), Toast.LENGTH_LONG).show();

                        }) {

                    /**
                     * Passing the request parameters
                     */
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        // Built when the request is sent, so it uses the current page, tab and
                        // search values.
                        Map<String, String> params = new Hashtable<String, String>();

                        // Posting parameters to post url
                        User user = SessionManager.getCurrentUser(activity);
                        //  if user is logged!
                        String key = "no_key";
                        // With no session user, the request goes out as a guest, with id "0" and
                        // key "no_key".
                        String userId = "0";
                        if (user != null) {
                            key = user.key;
                            userId = user.id;
                        }
                        String search_by = "new";
                        if (mTabPosition == 0) {
                            search_by = "top";
                        }
                        params.put("tab_control", mTabPosition + "");
                        if (fromAdd) {
                            params.put("from_add", "1");
                        } else {
                            params.put("from_add", "0");
                        }

                        Log.d("PublishActivity", "uuuuuuuuuuuuuuuuuuuuu=");
                        params.put("user_id", userId + "");
                        params.put("user_key", key + "");
                        params.put("photo_id", photoId + "");
                        params.put("sort_by", search_by);
                        params.put("page", page + "");
                        // A null search is sent as the literal text "null".
                        if (search == null) {
                            params.put("search", "null");
                        } else {
                            params.put("search", "" + search);
                        }
                        return params;
                    }
                };

                try {
                    RequestQueue requestQueue = Helper.getRequestQueue(activity);
                    requestQueue.add(postRequest);
                } catch (OutOfMemoryError E) {
                    // handler out of memory!
                }

            }
        });

        // Called only after the listener is set, so that the first load can reach it.
        feedAdapter.init();
        rvFeed.setItemAnimator(new FeedItemAnimator());
    }
}
