package com.zennelin.android.utils;

import android.content.Context;

/**
 * Shares "user_prefs_petition" and "current_user_value" with SessionManager, so both classes see
 * one stored user.
 */
public class SessionManager1 {

    public static void setCurrentUser(User user, Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_prefs_petition", Context.MODE_PRIVATE);
        preferences.putObject("current_user_value", user);
        preferences.commit();
    }

    public static User getCurrentUser(Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_prefs_petition", Context.MODE_PRIVATE);
        return preferences.getObject("current_user_value", User.class);
    }

    public static void clearCurrentUser(Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_prefs_petition", Context.MODE_PRIVATE);
        preferences.clearObject();
        preferences.commit();
    }

    /**
     * The help flag lives in a third file, "user_prefs". Renaming the "is_show_help_3" key would
     * make isShowHelp return its default for every user.
     */
    public static void setIsShowHelp(boolean isShow, Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_prefs", Context.MODE_PRIVATE);
        preferences.putBoolean("is_show_help_3", isShow);
        preferences.commit();
    }

    /**
     * Returns false until setIsShowHelp has stored a value.
     */
    public static boolean isShowHelp(Context _context) {
        ComplexPreferences preferences = ComplexPreferences.getComplexPreferences(_context, "user_prefs", Context.MODE_PRIVATE);
        return preferences.getBoolean("is_show_help_3", false);
    }



}
