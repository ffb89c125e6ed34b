/*
 * Persists session state through ComplexPreferences: every static method opens its named
 * preference file in MODE_PRIVATE, then either reads one key or writes one key and commits.
 * Nothing is cached between calls, so each getter sees whatever the last committed write to that
 * file stored. isRegestered builds on getCurrentUser and judges registration against the default
 * values that a new User starts with.
 */
package com.zennelin.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static helpers over three preference files. "user_ids" holds ids, tokens and app flags.
 * "user_prefs_petition" holds the saved User, and "user_prefs" the help flag. Clearing one file
 * leaves the others untouched.
 */
public class SessionManager {

    private static String TAG = "SessionManager";
    // Shared Preferences
    SharedPreferences pref;
    // Editor for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;


    // Shared pref mode
    int PRIVATE_MODE = 0;

    /**
     * isLoveApp treats only the exact string "1" as true.
     */
    public static void loveApp(Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_ids", Context.MODE_PRIVATE);
        preferences.putString("current_user_love_app", "1");
        preferences.commit();
    }

    /**
     * Sets a flag under its own key, separate from the love-app flag. Only isShowloveAppDialog
     * reads it, and it is true only while the stored value is "1".
     */
    public static void showloveAppDialog(Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_ids", Context.MODE_PRIVATE);
        preferences.putString("current_user_love_app_dialog", "1");
        preferences.commit();
    }

    public static boolean isShowloveAppDialog(Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_ids", Context.MODE_PRIVATE);
        String current_user_love_app = preferences.getObject("current_user_love_app_dialog", String.class);
        // The null test is redundant with "1".equals, which already returns false for null. A
        // missing key or any other stored text, such as "0", yields false.
        return current_user_love_app != null && "1".equals(current_user_love_app);
    }

    public static boolean isLoveApp(Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_ids", Context.MODE_PRIVATE);
        String current_user_love_app = preferences.getObject("current_user_love_app", String.class);
        return current_user_love_app != null && "1".equals(current_user_love_app);
    }


    /**
     * Makes the same clearObject call on the same "user_ids" file as clearUserIds and clearToken,
     * so the three methods act identically on that file. That file also holds the ids, tokens,
     * language, gender and both love-app keys, not just this flag.
     */
    public static void clearisLoveApp(Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_ids", Context.MODE_PRIVATE);
        preferences.clearObject();
        preferences.commit();
    }

    /**
     * The bitmap argument is stored as a plain String under "current_reg_user_iamge_id", and
     * getImageId reads it back with that exact key.
     */
    public static void setImageId(String largeBitmap, Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_ids", Context.MODE_PRIVATE);
        preferences.putObject("current_reg_user_iamge_id", largeBitmap);
        preferences.commit();
    }

    public static String getImageId(Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_ids", Context.MODE_PRIVATE);
        return preferences.getObject("current_reg_user_iamge_id", String.class);
    }


    /**
     * Each setter/getter pair below shares one literal key in "user_ids". If only one side of a
     * pair is renamed, values saved under the old key can no longer be reached.
     */
    public static void setUserKey(String user_key, Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_ids", Context.MODE_PRIVATE);
        preferences.putObject("current_reg_user_key", user_key);
        preferences.commit();
    }

    public static String getUserKey(Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_ids", Context.MODE_PRIVATE);
        return preferences.getObject("current_reg_user_key", String.class);
    }

    public static void setUserGender(String gender, Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_ids", Context.MODE_PRIVATE);
        preferences.putObject("current_reg_user_gender", gender);
        preferences.commit();
    }

    public static String getUserGender(Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_ids", Context.MODE_PRIVATE);
        return preferences.getObject("current_reg_user_gender", String.class);
    }

    public static void setRegUserLang(String userLang, Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_ids", Context.MODE_PRIVATE);
        preferences.putObject("current_reg_user_lang_id", userLang);
        preferences.commit();
    }

    public static String getRegUserLang(Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_ids", Context.MODE_PRIVATE);
        return preferences.getObject("current_reg_user_lang_id", String.class);
    }

    /**
     * Kept under a different key from setRegToken, so the two tokens are stored and read
     * independently. Writing one never overwrites the other.
     */
    public static void setRegTokenWithUser(String token, Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_ids", Context.MODE_PRIVATE);
        preferences.putObject("current_reg_token_user_id", token);
        preferences.commit();
    }

    public static String getRegTokenWithUser(Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_ids", Context.MODE_PRIVATE);
        return preferences.getObject("current_reg_token_user_id", String.class);
    }

    public static void setRegToken(String token, Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_ids", Context.MODE_PRIVATE);
        preferences.putObject("current_reg_token", token);
        preferences.commit();
    }

    public static String getRegToken(Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_ids", Context.MODE_PRIVATE);
        return preferences.getObject("current_reg_token", String.class);
    }

    public static void setGoogleId(String id, Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_ids", Context.MODE_PRIVATE);
        preferences.putObject("current_user_google_id", id);
        preferences.commit();
    }

    public static String getGoogleId(Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_ids", Context.MODE_PRIVATE);
        return preferences.getObject("current_user_google_id", String.class);
    }

    public static void setFaceBookId(String id, Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_ids", Context.MODE_PRIVATE);
        preferences.putObject("current_user_facebook_id", id);
        preferences.commit();
    }

    public static String getFaceBookId(Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_ids", Context.MODE_PRIVATE);
        return preferences.getObject("current_user_facebook_id", String.class);
    }

    public static void clearUserIds(Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_ids", Context.MODE_PRIVATE);
        preferences.clearObject();
        preferences.commit();
    }

    /**
     * The whole User object goes into "user_prefs_petition" under one key. getCurrentUser reads it
     * back as a User, so User fields added or renamed later change what an earlier save gives
     * back.
     */
    public static void setCurrentUser(User user, Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_prefs_petition", Context.MODE_PRIVATE);
        preferences.putObject("current_user_value", user);
        preferences.commit();
    }

    public static User getCurrentUser(Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_prefs_petition", Context.MODE_PRIVATE);
        return preferences.getObject("current_user_value", User.class);
    }

    /**
     * Starts at true and drops to false when there is no saved user, when username is exactly "",
     * or when idInt is -1. A default-constructed User fails on both counts. A saved user with
     * username "x" and idInt 42 passes. A null username is not caught, because "".equals(null) is
     * false.
     */
    public static boolean isRegestered(Context context) {
        boolean isRegestered = true;
        User currentUser = getCurrentUser(context);
        if (currentUser == null )
            isRegestered = false;
        else if("".equals(currentUser.username) )
            isRegestered = false;
        else if(currentUser.idInt == -1)
            isRegestered = false;
        return isRegestered;
    }

    public static void clearToken(Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_ids", Context.MODE_PRIVATE);
        preferences.clearObject();
        preferences.commit();
    }

    /**
     * Clears only "user_prefs_petition", so the ids and tokens in "user_ids" stay in place unless
     * one of the "user_ids" clear methods is also called.
     */
    public static void clearCurrentUser(Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_prefs_petition", Context.MODE_PRIVATE);
        preferences.clearObject();
        preferences.commit();
    }

    /**
     * Stored as a boolean in "user_prefs". The key "is_show_help_3" must match isShowHelp exactly.
     */
    public static void setIsShowHelp(boolean isShow, Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_prefs", Context.MODE_PRIVATE);
        preferences.putBoolean("is_show_help_3", isShow);
        preferences.commit();
    }

    public static boolean isShowHelp(Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_prefs", Context.MODE_PRIVATE);
        // Returns false when the flag has never been set.
        return preferences.getBoolean("is_show_help_3", false);
    }

}
