/*
 * Keeps one private SharedPreferences file behind a lazily created singleton, with string reads
 * and writes, key checks, removal and clearing. Each write method gets an editor through doEdit,
 * applies its changes, then commits at once through doCommit, which drops the editor so the next
 * write starts with a new one.
 */
package com.belmenia.gxi.ocean.compass.traveldocs.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceManager {

    private static SharedPreferenceManager mPreferenceManager;
    private static SharedPreferences mSharedPreferences;
    private static final String PREFERENCE_NAME = "OceanReady_Pref";
    private SharedPreferences.Editor mEditor;

    /**
     * Only the first call's context opens the preferences file. Later calls return the same
     * instance and ignore their argument, so this must run once before any other method is used.
     */
    public static SharedPreferenceManager getInstance(Context context) {
        if (mPreferenceManager == null) {
            mPreferenceManager = new SharedPreferenceManager();
            mSharedPreferences = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        }
        return mPreferenceManager;
    }

    @SuppressLint("CommitPrefEdits")
    private void doEdit() {
        if (mSharedPreferences == null) {
            return;
        }

        // A pending editor is reused rather than replaced, so changes already queued on it are not
        // lost.
        if (mEditor == null) {
            mEditor = mSharedPreferences.edit();
        }
    }

    public boolean containsKey(String key) {
        return mSharedPreferences.contains(key);
    }

    /**
     * commit blocks until the data is written, and its result is not checked. Nulling mEditor
     * makes the next doEdit fetch a new editor.
     */
    private void doCommit() {
        if (mEditor != null) {
            mEditor.commit();
            mEditor = null;
        }
    }

    public void put(String key, String value) {
        doEdit();
        mEditor.putString(key, value);
        doCommit();
    }

    public String getString(String key, String defValue) {
        return mSharedPreferences.getString(key, defValue);
    }

    public String getString(String key) {
        return mSharedPreferences.getString(key, null);
    }

    public void remove(String... keys) {
        doEdit();
        for (String key : keys) {
            mEditor.remove(key);
        }
        doCommit();
    }

    public void clear() {
        doEdit();
        mEditor.clear();
        doCommit();
    }
}
