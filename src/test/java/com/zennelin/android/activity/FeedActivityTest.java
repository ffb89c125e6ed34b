/*
 * Robolectric tests of the feed screen against the stub backend. They cover first-page loading,
 * paging and retry after a failed page, opening profiles and the player, guest signing, row
 * recycling while a sign is pending, the singer concert dialog, and the drawer for guests and
 * signed-in users. openFeed must run first in each test because it fills the activity and rvFeed
 * fields that row, holder and the other helpers read. Tests that add backend data restart the
 * backend in a finally block, so later tests see only the seed data.
 */
package com.zennelin.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.zennelin.android.AppTest;
import com.zennelin.android.R;
import com.zennelin.android.adapter.FeedAdapter;
import com.zennelin.android.utils.SessionManager;
import com.zennelin.android.utils.User;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;

public class FeedActivityTest extends AppTest {

    /**
     * Filled in by openFeed and by nothing else; the helpers fail if they are used before it.
     */
    private FeedActivity activity;
    private RecyclerView rvFeed;

    /**
     * Waits for at least ten items and at least one laid-out row; the tests treat ten items as the
     * full first page.
     */
    private FeedAdapter openFeed() {
        activity = Robolectric.setupActivity(FeedActivity.class);
        rvFeed = activity.findViewById(R.id.rvFeed);
        FeedAdapter adapter = (FeedAdapter) rvFeed.getAdapter();
        await(() -> adapter.getFeedItems().size() >= 10 && rvFeed.getChildCount() > 0);
        return adapter;
    }

    /**
     * Only usable for positions currently laid out; for any other position the holder lookup gives
     * null, so use holder() instead.
     */
    private View row(int position) {
        return rvFeed.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls to the row and gives its holder once it is laid out. */
    private FeedAdapter.FeedViewHolder holder(int position) {
        // Scrolling alone does not lay out the row at once, so the loop lets the looper run until
        // a holder exists for that position.
        rvFeed.scrollToPosition(position);
        await(() -> rvFeed.findViewHolderForAdapterPosition(position) != null);
        return (FeedAdapter.FeedViewHolder) rvFeed.findViewHolderForAdapterPosition(position);
    }

    private static String counter(View row) {
        // Reads the switcher's current child, which is the text on display once its animation has
        // run.
        return ((TextView) ((TextSwitcher) row.findViewById(R.id.tsLikesCounter)).getCurrentView()).getText().toString();
    }

    /**
     * Builds a user locally with no backend registration; it is package-private so that
     * PetitionProfileActivityTest can reuse it.
     */
    static User signedIn(int id, String username) {
        User user = new User();
        user.idInt = id;
        user.id = "" + id;
        user.username = username;
        return user;
    }

    @Test
    public void feedLoadsFirstPageThenMoreNearTheEndAndOpensItsItems() throws IOException {
        FeedAdapter adapter = openFeed();
        assertEquals(View.GONE, activity.findViewById(R.id.noPhotoYet).getVisibility());
        // Both the profile link and the More button must open PetitionProfileActivity with the id
        // of the row's own item.
        row(0).findViewById(R.id.ivUserProfileLink).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(PetitionProfileActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(adapter.getFeedItems().get(0).id, profile.getIntExtra("arg_petition_id", -1));
        row(0).findViewById(R.id.btnMore).performClick();
        assertEquals(adapter.getFeedItems().get(0).id, shadowOf(activity).getNextStartedActivity().getIntExtra("arg_petition_id", -1));

        // Scrolling near the end asks for the next page while the backend is stopped, and the wait
        // proves the failure is reported with a toast.
        withBackendDown(() -> rvFeed.scrollToPosition(9), () -> ShadowToast.shownToastCount() > 0);
        // Scrolling back to the top and then to row 9 asks for the same page again, now with the
        // backend running, so a failed page must be retried rather than skipped.
        rvFeed.scrollBy(0, -100_000);
        rvFeed.scrollToPosition(9);
        await(() -> adapter.getFeedItems().size() > 10);
        // Keys combine pType and id because items of different types can share an id; add returns
        // false on a repeat, so any item added twice fails the test.
        Set<String> ids = new HashSet<>();
        int video = -1;
        for (FeedAdapter.FeedItem item : adapter.getFeedItems()) {
            assertTrue(ids.add(item.pType + ":" + item.id));
            // Keeps the index of the first video item, that is, the first item with pType 1.
            video = item.pType == 1 && video < 0 ? adapter.getFeedItems().indexOf(item) : video;
        }
        holder(video).itemView.findViewById(R.id.vImageRoot).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExoPlayerActivity.class.getName(), play.getComponent().getClassName());
        // The feed item carries only a relative livePath, and the play intent must carry it
        // prefixed with the backend's media/live/ path.
        assertEquals(backend.url() + "media/live/" + adapter.getFeedItems().get(video).livePath, play.getStringExtra("arg_url"));
    }

    /** Posts a form to the backend's endpoint and gives its JSON answer. */
    private static JSONObject post(String endpoint, String form) {
        try {
            // Calling setDoOutput turns the HttpURLConnection request into a POST. The form must
            // already be URL-encoded by the caller, as the "+" for a space in the callers shows.
            HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + "service/api/" + endpoint).openConnection();
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (IOException | JSONException e) {
            // IO and JSON failures become assertion errors, so a broken backend call fails the
            // test instead of having to be declared.
            throw new AssertionError(e);
        }
    }

    private static int signers(int petitionId) {
        // The like_count field of the petition info is used as the signature count; optInt gives 0
        // when the field is missing.
        return post("get_petition_info.php", "petition_id=" + petitionId).optInt("like_count");
    }

    @Test
    public void rowsPastTwentyShowAndSignTheirOwnItemsAndOnlyPetitionRowsHaveMore() throws IOException {
        try {
            // Thirteen extra petitions push the feed past twenty items, so rows beyond the second
            // page exist.
            for (int i = 0; i < 13; i++) {
                post("petition_image_upload.php", "user_id=1&full_name=Extra+" + i);
            }
            FeedAdapter adapter = openFeed();
            // Each pass scrolls to the current last item, which can trigger one more page. The
            // loop stops once more than twenty items are loaded and at least one of them is not a
            // petition (pType other than 0).
            await(() -> {
                rvFeed.scrollToPosition(adapter.getItemCount() - 1);
                return adapter.getFeedItems().size() > 20 && adapter.getFeedItems().stream().anyMatch(item -> item.pType != 0);
            });
            int signRow = -1;
            for (int p = 0; p < adapter.getItemCount(); p++) {
                FeedAdapter.FeedItem item = adapter.getFeedItems().get(p);
                // assertSame requires every holder to be bound to the exact item object at its
                // position, so recycled holders must rebind. The More button must show only on
                // petition rows.
                assertSame(item, holder(p).getFeedItem());
                assertEquals(item.pType == 0 ? View.VISIBLE : View.GONE, row(p).findViewById(R.id.btnMore).getVisibility());
                // Picks the first petition row past position 20.
                signRow = signRow < 0 && p > 20 && item.pType == 0 ? p : signRow;
            }
            FeedAdapter.FeedViewHolder holder = holder(signRow);
            int petition = holder.getFeedItem().id;
            int before = signers(petition);
            holder.itemView.findViewById(R.id.btnSign).performClick();
            // Passes only when the sign for this row's own petition reaches the backend.
            await(() -> signers(petition) == before + 1);
        } finally {
            // Restarting drops the extra petitions, so later tests start from the seed data.
            restartBackend();
        }
    }

    @Test
    public void aGuestSignsAndUnsignsWithAStoredGuestId() {
        openFeed();
        View row = row(0);
        TextView btnSign = row.findViewById(R.id.btnSign);
        // The starting count from the row; the next tap must raise it by exactly one.
        int count = Integer.parseInt(counter(row));
        btnSign.performClick();
        await(() -> counter(row).equals("" + (count + 1)));
        assertEquals(activity.getString(R.string.signed_petition), btnSign.getText().toString());
        String guestId = SessionManager.getCurrentUser(activity).id;
        // The first guest sign stores a guest user whose id is -1000 or lower, and the session
        // still counts as not registered.
        assertTrue(Integer.parseInt(guestId) <= -1000);
        assertFalse(SessionManager.isRegestered(activity));

        // A second tap unsigns, restoring the count and the button text, and reuses the stored
        // guest id instead of making a new one.
        btnSign.performClick();
        await(() -> counter(row).equals("" + count));
        assertEquals(activity.getString(R.string.sign_petition), btnSign.getText().toString());
        assertEquals(guestId, SessionManager.getCurrentUser(activity).id);

        // A tap after a page came in and before the next layout finds the row without a position.
        rvFeed.getAdapter().notifyDataSetChanged();
        // Nothing is asserted here; the test passes only if the tap completes without an
        // exception.
        btnSign.performClick();
    }

    @Test
    public void aSignAnsweredOnceItsHolderShowsAnotherRowLeavesThatRow() {
        FeedAdapter adapter = openFeed();
        await(() -> {
            rvFeed.scrollToPosition(adapter.getItemCount() - 1);
            return adapter.getFeedItems().size() > 10;
        });
        // Taken after a second page has loaded, so scrolling between rows 0 and 9 recycles this
        // holder.
        FeedAdapter.FeedViewHolder holder = holder(0);
        FeedAdapter.FeedItem signed = holder.getFeedItem();
        int before = signers(signed.id);
        synchronized (backend) { // the backend answers once the block ends
            // The tap happens while the backend thread is held on its lock, so the answer is still
            // pending when the holder is rebound.
            holder.itemView.findViewById(R.id.btnSign).performClick();
            int[] position = {0};
            await(() -> {
                // The assignment switches the target between 9 and 0 on every pass, scrolling back
                // and forth until the holder shows a different item.
                rvFeed.scrollToPosition(position[0] = 9 - position[0]);
                return holder.getFeedItem() != signed;
            });
        }
        // Once the block ends the backend handles the sign; the wait confirms it was recorded for
        // the originally signed item.
        await(() -> signers(signed.id) == before + 1);
        settle();
        // The late answer must not be written into the recycled row: the row shows its current
        // item's own count and the unsigned label.
        assertEquals("" + holder.getFeedItem().likesCount, counter(holder.itemView));
        assertEquals(activity.getString(R.string.sign_petition), ((TextView) holder.itemView.findViewById(R.id.btnSign)).getText().toString());
    }

    @Test
    public void singersMoreButtonOpensTheConcertDialogAndAddsAConcert() {
        FeedAdapter adapter = openFeed();
        int singer = 0;
        // Finds the first item whose is_singer field is "yes"; row() then expects that row to be
        // on screen.
        while (!"yes".equals(adapter.getFeedItems().get(singer).is_singer)) {
            singer++;
        }
        View row = row(singer);
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnMore2).getVisibility());
        row.findViewById(R.id.btnMore2).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnConcert).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddConcertActivity.class.getName(), intent.getComponent().getClassName());

        // Building the activity from the captured intent passes its extras along, which is how the
        // singer's name reaches tvSinger.
        AddConcertActivity concert = Robolectric.buildActivity(AddConcertActivity.class, intent).setup().get();
        String singerName = adapter.getFeedItems().get(singer).userName;
        assertEquals(singerName, ((TextView) concert.findViewById(R.id.tvSinger)).getText().toString());
        concert.findViewById(R.id.btnAddConcert).performClick();
        // Submitting an empty concert must show a toast and keep the screen open.
        await(() -> "Enter a concert".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(concert.isFinishing());
        ((EditText) concert.findViewById(R.id.etConcert)).setText("Berlin, May 3");
        concert.findViewById(R.id.btnAddConcert).performClick();
        // With text entered, the screen finishes and the toast names the singer.
        await(concert::isFinishing);
        assertEquals("Concert added for " + singerName, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestDrawerOffersRegistrationAndSearch() {
        // With no user stored, the drawer hides logout, its header opens registration, and the
        // search action opens SearchActivity.
        openFeed();
        NavigationView navigation = activity.findViewById(R.id.vNavigation);
        assertFalse(navigation.getMenu().findItem(R.id.menu_logout).isVisible());
        navigation.getHeaderView(0).findViewById(R.id.vMenuHeader).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_search);
        assertEquals(SearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void signedInDrawerShowsTheUserCounterAndItems() {
        User user = signIn("drawer");
        // User 2 following the new user creates exactly one notification, which the drawer counter
        // must show as "1".
        follow(2, user.idInt);

        openFeed();
        NavigationView navigation = activity.findViewById(R.id.vNavigation);
        View header = navigation.getHeaderView(0);
        assertEquals(user.username, ((TextView) header.findViewById(R.id.ivMenuUserProfileName)).getText().toString());
        TextView counter = (TextView) navigation.getMenu().findItem(R.id.menu_notification).getActionView();
        await(() -> counter.getText().toString().equals("1"));

        // The signed-in header opens the user's own profile by id.
        header.findViewById(R.id.vloginedMenuHeader).performClick();
        Intent profile = shadowOf(activity).getNextStartedActivity();
        assertEquals(user.idInt, profile.getIntExtra(UserProfileActivity.ARG_PROFILE_USER_ID, -1));
        navigation.getMenu().performIdentifierAction(R.id.menu_notification, 0);
        assertEquals(NotificationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        navigation.getMenu().performIdentifierAction(R.id.share_friends, 0);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        navigation.getMenu().performIdentifierAction(R.id.rate_us, 0);
        assertEquals("market", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        // Logging out clears the stored user, finishes the screen and starts a fresh FeedActivity.
        navigation.getMenu().performIdentifierAction(R.id.menu_logout, 0);
        assertNull(SessionManager.getCurrentUser(activity));
        assertTrue(activity.isFinishing());
        assertEquals(FeedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
