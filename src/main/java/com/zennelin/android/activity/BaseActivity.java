/*
 * Base screen that, each time a layout is set, looks up a Toolbar with the id toolbar and installs
 * it as the support action bar when it is found. setContentViewWithoutInject sets a layout without
 * that lookup. getUserNotification posts the session user's id with action ALL and writes the
 * length of the returned notification array into the given TextView. The view is blanked on zero,
 * on a parse failure or on a network error.
 */
package com.zennelin.android.activity;

import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.zennelin.android.R;
import com.zennelin.android.utils.AppConfig;
import com.zennelin.android.utils.Helper;
import com.zennelin.android.utils.SessionManager;
import com.zennelin.android.utils.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;
import java.util.Map;

/**
 * Activity whose setContentView binds the views: the Toolbar with id toolbar becomes the action bar.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Null when the current layout has no view with that id, so subclasses must check before using
     * it.
     */
    protected Toolbar toolbar;

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        // Runs after inflation so that findViewById can see the new layout's toolbar.
        bindViews();
    }

    public void setContentViewWithoutInject(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    protected void bindViews() {
        toolbar = findViewById(R.id.toolbar);
        setupToolbar();
    }

    protected void setupToolbar() {
        // A layout without a toolbar leaves the action bar alone rather than passing null to
        // setSupportActionBar.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * Shows the current user's number of notifications; empty when there are none.
     */
    public void getUserNotification(final TextView notificationCounter) {
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_USER_NOTIFICATION_INFO, response -> {
            try {
                int count = new JSONObject(response).getJSONArray("notification").length();
                // Counts every entry in the array: three entries show "3", and an empty array
                // shows nothing.
                notificationCounter.setText(count > 0 ? "" + count : "");
            } catch (JSONException e) {
                notificationCounter.setText("");
            }
        }, error -> notificationCounter.setText("")) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new Hashtable<String, String>();
                User user = SessionManager.getCurrentUser(BaseActivity.this);
                // With no session user, the id -1 is sent.
                params.put("user_id", "" + (user != null ? user.idInt : -1));
                params.put("action", "ALL");
                return params;
            }
        };
        Helper.getRequestQueue(this).add(strReq);
    }
}
