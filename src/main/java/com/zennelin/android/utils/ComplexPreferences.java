/*
 * Wraps one SharedPreferences file and a single editor created at construction. The put methods
 * and clearObject only stage changes on that editor, and nothing is stored until commit. Objects
 * are saved as Gson JSON strings and read back into the class the caller names.
 */
package com.zennelin.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * SharedPreferences that hold objects as Gson JSON. Changes are written by commit.
 */
public class ComplexPreferences {

    private static final Gson GSON = new Gson();
    private final SharedPreferences preferences;
    /**
     * Shared by every put call on this instance, so staged changes build up until commit.
     */
    private final SharedPreferences.Editor editor;

    private ComplexPreferences(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
        editor = preferences.edit();
    }

    public static ComplexPreferences getComplexPreferences(Context context, String name, int mode) {
        return new ComplexPreferences(context, name, mode);
    }

    public void putObject(String key, Object object) {
        editor.putString(key, GSON.toJson(object));
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    /**
     * Null when nothing is stored under the key.
     */
    public <T> T getObject(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        // Decoding uses the class passed here, not whatever type was written.
        return json == null ? null : GSON.fromJson(json, type);
    }

    /**
     * Empties the whole file.
     */
    public void clearObject() {
        // Staged like the puts, and applied at commit before any puts in the same batch.
        editor.clear();
    }

    public void commit() {
        // commit writes synchronously on the calling thread, and its boolean result is discarded.
        editor.commit();
    }
}
