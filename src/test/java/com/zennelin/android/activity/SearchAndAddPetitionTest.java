package com.zennelin.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;

import com.zennelin.android.AppTest;
import com.zennelin.android.R;
import com.zennelin.android.utils.Petitions;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SearchAndAddPetitionTest extends AppTest {

    private static ListView search(SearchActivity activity, String query) {
        ListView list = activity.findViewById(R.id.searchList);
        ((SearchView) activity.findViewById(R.id.searchView)).setQuery(query, false);
        return list;
    }

    @Test
    public void typingFindsPetitionsATapOpensOneAndEmptyTextClears() {
        SearchActivity activity = Robolectric.setupActivity(SearchActivity.class);
        ListView list = search(activity, "ad");
        await(() -> list.getAdapter().getCount() > 0);
        Petitions first = (Petitions) list.getAdapter().getItem(0);
        assertTrue(first.name.toLowerCase().contains("ad"));

        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(PetitionProfileActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(first.id, intent.getIntExtra("arg_petition_id", -1));

        search(activity, "");
        assertEquals(0, list.getAdapter().getCount());
        search(activity, "ad");
        search(activity, "");
        settle();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void addingANewPetitionUploadsItAndGoesHome() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ActivityAddPetition activity = Robolectric.setupActivity(ActivityAddPetition.class);
        activity.findViewById(R.id.changePhoto).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A picked image whose provider answers no cursor is uploaded from its uri.
        Uri picked = Uri.parse("content://gallery/1");
        byte[] image = Files.readAllBytes(Paths.get("stubs/backend/default.jpg"));
        shadowOf(activity.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(image));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));

        String name = "Artist " + System.nanoTime();
        ((SearchView) activity.findViewById(R.id.edittext_fullname)).setQuery(name, false);
        await(() -> activity.findViewById(R.id.ivUserProfilePhoto).getVisibility() == View.VISIBLE);
        shadowOf(activity).clickMenuItem(R.id.action_update);
        await(activity::isFinishing);
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertEquals(FeedActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(home.getBooleanExtra("from_add_petition", false));

        ListView list = search(Robolectric.setupActivity(SearchActivity.class), name);
        await(() -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void anEmptyNameAndAnExistingPetitionAreRefused() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        ActivityAddPetition activity = Robolectric.setupActivity(ActivityAddPetition.class);
        shadowOf(activity).clickMenuItem(R.id.action_update);
        assertEquals(activity.getString(R.string.text_petition_enter), ShadowToast.getTextOfLatestToast());

        ((SearchView) activity.findViewById(R.id.edittext_fullname)).setQuery("Adele", false);
        await(() -> activity.findViewById(R.id.ivUserProfilePhoto).getVisibility() == View.GONE);
        shadowOf(activity).clickMenuItem(R.id.action_update);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("'Adele'"));
        assertFalse(activity.isFinishing());
    }
}
