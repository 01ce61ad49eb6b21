package com.belmenia.gxi.ocean.compass.traveldocs.model.mastercard;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Stores each Mastercard setting in the app's default SharedPreferences, using the constant's
 * name() as the key. Renaming a constant therefore loses the value saved under the old key.
 */
public enum MastercardConfig {

    MERCHANT_ID(""),
    REGION("");

    String defValue;

    MastercardConfig(String defValue) {
        this.defValue = defValue;
    }

    public String getValue(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Returns defValue when no entry has been saved under this key.
        return preferences.getString(name(), defValue);
    }

    public void setValue(Context context, String value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(name(), value);
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so an immediate getValue sees the new value.
        editor.apply();
    }

}
