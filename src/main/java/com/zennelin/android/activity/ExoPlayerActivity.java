/*
 * Plays the media URL passed in the start Intent on a SurfaceView. A player is built, prepared and
 * started in each onStart and released in onStop. Coming back to the screen therefore creates a
 * new player, which starts the item from the beginning.
 */
package com.zennelin.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.SurfaceView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;

import com.zennelin.android.R;

/**
 * Plays a video URL full screen; the player is released when the screen stops.
 */
public class ExoPlayerActivity extends AppCompatActivity {

    private static final String ARG_URL = "arg_url";
    ExoPlayer player;

    public static Intent getStartIntent(Context context, String url) {
        Intent intent = new Intent(context, ExoPlayerActivity.class);
        intent.putExtra(ARG_URL, url);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exo_player);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Built here rather than in onCreate so that each start pairs with the release in onStop.
        player = new ExoPlayer.Builder(this).build();
        player.setVideoSurfaceView((SurfaceView) findViewById(R.id.surfaceView));
        player.setMediaItem(MediaItem.fromUri(getIntent().getStringExtra(ARG_URL)));
        player.prepare();
        player.play();
    }

    @Override
    protected void onStop() {
        super.onStop();
        player.release();
        // Dropping the reference lets the released player be garbage-collected.
        player = null;
    }
}
