/*
 * Robolectric tests of the petition profile screen against the stub backend: its header, its video
 * rows in FeedAdapter2, likes by a guest and by a signed-in user, comments, the player, paging
 * past twenty videos, and the aphorism list with its paging and permission prompt. openAdele fills
 * the activity and rvFeed fields that video() uses, so it must run first in each profile test. The
 * test that seeds extra videos seeds them again after every backend restart and restores the seed
 * data in a finally block.
 */
package com.zennelin.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zennelin.android.AppTest;
import com.zennelin.android.R;
import com.zennelin.android.adapter.AphorismsListAdapter;
import com.zennelin.android.adapter.FeedAdapter2;
import com.zennelin.android.utils.SessionManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PetitionProfileActivityTest extends AppTest {

    private PetitionProfileActivity activity;
    private RecyclerView rvFeed;

    /** Opens petition 1 (Adele in the seed, with two public videos) and waits for its first videos. */
    private FeedAdapter2 openAdele() {
        // The petition to show is passed as the "arg_petition_id" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PetitionProfileActivity.class).putExtra("arg_petition_id", 1);
        activity = Robolectric.buildActivity(PetitionProfileActivity.class, intent).setup().get();
        rvFeed = activity.findViewById(R.id.rvFeed);
        FeedAdapter2 adapter = (FeedAdapter2) rvFeed.getAdapter();
        // Waits for at least one video item and one laid-out row before any test uses them.
        await(() -> adapter.getFeedItems().size() > 0 && rvFeed.getChildCount() > 0);
        return adapter;
    }

    /** Scrolls to the video's row and gives it once it is laid out. */
    private View video(int position) {
        rvFeed.scrollToPosition(position);
        await(() -> rvFeed.findViewHolderForAdapterPosition(position) != null);
        return rvFeed.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void profileShowsThePetitionAndItsVideosAndOpensItsAphorisms() {
        openAdele();
        TextView name = activity.findViewById(R.id.tvPetitionName);
        // The header is filled only when the backend answers, hence the wait for a non-empty name.
        await(() -> name.getText().length() > 0);
        assertEquals("Adele", name.getText().toString());
        // The signatures line must be a number followed by " signatures".
        assertTrue(((TextView) activity.findViewById(R.id.tvPetitionSigns)).getText().toString().matches("\\d+ signatures"));
        assertEquals(View.GONE, activity.findViewById(R.id.noPhotoYet).getVisibility());

        activity.findViewById(R.id.btnAphorisms).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AphorismsListActivity.class.getName(), intent.getComponent().getClassName());
        // The aphorism screen receives the petition id and name under keys different from the
        // profile's own extra.
        assertEquals(1, intent.getIntExtra("petition_id_arg", -1));
        assertEquals("Adele", intent.getStringExtra("username_arg"));
    }

    @Test
    public void likeShowsTheBackendsCount() {
        openAdele();
        // A guest likes row 1, and the counter must rise by exactly one.
        TextSwitcher guestCounter = video(1).findViewById(R.id.tsLikesCounter);
        int guestBefore = Integer.parseInt(((TextView) guestCounter.getCurrentView()).getText().toString());
        video(1).findViewById(R.id.btnLike).performClick();
        await(() -> ((TextView) guestCounter.getCurrentView()).getText().toString().equals("" + (guestBefore + 1)));

        // A fresh user id on each run, so this user's like on row 0 is a new one.
        int userId = 20000 + (int) (System.nanoTime() % 100000);
        SessionManager.setCurrentUser(FeedActivityTest.signedIn(userId, "liker"), RuntimeEnvironment.getApplication());
        // Reopening the screen makes it read the newly stored user.
        openAdele();
        TextSwitcher counter = video(0).findViewById(R.id.tsLikesCounter);
        int before = Integer.parseInt(((TextView) counter.getCurrentView()).getText().toString());
        video(0).findViewById(R.id.btnLike).performClick();
        await(() -> ((TextView) counter.getCurrentView()).getText().toString().equals("" + (before + 1)));
    }

    @Test
    public void commentsNeedARegisteredUserThenListAndSend() {
        openAdele();
        // A guest tapping comments is sent to registration instead of the comment screen.
        video(0).findViewById(R.id.btnComments).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Stores user 1 locally without registering through the backend; the comment screen then
        // opens.
        SessionManager.setCurrentUser(FeedActivityTest.signedIn(1, "anna"), activity);
        video(0).findViewById(R.id.btnComments).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommentsActivity.class.getName(), intent.getComponent().getClassName());
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        ListView list = comments.findViewById(R.id.lvComments);
        String text = "Great voice " + System.nanoTime();
        ((EditText) comments.findViewById(R.id.etComment)).setText(text);
        comments.findViewById(R.id.btnSendComment).performClick();
        // The newest comment is the last item, formatted as the user's full name from the backend,
        // a colon and the text; nanoTime keeps the text unique across runs.
        await(() -> list.getCount() > 0 && list.getAdapter().getItem(list.getCount() - 1).equals("Anna Berg: " + text));
    }

    @Test
    public void aVideoTapPlaysItsFullUrlAndItsHeaderOpensThePetition() {
        FeedAdapter2 adapter = openAdele();
        video(0).findViewById(R.id.vImageRoot).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        String url = adapter.getFeedItems().get(0).livePath;
        // Items here already hold the full backend URL in livePath, and the player intent must
        // carry it unchanged.
        assertTrue(url.startsWith(backend.url() + "media/live/"));

        ExoPlayerActivity player = Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup().get();
        // The player must load exactly that URL as its current media item.
        assertEquals(url, player.player.getCurrentMediaItem().localConfiguration.uri.toString());

        // A video row's header opens the petition it belongs to, petition 1.
        video(0).findViewById(R.id.ivUserProfileLink).performClick();
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("arg_petition_id", -1));
    }

    @Test
    public void eachOfMoreThanTwentyVideosShowsOnceOnItsOwnRow() throws IOException {
        try {
            List<String> lines = new ArrayList<>();
            for (int i = 0; i < 23; i++) {
                // Twenty-three extra video lines for the stub backend, each with a distinct id and
                // file name.
                lines.add("video|" + (100 + i) + "|1|2|adele-extra-" + i + ".mp4|1");
            }
            backend.seed(lines);
            FeedAdapter2 adapter = openAdele();
            // The next page is first requested with the backend stopped, to show the failure
            // toast.
            withBackendDown(() -> rvFeed.scrollToPosition(9), () -> ShadowToast.shownToastCount() > 0);
            // The restart in withBackendDown returns the backend to its seed data, so the extra
            // videos must be seeded again before retrying.
            backend.seed(lines);
            rvFeed.scrollBy(0, -100_000);
            await(() -> {
                rvFeed.scrollToPosition(adapter.getItemCount() - 1);
                // Keeps scrolling to the end until all 25 videos are loaded: the seed's two plus
                // the 23 extras.
                return adapter.getFeedItems().size() == 25;
            });
            Set<String> urls = new HashSet<>();
            for (int i = 0; i < adapter.getItemCount(); i++) {
                video(i).findViewById(R.id.vImageRoot).performClick();
                String url = shadowOf(activity).getNextStartedActivity().getStringExtra("arg_url");
                assertEquals(adapter.getFeedItems().get(i).livePath, url);
                // Every row's tap must play its own item's URL, and no URL may appear twice.
                assertTrue(urls.add(url));
            }
            assertEquals(25, urls.size());
        } finally {
            restartBackend();
        }
    }

    @Test
    public void aphorismsLoadPageByPage() throws IOException {
        // Opens the aphorism list with no extras.
        AphorismsListActivity list = Robolectric.setupActivity(AphorismsListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rvUserProfile);
        AphorismsListAdapter adapter = (AphorismsListAdapter) rv.getAdapter();
        // The first page holds exactly ten aphorisms.
        await(() -> adapter.getFeedItems().size() == 10);
        // A failed page load shows the noPhotoYet view instead of a toast.
        withBackendDown(() -> rv.scrollToPosition(9), () -> list.findViewById(R.id.noPhotoYet).getVisibility() == View.VISIBLE);
        rv.scrollBy(0, -100_000);
        rv.scrollToPosition(9);
        // After the retry the list holds all thirteen aphorisms.
        await(() -> adapter.getFeedItems().size() == 13);
    }

    @Test
    public void recordAsksForThePermissionsAndToastsTheAnswer() {
        AphorismsListActivity list = Robolectric.setupActivity(AphorismsListActivity.class);
        RecyclerView rv = list.findViewById(R.id.rvUserProfile);
        await(() -> rv.getChildCount() > 0);
        // Tapping record on the first aphorism asks for permissions, including the camera.
        rv.getChildAt(0).findViewById(R.id.btnRecord).performClick();
        String[] asked = shadowOf(list).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.CAMERA));
        // The grant results are all zeros both times, yet the toasts differ: the answer follows
        // whether the permissions are actually granted, which the grantPermissions call between
        // the two answers changes.
        list.onRequestPermissionsResult(932, asked, new int[asked.length]);
        assertEquals(list.getString(R.string.text_permission_denied), ShadowToast.getTextOfLatestToast());

        shadowOf(list).grantPermissions(asked);
        list.onRequestPermissionsResult(932, asked, new int[asked.length]);
        assertEquals(list.getString(R.string.text_permission_granted), ShadowToast.getTextOfLatestToast());
    }
}
