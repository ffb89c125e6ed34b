/*
 * Builds a User from the trimmed username and the typed password, then hands it to
 * Helper.registerUser along with Firebase Analytics. When the callback reports the new id, the id
 * is stored in both the int and the string field and the user is saved as the session user. The
 * screen is then replaced by ActivityAddPetition or FeedActivity, depending on the shared
 * Utils.isFromAddPetition flag.
 */
package com.zennelin.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zennelin.android.R;
import com.zennelin.android.utils.Helper;
import com.zennelin.android.utils.MyCallBackInterface;
import com.zennelin.android.utils.SessionManager;
import com.zennelin.android.utils.User;
import com.zennelin.android.utils.Utils;

/**
 * Registers a user with a username and password, saves it and goes home, or back to
 * ActivityAddPetition when it came from there.
 */
public class RegisterActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        final EditText etUsername = findViewById(R.id.etUsername);
        final EditText etPassword = findViewById(R.id.etPassword);
        findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final User user = new User();
                user.username = etUsername.getText().toString().trim();
                // The password is not trimmed, so leading or trailing spaces stay part of it.
                user.password = etPassword.getText().toString();
                Helper.registerUser(FirebaseAnalytics.getInstance(RegisterActivity.this), user, RegisterActivity.this, new MyCallBackInterface() {
                    @Override
                    public void onDoComplete(int user_id) {
                        user.idInt = user_id;
                        user.id = "" + user_id;
                        SessionManager.setCurrentUser(user, RegisterActivity.this);
                        Class<?> next = Utils.isFromAddPetition ? ActivityAddPetition.class : FeedActivity.class;
                        // Reset before leaving, so a later registration goes to the feed unless
                        // something sets the flag again.
                        Utils.isFromAddPetition = false;
                        startActivity(new Intent(RegisterActivity.this, next));
                        // Finished so that Back does not return to the filled form.
                        finish();
                    }
                });
            }
        });
    }
}
