/*
 * Shows a list of users fetched from the follow-info endpoint for one profile user. A caller opens
 * it through startUserProfileFromLocation, which puts the profile user id into the intent.
 * onCreate checks the session, builds the toolbar and list, then passes that id to showFollow.
 * showFollow queues a Volley POST carrying the logged-in user id, the profile id and action ALL.
 * Its response listener rebuilds the adapter's rows from the "follow" JSON array, so the adapter
 * field must be set before the request is sent.
 */
package com.zennelin.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.zennelin.android.R;
import com.zennelin.android.adapter.FollowPageAdapter;
import com.zennelin.android.adapter.NotificationAdapter;
import com.zennelin.android.utils.AppConfig;
import com.zennelin.android.utils.Helper;
import com.zennelin.android.utils.SessionManager;
import com.zennelin.android.utils.User;
import com.zennelin.android.utils.Utils;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class  FollowPageActivity extends AppCompatActivity {
    private ListView listView;
    private ArrayList<NotificationAdapter.NotificationItem> listViewItems;
    private FollowPageAdapter adapter;
    public static final String ARG_REVEAL_START_LOCATION = "reveal_start_location";
    public static final String ARG_PROFILE_USER_ID = "arg_profile_user_id";

    /**
     * Builds an explicit intent with the starting location array and the user id under this
     * class's extra keys, then starts it from the given activity; onCreate reads back only the
     * user id.
     */
    public static void startUserProfileFromLocation(int[] startingLocation, Activity startingActivity, int user_id){
        Intent intent = new Intent(startingActivity,FollowPageActivity.class);
        intent.putExtra(FollowPageActivity.ARG_REVEAL_START_LOCATION, startingLocation);
        intent.putExtra(FollowPageActivity.ARG_PROFILE_USER_ID, user_id);
        startingActivity.startActivity(intent);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a failed session check Helper.logoutUser runs first and the check is repeated; only
        // if it still fails is the register screen opened.
        if (!SessionManager.isRegestered(this)){
            Helper.logoutUser(this);
        }
        if(!SessionManager.isRegestered(this))
        {
            Intent i = new Intent(this, RegisterActivity.class);
            // CLEAR_TOP closes the activities above an existing RegisterActivity in the task
            // instead of stacking a new copy on top.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            // Returning before setContentView leaves listView and adapter null, so none of the
            // setup below may run in this case.
            return;
        }

        setContentView(R.layout.notification_main);
        listView= findViewById(R.id.notListView);

        Toolbar toolbar = findViewById(R.id.not_toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.arrow_back_black_24));
        setSupportActionBar(toolbar);

        final FollowPageActivity outer = this;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("uuuuuuuuuu", "pppppppppp");
                // The toolbar arrow dispatches a full back-key press, down then up, so it goes
                // through the same back handling as the hardware key.
                outer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                outer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });

        // The adapter must exist before showFollow is called, because the response callback clears
        // and fills this same instance.
        adapter = new FollowPageAdapter(this);
        listView.setAdapter(adapter);


        // A missing extra yields -1, and that -1 is still sent to the server as current_user_id.
        int current_user_id=getIntent().getIntExtra(ARG_PROFILE_USER_ID,-1);
        showFollow(current_user_id);

    }
    private void showFollow(final int currentUserId){
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_USER_FOLLOW_INFO, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("aaa", "sssssssssssssssss=: " + response);
                // Clearing first makes each response replace the rows rather than append to the
                // earlier ones.
                adapter.clearNotificationItems();
                // Any JSON error, such as a missing key or a wrong type, jumps to the catch and
                // keeps the rows added so far. For example, if the third of five entries lacks
                // is_follow, two rows remain and are still drawn below.
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONArray jsonArray = jObj.getJSONArray("follow");
                    Log.d("aaa", "yy=" + jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {

                        Log.d("aaa", "123456789");
                        JSONObject jsonObjcet = jsonArray.getJSONObject(i);
                        FollowPageAdapter.FollowItem followItem = new FollowPageAdapter.FollowItem();
                        followItem.userId = jsonObjcet.getInt("user_id");
                        String fb_id=jsonObjcet.getString("fb_id");
                        followItem.userPhotoPath = AppConfig.getUserPhoto(jsonObjcet.getString("user_photo_url"),fb_id,"tiny");
                        followItem.userName = jsonObjcet.getString("user_name");
                        followItem.userName = Utils.getUserName(followItem.userName);
                        // If Utils.getUserName turns user_name into an empty string, the
                        // "username" field is read instead and passed through the same call. For
                        // example, user_name "" falls back to username.
                        if ("".equals(followItem.userName)){
                            followItem.userName = jsonObjcet.getString("username");
                        }
                        followItem.userName = Utils.getUserName(followItem.userName);
                        followItem.isFollow=jsonObjcet.getInt("is_follow");

                        adapter.addFollowItem(followItem);
                        Log.d("aaa", "123456789");
                    }
                } catch (Exception e) {
                    Toast.makeText(FollowPageActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                // This runs after both success and a parse failure, so the list always redraws
                // with whatever rows were added.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The adapter is not touched on a network or server error, so the list keeps the
                // rows it already had.
                Toast.makeText(FollowPageActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads these values when it builds the POST body, so the session user is
                // looked up then, not when showFollow was called.
                Map<String, String> params = new Hashtable<String, String>();

                // Posting params to post url
                User user = SessionManager.getCurrentUser(FollowPageActivity.this);
                // With no stored session user, logined_user_id is sent as 0.
                int uid=0;
                if (user!=null){
                    uid=user.idInt;
                }
                params.put("logined_user_id",""+uid);
                params.put("current_user_id",""+currentUserId);
                Log.d("aaa","logined_user_id="+uid);
                Log.d("aaa","current_user_id="+currentUserId);
                params.put("action", "ALL");

                return params;
            }

        };
        // Queuing returns at once; rows appear only when onResponse fires later.
        RequestQueue requestQueue = Helper.getRequestQueue(this);
        requestQueue.add(strReq);
    }
}
