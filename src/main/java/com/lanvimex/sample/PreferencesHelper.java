/*
 * Reads and writes values in one SharedPreferences file, PREF_FILE_NAME, opened in private mode
 * (0). Static overloads handle String, boolean and int values directly, while the generic instance
 * methods store any T as Gson JSON text and read it back through a TypeToken. Every method returns
 * early on a null context: writers do nothing, and readers return the given default, or null for
 * the generic reader. Writers use the asynchronous apply() from API 9 on and commit() below it,
 * while both clear methods always commit synchronously.
 */
package com.lanvimex.sample;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class PreferencesHelper<T> {

    /**
     * PreferencesHelperForLong opens a file of the same name, so keys written there and here share
     * one namespace.
     */
    public static final String PREF_FILE_NAME = "prolocker";
    public static final String MATERIAL_INTRO_PREF_FILE_NAME = "material_intro_preferences";

    public static void saveToPreferences(Context context, String preferenceName, String value) {
        if (context == null) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(preferenceName, value);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            editor.apply();
        else
            editor.commit();

    }

    public static void clearFromPreferences(Context context, String preferenceName) {
        if (context == null) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, 0);
        // Removing a key that is not stored leaves the file unchanged.
        sharedPreferences.edit().remove(preferenceName).commit();

    }

    public static void clearAllFromPreferences(Context context) {
        if (context == null) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, 0);

        // Drops every key in the file, including the long values written by
        // PreferencesHelperForLong.
        sharedPreferences.edit().clear().commit();

    }

    public static String readFromPreferences(Context context, String preferenceName, String defaultValue) {
        if (context == null) return defaultValue;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, 0);
        // Returns defaultValue when the key is absent, while a key stored as another type, such as
        // a boolean, makes getString throw ClassCastException.
        return sharedPreferences.getString(preferenceName, defaultValue);
    }

    public void saveToPreferences(Context context, String preferenceName, T value) {
        if (context == null) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        // Gson turns a null value into the text null, which a later read deserializes back to
        // null.
        String data = gson.toJson(value);
        editor.putString(preferenceName, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            editor.apply();
        else
            editor.commit();
    }

    TypeToken<T> typeToken;

    public T readFromPreferences(Context context, String preferenceName, TypeToken<T> type) {
        if (context == null) return null;
        // The token is kept in a field and used a few lines below. Callers must pass a TypeToken
        // built for the concrete T, for example new TypeToken<List<String>>(){}, so that generic
        // element types survive deserialization.
        typeToken = type;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, 0);
        Gson gson = new Gson();
        String json = sharedPreferences.getString(preferenceName, "");
        // A missing key reads as the empty-string default, so a never-saved key and a saved empty
        // string both return null.
        if (json == null || json.equals("")) {
            return null;
        }
        return gson.fromJson(json, typeToken.getType());
    }

    public static void saveToPreferences(Context context, String preferenceName, boolean value) {
        if (context == null) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean(preferenceName, value);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            editor.apply();
        else
            editor.commit();

    }

    public static boolean readFromPreferences(Context context, String preferenceName, boolean defaultValue) {
        if (context == null) return defaultValue;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, 0);
        return sharedPreferences.getBoolean(preferenceName, defaultValue);
    }


    public static void saveToPreferences(Context context, String preferenceName, int value) {
        if (context == null) return;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, 0);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(preferenceName, value);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD)
            editor.apply();
        else
            editor.commit();

    }

    public static int readFromPreferences(Context context, String preferenceName, int defaultValue) {
        if (context == null) return defaultValue;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_FILE_NAME, 0);
        return sharedPreferences.getInt(preferenceName, defaultValue);
    }
}
