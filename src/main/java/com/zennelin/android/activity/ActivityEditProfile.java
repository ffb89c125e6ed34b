/*
 * Loads the signed-in user's profile into a name field when the screen is created. When the update
 * menu item is picked, it posts the trimmed name to the same endpoint. Both paths go through
 * profileInfo: a null name means read only, and a non-null name means save. After a save whose
 * answer has no error flag, the session user takes the returned name and the profile screen opens
 * for that user's id.
 */
package com.zennelin.android.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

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
 * Shows and saves the own name, then returns to the own profile.
 */
public class ActivityEditProfile extends BaseActivity {

    private EditText etName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        etName = findViewById(R.id.etName);
        // Null asks only for the current values, so the answer fills the field and nothing is
        // saved.
        profileInfo(null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_profile, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_update) {
            // Trimming sends "  Ann " as "Ann". An empty string is still non-null, so it is sent
            // as a save.
            profileInfo(etName.getText().toString().trim());
        }
        return true;
    }

    /**
     * Reads the profile, or saves the name first when one is given.
     */
    private void profileInfo(final String name) {
        final User user = SessionManager.getCurrentUser(this);
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_USER_UPDATE_PROFILE_INFO, response -> {
            try {
                JSONObject json = new JSONObject(response);
                // When the backend flags an error, nothing changes: the field keeps its text and
                // the session is left as it was.
                if (json.getBoolean("error")) {
                    return;
                }
                JSONObject userInfo = json.getJSONObject("user_info");
                if (name == null) {
                    etName.setText(userInfo.getString("name"));
                } else {
                    // The stored name comes from the answer, not from the typed text, so the
                    // session matches what the backend kept.
                    user.name = userInfo.getString("name");
                    SessionManager.setCurrentUser(user, this);
                    UserProfileActivity.startUserProfileByUserId(this, user.idInt, -1);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new Hashtable<String, String>();
                params.put("user_id", "" + user.idInt);
                // The name key is added only for a save, so a read posts the user id alone.
                if (name != null) {
                    params.put("name", name);
                }
                return params;
            }
        };
        Helper.getRequestQueue(this).add(strReq);
    }
}
