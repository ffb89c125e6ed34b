package com.zennelin.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.zennelin.android.AppTest;
import com.zennelin.android.R;
import com.zennelin.android.utils.SessionManager;
import com.zennelin.android.utils.User;
import com.zennelin.android.utils.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RegisterActivityTest extends AppTest {

    private RegisterActivity register(String username) {
        RegisterActivity activity = Robolectric.setupActivity(RegisterActivity.class);
        ((EditText) activity.findViewById(R.id.etUsername)).setText(username);
        ((EditText) activity.findViewById(R.id.etPassword)).setText("secret");
        activity.findViewById(R.id.btnRegister).performClick();
        return activity;
    }

    @Test
    public void registeringSavesTheUserAndOpensHome() {
        String username = "reg" + System.nanoTime();
        RegisterActivity activity = register(username);
        await(activity::isFinishing);
        User user = SessionManager.getCurrentUser(activity);
        assertEquals(username, user.username);
        assertEquals("" + user.idInt, user.id);
        assertTrue(SessionManager.isRegestered(activity));
        assertEquals(FeedActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registeringFromAddPetitionReturnsThere() {
        ActivityAddPetition addPetition = Robolectric.setupActivity(ActivityAddPetition.class);
        addPetition.findViewById(R.id.textViewLinkRegister).performClick();
        Intent intent = shadowOf(addPetition).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), intent.getComponent().getClassName());

        RegisterActivity activity = register("add" + System.nanoTime());
        await(activity::isFinishing);
        assertEquals(ActivityAddPetition.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Utils.isFromAddPetition);
    }

    @Test
    public void aTakenUsernameShowsTheBackendsMessageAndSavesNothing() {
        register("anna");
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The username anna is already taken", ShadowToast.getTextOfLatestToast());
        assertNull(SessionManager.getCurrentUser(RuntimeEnvironment.getApplication()));
    }
}
