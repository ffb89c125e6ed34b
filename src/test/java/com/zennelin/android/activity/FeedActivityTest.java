package com.zennelin.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zennelin.android.AppTest;
import com.zennelin.android.R;
import com.zennelin.android.adapter.FeedAdapter;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashSet;
import java.util.Set;

public class FeedActivityTest extends AppTest {

    @Test
    public void feedLoadsFirstPageThenMoreNearTheEnd() {
        FeedActivity activity = Robolectric.setupActivity(FeedActivity.class);
        RecyclerView rvFeed = activity.findViewById(R.id.rvFeed);
        FeedAdapter adapter = (FeedAdapter) rvFeed.getAdapter();
        await(() -> adapter.getFeedItems().size() >= 10);
        assertEquals(View.GONE, activity.findViewById(R.id.noPhotoYet).getVisibility());
        rvFeed.scrollToPosition(9);
        await(() -> adapter.getFeedItems().size() > 10);
        Set<Integer> ids = new HashSet<>();
        for (FeedAdapter.FeedItem item : adapter.getFeedItems()) {
            assertTrue(ids.add(item.id * 10 + item.pType));
        }
    }
}
