/*
 * Lets the user submit a concert title for a singer whose name arrives in the start Intent. The
 * button posts the singer name, the trimmed concert text and the session user's id. The backend's
 * message is shown as a toast whatever the outcome, and the screen closes only when the answer has
 * no error flag. A network failure shows the Volley error message instead.
 */
package com.zennelin.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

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
 * Adds a concert for a singer.
 */
public class AddConcertActivity extends AppCompatActivity {

    /**
     * Intent extra key used by both startAddConcertActivity and onCreate; if they differ, the
     * singer name arrives as null.
     */
    private static final String ARG_SINGER_NAME = "arg_singer_name";

    public static void startAddConcertActivity(Activity activity, String singerName) {
        Intent intent = new Intent(activity, AddConcertActivity.class);
        intent.putExtra(ARG_SINGER_NAME, singerName);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_concert);
        // Final so the click listener can capture it. It is null when the screen is started
        // without the extra.
        final String singerName = getIntent().getStringExtra(ARG_SINGER_NAME);
        ((TextView) findViewById(R.id.tvSinger)).setText(singerName);
        final EditText etConcert = findViewById(R.id.etConcert);
        findViewById(R.id.btnAddConcert).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addConcert(singerName, etConcert.getText().toString().trim());
            }
        });
    }

    private void addConcert(final String singerName, final String concert) {
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_ADD_CONCERT, response -> {
            try {
                JSONObject answer = new JSONObject(response);
                // Shown before the error check, so both success and refusal messages reach the
                // user.
                Toast.makeText(this, answer.getString("message"), Toast.LENGTH_LONG).show();
                if (!answer.getBoolean("error")) {
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> Toast.makeText(this, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show()) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new Hashtable<String, String>();
                User user = SessionManager.getCurrentUser(AddConcertActivity.this);
                // Concatenating with "" sends the text "null" when the extra was missing, instead
                // of putting a null value into the Hashtable, which would throw.
                params.put("singer_name", "" + singerName);
                params.put("concert", concert);
                // With no session user, the id "0" is sent.
                params.put("user_id", user != null ? user.id : "0");
                return params;
            }
        };
        Helper.getRequestQueue(this).add(strReq);
    }
}
