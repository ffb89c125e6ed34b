/*
 * Shows the logged-in user's notifications in a list and clears the app's status-bar notifications
 * when the screen opens. onCreate runs the session check, sets up the toolbar and the
 * NotificationAdapter, then calls showNotifications. That method queues a Volley POST with the
 * user id and action ALL. Its response listener replaces the adapter's rows with items built from
 * the "notification" JSON array. After the session check and Helper.logoutUser, onCreate goes
 * straight on to build the screen without checking again.
 */
package com.zennelin.android.activity;

import android.app.NotificationManager;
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

public class  NotificationActivity extends AppCompatActivity{
    private ListView listView;
    private ArrayList<NotificationAdapter.NotificationItem> listViewItems;
    private NotificationAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!SessionManager.isRegestered(this)){
            Helper.logoutUser(this);
        }

        setContentView(R.layout.notification_main);
        listView= findViewById(R.id.notListView);

        Toolbar toolbar = findViewById(R.id.not_toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(this, R.drawable.arrow_back_black_24));
        setSupportActionBar(toolbar);

        final NotificationActivity outer = this;
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("uuuuuuuuuu", "pppppppppp");
                // Sends a key-down then key-up for KEYCODE_BACK, so the toolbar arrow behaves like
                // the hardware back key.
                outer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                outer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            }
        });

        // Created before showNotifications, because the response callback clears and fills this
        // instance.
        adapter = new NotificationAdapter(this);
        listView.setAdapter(adapter);
        showNotifications();

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted. It runs right after the
        // request is queued, without waiting for the response.
        notificationManager.cancelAll();
    }




    private void showNotifications(){
        StringRequest strReq = new StringRequest(Request.Method.POST,
                AppConfig.URL_USER_NOTIFICATION_INFO, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.d("aaa", "sssssssssssssssss=: " + response);
                // Clearing first lets each response replace the whole list rather than append to
                // it.
                adapter.clearNotificationItems();
                // A missing key or wrong type in any entry throws into the catch, and the rows
                // added before it stay and are still drawn below.
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONArray jsonArray=jObj.getJSONArray("notification");
                    for(int i=0;i<jsonArray.length();i++){
                        JSONObject jsonObjcet= jsonArray.getJSONObject(i);

                        NotificationAdapter.NotificationItem notificationItem = new NotificationAdapter.NotificationItem();
                        // Each row takes its user id from user_id2, a tiny photo from
                        // AppConfig.getUserPhoto, its picture path from Helper.getPicPath and its
                        // type from the action field.
                        notificationItem.userId=jsonObjcet.getInt("user_id2");
                        String fb_id=jsonObjcet.getString("fb_id");
                        notificationItem.userPhotoPath=AppConfig.getUserPhoto(jsonObjcet.getString("user_path"),fb_id,"tiny");
                        notificationItem.userName=jsonObjcet.getString("user_name");
                        notificationItem.userName=Utils.getUserName(notificationItem.userName);
                        notificationItem.notificationText=jsonObjcet.getString("notification_text");

                        notificationItem.iamgeId=jsonObjcet.getInt("photo_id");
                        notificationItem.imagePath=Helper.getPicPath(jsonObjcet.getString("image_path"));
                        notificationItem.itemType=jsonObjcet.getString("action");
                        adapter.addNotificationItem(notificationItem);




                    }

                } catch (Exception e) {
                    Toast.makeText(NotificationActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Runs after both success and a parse failure, so partial results still appear.
                adapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // The adapter is left untouched on a request error, so the earlier rows stay
                // visible.
                Toast.makeText(NotificationActivity.this, error.getMessage(), Toast.LENGTH_LONG).show();

            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley reads this map when it builds the POST body, so the session user is
                // looked up at send time.
                Map<String, String> params = new Hashtable<String, String>();

                // Posting params to post url
                User user = SessionManager.getCurrentUser(NotificationActivity.this);
                // Unlike the follow pages, the fallback id here is -1 when no session user is
                // stored.
                int uid=-1;
                if (user!=null){
                    uid=user.idInt;
                }
                Log.d("PublishActivity","uuuuuuuuuuuuuuuuuuuuu="+uid);
                params.put("user_id",""+uid);
                params.put("action", "ALL");

                return params;
            }

        };
        // The request runs asynchronously, so rows appear only once onResponse fires.
        RequestQueue requestQueue = Helper.getRequestQueue(this);
        requestQueue.add(strReq);
    }
}
