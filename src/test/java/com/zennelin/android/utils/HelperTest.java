package com.zennelin.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zennelin.android.AppTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

public class HelperTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tokenIsStoredOnTheBackendsAnswer() {
        Helper.sendRegistrationToServer("token-1", 1, "de", context);
        await(() -> "token-1".equals(SessionManager.getRegToken(context)));
        assertEquals("de", SessionManager.getRegUserLang(context));
        assertEquals("1", SessionManager.getRegTokenWithUser(context));
    }

    @Test
    public void aGuestsTokenIsNotMarkedWithUser() {
        Helper.sendRegistrationToServer("token-2", -1, "en", context);
        await(() -> "token-2".equals(SessionManager.getRegToken(context)));
        assertNull(SessionManager.getRegTokenWithUser(context));
    }

    @Test
    public void userPhotoFollowsPathThenFacebookThenDefault() {
        assertEquals("http://x/p.jpg", AppConfig.getUserPhoto("http://x/p.jpg", "5", "tiny"));
        assertEquals(AppConfig.HOST + "data/p_tiny.jpg", AppConfig.getUserPhoto("data/p", "5", "tiny"));
        assertEquals(AppConfig.getFaceBookUserPic("5"), AppConfig.getUserPhoto("null", "5", "tiny"));
        assertEquals(AppConfig.URL_USER_DEFAULT_PHOTO + "_small.jpg", AppConfig.getUserPhoto(null, "-1", "small"));
        assertEquals(AppConfig.getUrlUserDefaultPhoto("tiny"), AppConfig.getUserPhoto("", "null", "tiny"));
    }

    @Test
    public void picturePathsAddTheirSuffixUnlessAlreadyAUrl() {
        assertEquals(AppConfig.HOST + "data/p_small.jpg", AppConfig.getProfilePicPath("data/p", "small"));
        assertEquals(AppConfig.HOST + "data/p_small.jpg", Helper.getProfilePicPath("data/p", "small"));
        assertEquals(AppConfig.HOST + "data/p_android.jpg", Helper.getPicPath("data/p"));
        assertEquals(AppConfig.HOST + "data/p_original.gif", Helper.getGifPath("data/p"));
        assertEquals("https://x/p", Helper.getPicPath("https://x/p"));
        assertNull(AppConfig.getProfilePicPath(null, "small"));
        assertNull(Helper.getPicPath(null));
    }

    @Test
    public void extensionIsTheLowerCasedTextAfterTheLastDot() {
        assertEquals("jpg", AppConfig.getExtension(new File("a.b.JPG")));
        assertEquals("png", Helper.getExtension(new File("photo.png")));
        assertNull(AppConfig.getExtension(new File(".hidden")));
        assertNull(Helper.getExtension(new File("name.")));
    }
}
