/*
 * Shows one petition, using the id from the start Intent both for a FeedHelper2 feed of its items
 * and for a POST that fetches its name, sign count and photo. The fetched name is kept in a field
 * so the aphorisms button can pass it on. Until the answer arrives, or if it reports an error, the
 * button passes an empty name. Picasso loads the photo, resizes it to the avatar dimension,
 * centre-crops it and cuts it to a circle.
 */
package com.zennelin.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.squareup.picasso.Picasso;
import com.zennelin.android.R;
import com.zennelin.android.utils.AppConfig;
import com.zennelin.android.utils.CircleTransformation;
import com.zennelin.android.utils.FeedHelper2;
import com.zennelin.android.utils.Helper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;
import java.util.Map;

/**
 * A petition's name, photo and signatures, its videos, and the way to its aphorisms list.
 */
public class PetitionProfileActivity extends AppCompatActivity {

    private static final String ARG_PETITION_ID = "arg_petition_id";
    private int petitionId;
    /**
     * Starts empty, so a tap before the answer passes "" rather than null.
     */
    private String name = "";

    public static void startPetitionProfile(Context context, int petitionId) {
        Intent intent = new Intent(context, PetitionProfileActivity.class);
        intent.putExtra(ARG_PETITION_ID, petitionId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_petition_profile);
        // -1 when the extra is missing; that value is then used for both the feed and the info
        // request.
        petitionId = getIntent().getIntExtra(ARG_PETITION_ID, -1);
        RecyclerView rvFeed = findViewById(R.id.rvFeed);
        LinearLayout noPhotoYet = findViewById(R.id.noPhotoYet);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        new FeedHelper2(this, null, rvFeed).setupFeed(false, petitionId, -1, null, null, noPhotoYet, progressBar, null, 0);
        findViewById(R.id.btnAphorisms).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads name at tap time, so a tap after the answer passes the fetched name.
                AphorismsListActivity.startAphorismsListActivity(PetitionProfileActivity.this, petitionId, name);
            }
        });
        getPetitionInfo();
    }

    private void getPetitionInfo() {
        StringRequest strReq = new StringRequest(Request.Method.POST, AppConfig.URL_USER_PROFILE_INFO, response -> {
            try {
                JSONObject json = new JSONObject(response);
                // An error answer leaves the header views as they were.
                if (json.getBoolean("error")) {
                    return;
                }
                name = json.getString("name");
                ((TextView) findViewById(R.id.tvPetitionName)).setText(name);
                ((TextView) findViewById(R.id.tvPetitionSigns)).setText(json.getInt("like_count") + " " + getString(R.string.signs));
                // The same pixel size is used for both sides, so centerCrop gives a square that
                // the circle transformation then cuts.
                int size = getResources().getDimensionPixelSize(R.dimen.user_profile_avatar_size);
                Picasso.with(this).load(AppConfig.getUserPhoto(json.getString("photo_url"), "", "small"))
                        .placeholder(R.drawable.img_circle_placeholder).resize(size, size).centerCrop()
                        .transform(new CircleTransformation()).into((ImageView) findViewById(R.id.ivPetitionPhoto));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }, error -> {
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new Hashtable<String, String>();
                // Only the petition id is sent; the session user plays no part in this request.
                params.put("petition_id", "" + petitionId);
                return params;
            }
        };
        Helper.getRequestQueue(this).add(strReq);
    }
}
