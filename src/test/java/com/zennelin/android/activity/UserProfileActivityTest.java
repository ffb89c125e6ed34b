package com.zennelin.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zennelin.android.AppTest;
import com.zennelin.android.R;
import com.zennelin.android.adapter.UserProfileAdapter;
import com.zennelin.android.utils.SessionManager;
import com.zennelin.android.utils.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UserProfileActivityTest extends AppTest {

    private ActivityController<UserProfileActivity> controller;

    private UserProfileActivity open(int userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserProfileActivity.class)
                .putExtra(UserProfileActivity.ARG_PROFILE_USER_ID, userId);
        controller = Robolectric.buildActivity(UserProfileActivity.class, intent).setup();
        UserProfileActivity activity = controller.get();
        await(() -> ((TextView) activity.findViewById(R.id.userPostsCount)).getText().length() > 0);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Dialog options(UserProfileActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.action_block_user);
        return ShadowDialog.getLatestDialog();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void anotherUsersProfileShowsCountsVideosAndFollow() {
        signIn("viewer");
        UserProfileActivity activity = open(1);
        assertEquals("Anna Berg", text(activity, R.id.user_name));
        assertEquals("@anna", text(activity, R.id.username));
        assertEquals(View.GONE, activity.findViewById(R.id.btnEditProfile).getVisibility());
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tlUserProfileTabs)).getTabCount());
        int followers = Integer.parseInt(text(activity, R.id.userFollowersCount));

        RecyclerView videos = activity.findViewById(R.id.rvUserProfile);
        await(() -> videos.getChildCount() == 1);
        videos.getChildAt(0).findViewById(R.id.ivPhoto).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(backend.url() + "media/live/zimmer-suite.mp4", play.getStringExtra("arg_url"));
        ((TabLayout) activity.findViewById(R.id.tlUserProfileTabs)).getTabAt(1).select();
        await(() -> videos.getChildCount() == 1 && videos.getChildAt(0).getWidth() > activity.getResources().getDisplayMetrics().widthPixels / 2);

        activity.findViewById(R.id.btnFollow).performClick();
        await(() -> text(activity, R.id.btnFollow).equals(activity.getString(R.string.button_following)));
        assertEquals("" + (followers + 1), text(open(1), R.id.userFollowersCount));
        activity.findViewById(R.id.btnFollow).performClick();
        await(() -> text(activity, R.id.btnFollow).equals(activity.getString(R.string.button_follow)));
    }

    @Test
    public void theGridAsksForItsNextPageOnlyAtItsEnd() throws IOException {
        try {
            List<String> lines = new ArrayList<>(List.of("user|600|many|Many Videos"));
            for (int i = 0; i < 25; i++) {
                lines.add("video|" + (600 + i) + "|1|600|many-" + i + ".mp4|1");
            }
            backend.seed(lines);
            UserProfileActivity activity = open(600);
            RecyclerView videos = activity.findViewById(R.id.rvUserProfile);
            TabLayout tabs = activity.findViewById(R.id.tlUserProfileTabs);
            // The grids of the tabs left behind ask for no pages of their own.
            for (int tab : new int[]{1, 0}) {
                await(() -> ((UserProfileAdapter) videos.getAdapter()).getFeedItems().size() == 10);
                tabs.getTabAt(tab).select();
            }
            UserProfileAdapter adapter = (UserProfileAdapter) videos.getAdapter();
            await(() -> adapter.getFeedItems().size() == 10);
            settle();
            assertEquals(10, adapter.getFeedItems().size());
            await(() -> {
                videos.scrollToPosition(adapter.getItemCount() - 1);
                return adapter.getFeedItems().size() == 25;
            });
            settle();
            assertEquals(25, adapter.getFeedItems().size());
        } finally {
            restartBackend();
        }
    }

    @Test
    public void ownProfileShowsEditAndThePrivateTab() {
        SessionManager.setCurrentUser(FeedActivityTest.signedIn(1, "anna"), RuntimeEnvironment.getApplication());
        UserProfileActivity activity = open(1);
        assertEquals(View.GONE, activity.findViewById(R.id.btnFollow).getVisibility());
        TabLayout tabs = activity.findViewById(R.id.tlUserProfileTabs);
        assertEquals(3, tabs.getTabCount());
        RecyclerView videos = activity.findViewById(R.id.rvUserProfile);
        await(() -> videos.getChildCount() == 1);
        tabs.getTabAt(2).select();
        await(() -> ((UserProfileAdapter) videos.getAdapter()).getFeedItems().size() == 1 && videos.getChildCount() == 1);
        videos.getChildAt(0).findViewById(R.id.ivPhoto).performClick();
        assertEquals(backend.url() + "media/live/sheeran-acoustic.mp4", shadowOf(activity).getNextStartedActivity().getStringExtra("arg_url"));

        activity.findViewById(R.id.btnEditProfile).performClick();
        assertEquals(ActivityEditProfile.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void blockShowsUnblockAfterIt() {
        signIn("blocker");
        Dialog dialog = options(open(2));
        assertEquals(View.GONE, dialog.findViewById(R.id.btnUnBlock).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.btnDeleteAccount).getVisibility());
        UserProfileActivity before = controller.get();
        dialog.findViewById(R.id.btnBlock).performClick();
        await(() -> controller.get() != before);
        UserProfileActivity after = controller.get();
        await(() -> text(after, R.id.userPostsCount).length() > 0);
        Dialog again = options(after);
        assertEquals(View.VISIBLE, again.findViewById(R.id.btnUnBlock).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.btnBlock).getVisibility());
    }

    @Test
    public void aReportReachesTheBackendWithItsReason() {
        User reporter = signIn("reporter");
        UserProfileActivity activity = open(2);
        options(activity).findViewById(R.id.btnUserReport).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        await(() -> backend.reports.contains(reporter.idInt + ">2: 2"));

        options(activity).findViewById(R.id.btnUserReport).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        AlertDialog reason = (AlertDialog) ShadowDialog.getLatestDialog();
        find(reason.getWindow().getDecorView(), EditText.class).setText("fake name");
        reason.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> backend.reports.contains(reporter.idInt + ">2: fake name"));
    }

    @Test
    public void deletingTheOwnAccountClearsTheUserAndGoesHome() {
        User user = signIn("leaver");
        UserProfileActivity activity = open(user.idInt);
        options(activity).findViewById(R.id.btnDeleteAccount).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(activity::isFinishing);
        assertNull(SessionManager.getCurrentUser(activity));
        assertEquals(FeedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theOwnPhotoIsUploadedFromTheGallery() {
        User user = signIn("photo");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        Robolectric.setupContentProvider(Gallery.class, "media");
        UserProfileActivity activity = open(user.idInt);
        activity.findViewById(R.id.ivUserProfilePhoto).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
        await(() -> SessionManager.getCurrentUser(activity).photoUrl.startsWith("data/profile/" + user.idInt + "_"));
    }

    /** A gallery whose picked image has no file path, so the app uploads its default photo. */
    public static class Gallery extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{null});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
