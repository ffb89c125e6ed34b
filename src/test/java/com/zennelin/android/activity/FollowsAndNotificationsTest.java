/*
 * Robolectric tests of the following and followers lists, the notification list and profile
 * editing against the stub backend. Each test that needs an account creates a new one through
 * signIn, so the follow state starts empty on every run. forUser builds the launch intents and
 * rowOf finds a row by its name through the list adapter. The final follow-list step stops the
 * backend and expects one error toast from each screen.
 */
package com.zennelin.android.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennelin.android.AppTest;
import com.zennelin.android.R;
import com.zennelin.android.utils.SessionManager;
import com.zennelin.android.utils.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

public class FollowsAndNotificationsTest extends AppTest {

    /**
     * Puts the user id under the "arg_profile_user_id" extra, which both follow screens read.
     */
    private static Intent forUser(Class<?> screen, int userId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("arg_profile_user_id", userId);
    }

    /**
     * Builds each row afresh through getView with no view to reuse, so rows are found whether or
     * not they are laid out. Gives -1 when no row has that name.
     */
    private static int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.userName)).getText().toString().equals(name)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void followListsShowTheUsersWithFollowButtonsAndOpenTheirProfiles() throws IOException {
        User viewer = signIn("lists");
        // The viewer follows user 3, so the following list must then show that user.
        follow(viewer.idInt, 3);
        FollowPageActivity following = Robolectric.buildActivity(FollowPageActivity.class, forUser(FollowPageActivity.class, viewer.idInt)).setup().get();
        ListView followingList = following.findViewById(R.id.notListView);
        await(() -> rowOf(followingList, "Lena Vogt") >= 0);

        FollowersPageActivity followers = Robolectric.buildActivity(FollowersPageActivity.class, forUser(FollowersPageActivity.class, 3)).setup().get();
        ListView list = followers.findViewById(R.id.notListView);
        // User 3's followers must include a seed user and the new viewer.
        await(() -> rowOf(list, "Anna Berg") >= 0 && rowOf(list, viewer.username) >= 0);
        View own = list.getAdapter().getView(rowOf(list, viewer.username), null, list);
        // The viewer's own row hides its follow button but keeps its space (INVISIBLE, not GONE).
        assertEquals(View.INVISIBLE, own.findViewById(R.id.btnFollow).getVisibility());
        View anna = list.getAdapter().getView(rowOf(list, "Anna Berg"), null, list);
        TextView btnFollow = anna.findViewById(R.id.btnFollow);
        assertEquals(followers.getString(R.string.button_follow), btnFollow.getText().toString());
        btnFollow.performClick();
        await(() -> btnFollow.getText().toString().equals(followers.getString(R.string.button_following)));
        // Binding the same row view again must keep the "following" label, so the adapter's data
        // changed and not just the button.
        list.getAdapter().getView(rowOf(list, "Anna Berg"), anna, list);
        assertEquals(followers.getString(R.string.button_following), btnFollow.getText().toString());

        anna.findViewById(R.id.userName).performClick();
        Intent profile = shadowOf(followers).getNextStartedActivity();
        // Tapping the name opens the profile of that row's user, id 1 in the seed.
        assertEquals(1, profile.getIntExtra(UserProfileActivity.ARG_PROFILE_USER_ID, -1));

        View lena = followingList.getAdapter().getView(rowOf(followingList, "Lena Vogt"), null, followingList);
        TextView btnUnfollow = lena.findViewById(R.id.btnFollow);
        btnUnfollow.performClick();
        await(() -> btnUnfollow.getText().toString().equals(following.getString(R.string.button_follow)));
        followingList.getAdapter().getView(rowOf(followingList, "Lena Vogt"), lena, followingList);
        assertEquals(following.getString(R.string.button_follow), btnUnfollow.getText().toString());

        // With the backend stopped, each list screen must report its failed load, so exactly two
        // toasts are expected in this test.
        withBackendDown(() -> {
            Robolectric.buildActivity(FollowPageActivity.class, forUser(FollowPageActivity.class, viewer.idInt)).setup();
            Robolectric.buildActivity(FollowersPageActivity.class, forUser(FollowersPageActivity.class, 3)).setup();
        }, () -> ShadowToast.shownToastCount() == 2);
    }

    @Test
    public void aGuestIsSentToRegisterFromTheFollowLists() {
        // With no user stored, opening a follow list sends the user to registration.
        FollowPageActivity activity = Robolectric.buildActivity(FollowPageActivity.class, forUser(FollowPageActivity.class, 1)).setup().get();
        assertEquals(RegisterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationsListTheFollowWithoutImageAndOpenTheUser() {
        User user = signIn("notified");
        // A follow from user 2 is the only event for the fresh user, so the list must reach
        // exactly one row.
        follow(2, user.idInt);
        NotificationActivity activity = Robolectric.setupActivity(NotificationActivity.class);
        ListView list = activity.findViewById(R.id.notListView);
        await(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Marco Rossi", ((TextView) row.findViewById(R.id.notUserName)).getText().toString());
        assertEquals("started following you", ((TextView) row.findViewById(R.id.notText)).getText().toString());
        // A follow notification has no image, so the image view is removed from the layout.
        assertEquals(View.GONE, row.findViewById(R.id.notImage).getVisibility());
        row.findViewById(R.id.notUserProfile).performClick();
        assertEquals(2, shadowOf(activity).getNextStartedActivity().getIntExtra(UserProfileActivity.ARG_PROFILE_USER_ID, -1));
    }

    @Test
    public void editProfileSavesTheNameAndReturnsToTheOwnProfile() {
        User user = signIn("editor");
        ActivityEditProfile activity = Robolectric.setupActivity(ActivityEditProfile.class);
        ((EditText) activity.findViewById(R.id.etName)).setText("Eddie Tor");
        // Saving goes through the update menu action; the screen finishes once the backend has
        // answered.
        shadowOf(activity).clickMenuItem(R.id.action_update);
        await(activity::isFinishing);
        Intent profile = shadowOf(activity).getNextStartedActivity();
        // After saving, the screen opens the user's own profile and stores the new name in the
        // session.
        assertEquals(user.idInt, profile.getIntExtra(UserProfileActivity.ARG_PROFILE_USER_ID, -1));
        assertEquals("Eddie Tor", SessionManager.getCurrentUser(activity).name);

        ActivityEditProfile again = Robolectric.setupActivity(ActivityEditProfile.class);
        EditText name = again.findViewById(R.id.etName);
        // A new edit screen fills the name field asynchronously, hence the wait for the saved
        // name.
        await(() -> name.getText().toString().equals("Eddie Tor"));
    }
}
