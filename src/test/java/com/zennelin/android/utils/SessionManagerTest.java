package com.zennelin.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zennelin.android.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SessionManagerTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static User user(String username, int idInt) {
        User user = new User();
        user.username = username;
        user.idInt = idInt;
        return user;
    }

    @Test
    public void eachValueReadsBackFromItsOwnKey() {
        SessionManager.setImageId("image", context);
        SessionManager.setUserKey("key", context);
        SessionManager.setUserGender("female", context);
        SessionManager.setRegUserLang("de", context);
        SessionManager.setRegTokenWithUser("1", context);
        SessionManager.setRegToken("token", context);
        SessionManager.setGoogleId("google", context);
        SessionManager.setFaceBookId("facebook", context);
        assertEquals("image", SessionManager.getImageId(context));
        assertEquals("key", SessionManager.getUserKey(context));
        assertEquals("female", SessionManager.getUserGender(context));
        assertEquals("de", SessionManager.getRegUserLang(context));
        assertEquals("1", SessionManager.getRegTokenWithUser(context));
        assertEquals("token", SessionManager.getRegToken(context));
        assertEquals("google", SessionManager.getGoogleId(context));
        assertEquals("facebook", SessionManager.getFaceBookId(context));
    }

    @Test
    public void flagsAreFalseUntilSet() {
        assertFalse(SessionManager.isLoveApp(context));
        assertFalse(SessionManager.isShowloveAppDialog(context));
        assertFalse(SessionManager.isShowHelp(context));
        SessionManager.loveApp(context);
        SessionManager.showloveAppDialog(context);
        SessionManager.setIsShowHelp(true, context);
        assertTrue(SessionManager.isLoveApp(context));
        assertTrue(SessionManager.isShowloveAppDialog(context));
        assertTrue(SessionManager.isShowHelp(context));
    }

    @Test
    public void registeredNeedsAStoredUserWithUsernameAndId() {
        assertFalse(SessionManager.isRegestered(context));
        SessionManager.setCurrentUser(user("", 7), context);
        assertFalse(SessionManager.isRegestered(context));
        SessionManager.setCurrentUser(user("anna", -1), context);
        assertFalse(SessionManager.isRegestered(context));
        SessionManager.setCurrentUser(user("anna", 7), context);
        assertTrue(SessionManager.isRegestered(context));
        assertEquals("anna", SessionManager.getCurrentUser(context).username);
    }

    @Test
    public void eachClearEmptiesOnlyItsOwnFile() {
        SessionManager.setCurrentUser(user("anna", 7), context);
        SessionManager.setRegToken("token", context);
        SessionManager.setIsShowHelp(true, context);

        SessionManager.clearToken(context);
        assertNull(SessionManager.getRegToken(context));
        assertEquals(7, SessionManager.getCurrentUser(context).idInt);

        SessionManager.setRegToken("token", context);
        SessionManager.clearCurrentUser(context);
        assertNull(SessionManager.getCurrentUser(context));
        assertEquals("token", SessionManager.getRegToken(context));
        assertTrue(SessionManager.isShowHelp(context));
    }
}
