/*
 * Stores and reads long values in the SharedPreferences file named by PREF_FILE_NAME, the same
 * name PreferencesHelper uses, so keys here share its namespace. Neither method checks the
 * context, so both need a non-null one. Writes use apply() asynchronously from API 9 on and
 * commit() below it.
 */
package com.lanvimex.sample;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

public class PreferencesHelperForLong {

    public static final String PREF_FILE_NAME = "prolocker";

    public static void saveToPreferences(Context context, String preferenceName, long value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putLong(preferenceName, value);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            editor.apply();
        else
            editor.commit();

    }


    public static long readFromPreferences(Context context, String preferenceName, long defaultValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, 0);
        return sharedPreferences.getLong(preferenceName, defaultValue);
    }
}
