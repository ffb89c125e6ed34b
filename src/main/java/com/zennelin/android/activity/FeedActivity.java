/*
 * Home screen inside the drawer that hands feed loading to FeedHelper and routes taps on feed
 * items. A communication tap or a more tap opens the petition's profile. A talent tap opens its
 * aphorisms list with the item's user name. The create button opens ActivityAddPetition, and the
 * from_add_petition extra is passed on to the feed setup.
 */
package com.zennelin.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.zennelin.android.R;
import com.zennelin.android.adapter.FeedAdapter;
import com.zennelin.android.utils.FeedHelper;

/**
 * The home screen: the petitions feed inside the drawer, and the button that adds a petition.
 */
public class FeedActivity extends BaseDrawerActivity implements FeedAdapter.OnFeedItemClickListener {

    private FeedHelper feedHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed);
        // False when the screen is started without the extra.
        boolean fromAdd = getIntent().getBooleanExtra("from_add_petition", false);
        RecyclerView rvFeed = findViewById(R.id.rvFeed);
        LinearLayout noPhotoYet = findViewById(R.id.noPhotoYet);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        feedHelper = new FeedHelper(this, null, rvFeed);
        feedHelper.setupFeed(fromAdd, -1, -1, null, null, noPhotoYet, progressBar, null, 0);
        // The adapter is read back from the helper, so this call must come after setupFeed.
        feedHelper.getFeedAdapter().setOnFeedItemClickListener(this);
        findViewById(R.id.btnCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started on top of this screen, which stays underneath in the back stack.
                startActivity(new Intent(FeedActivity.this, ActivityAddPetition.class));
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_feed, menu);
        return true;
    }

    @Override
    public void onCommunicationClick(FeedAdapter.FeedItem feedItem) {
        PetitionProfileActivity.startPetitionProfile(this, feedItem.id);
    }

    @Override
    public void onTalentClick(FeedAdapter.FeedItem feedItem) {
        AphorismsListActivity.startAphorismsListActivity(this, feedItem.id, feedItem.userName);
    }

    @Override
    public void onMoreClick(View v, int itemPosition) {
        // Looks the item up by adapter position, so the position must still be valid in the
        // adapter's current list.
        PetitionProfileActivity.startPetitionProfile(this, feedHelper.getFeedAdapter().getFeedItems().get(itemPosition).id);
    }
}
