/*
 * Shows one photo id's comments in a plain list and lets the user send a new one. Photo and user
 * ids come from the start Intent. onCreate loads the list once, and the send button clears the
 * field and posts the text. post serves both endpoints: after a send it ignores the answer and
 * starts a fresh load, while a load answer replaces the adapter's rows with "name: comment" lines.
 */
package com.zennelin.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.zennelin.android.R;
import com.zennelin.android.utils.AppConfig;
import com.zennelin.android.utils.Helper;
import com.zennelin.android.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * A video's comments, and a field that sends a new one.
 */
public class CommentsActivity extends AppCompatActivity {

    /**
     * Extra keys written by startCommentsActivity and read back in onCreate.
     */
    private static final String ARG_PHOTO_ID = "arg_photo_id";
    private static final String ARG_USER_ID = "arg_user_id";
    /**
     * -1 when the extra is absent, and sent to the backend as it is.
     */
    private int photoId;
    private int userId;
    private ArrayAdapter<String> adapter;

    public static void startCommentsActivity(Context context, int photoId, int userId) {
        Intent intent = new Intent(context, CommentsActivity.class);
        intent.putExtra(ARG_PHOTO_ID, photoId);
        intent.putExtra(ARG_USER_ID, userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        photoId = getIntent().getIntExtra(ARG_PHOTO_ID, -1);
        userId = getIntent().getIntExtra(ARG_USER_ID, -1);
        // Backed by a new mutable list so that clear and add work on it.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.lvComments)).setAdapter(adapter);
        final EditText etComment = findViewById(R.id.etComment);
        findViewById(R.id.btnSendComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String comment = etComment.getText().toString().trim();
                // Blank or whitespace-only input sends nothing and leaves the field unchanged.
                if (!comment.isEmpty()) {
                    // Cleared before the request goes out, so the text is gone even if sending
                    // fails.
                    etComment.setText("");
                    post(AppConfig.URL_PHOTO_SEND_COMMENT, comment);
                }
            }
        });
        post(AppConfig.URL_PHOTO_GET_COMMENTS, null);
    }

    /**
     * Sends the comment when one is given, then shows the list the backend answers.
     */
    private void post(String url, final String comment) {
        StringRequest strReq = new StringRequest(Request.Method.POST, url, response -> {
            // A send's answer is not parsed. A second request fetches the whole list so the new
            // comment shows in the backend's order.
            if (comment != null) {
                post(AppConfig.URL_PHOTO_GET_COMMENTS, null);
                return;
            }
            try {
                JSONArray comments = new JSONObject(response).getJSONArray("comments");
                // Runs only after the comments array was read, so a malformed answer leaves the
                // old rows. Clearing first keeps each reload from adding duplicates.
                adapter.clear();
                for (int i = 0; i < comments.length(); i++) {
                    JSONObject item = comments.getJSONObject(i);
                    adapter.add(Utils.getUserName(item.getString("user_name")) + ": " + item.getString("comment"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("photo_id", "" + photoId);
                params.put("user_id", "" + userId);
                if (comment != null) {
                    params.put("comment", comment);
                }
                return params;
            }
        };
        Helper.getRequestQueue(this).add(strReq);
    }
}
