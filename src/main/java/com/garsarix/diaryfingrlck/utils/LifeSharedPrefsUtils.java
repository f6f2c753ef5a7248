/*
 * Static getters and setters over the app's default SharedPreferences for strings, floats, longs,
 * ints and booleans. Each getter returns the stored value, or the caller's default when the key is
 * absent. Each setter writes through commit and returns whether it succeeded, or false when no
 * preferences object is obtained. Reading a key stored under a different type makes
 * SharedPreferences throw ClassCastException.
 */
package com.garsarix.diaryfingrlck.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public final class LifeSharedPrefsUtils {

    /**
     * Private so that the class, which holds only static methods, cannot be instantiated.
     */
    private LifeSharedPrefsUtils() {}

    public static String getStringPreference(Context context, String preferenceKey, String defaultValue) {
        SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences( context );
        // Starts as null rather than the default, so if no preferences object is returned this
        // method gives null, while the other getters give their default.
        String preferenceValue = null;
        if (userPrefs != null) {
            // LifeAlarmReciever reads the "PIN" key through this method with "0" as the default.
            preferenceValue = userPrefs.getString( preferenceKey, defaultValue );
        }

        return preferenceValue;
    }

    public static boolean setStringPreference(Context context, String preferenceKey, String preferenceValue) {
        SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences( context );
        boolean isModified = false;
        // Only this setter rejects a null or empty key, returning false without writing.
        if (userPrefs != null && ! TextUtils.isEmpty( preferenceKey )) {
            SharedPreferences.Editor editor = userPrefs.edit();
            editor.putString( preferenceKey, preferenceValue );
            // commit writes synchronously and reports success, so calling it on the main thread
            // waits for the disk write.
            isModified = editor.commit();
        }

        return isModified;
    }

    public static float getFloatPreference(Context context, String preferenceKey, float defaultValue) {
        SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences( context );
        // Starting from the default means the method still returns it when no preferences object
        // is available.
        float preferenceValue = defaultValue;
        if (userPrefs != null) {
            preferenceValue = userPrefs.getFloat( preferenceKey, defaultValue );
        }

        return preferenceValue;
    }

    public static boolean setFloatPreference(Context context, String preferenceKey, float preferenceValue) {
        SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences( context );
        boolean isModified = false;
        if (userPrefs != null) {
            SharedPreferences.Editor editor = userPrefs.edit();
            // Unlike the string setter, this one lets a null or empty key reach putFloat.
            editor.putFloat( preferenceKey, preferenceValue );
            isModified = editor.commit();
        }

        return isModified;
    }

    public static long getLongPreference(Context context, String preferenceKey, long defaultValue) {
        SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences( context );
        long preferenceValue = defaultValue;
        if (userPrefs != null) {
            preferenceValue = userPrefs.getLong( preferenceKey, defaultValue );
        }

        return preferenceValue;
    }

    public static boolean setLongPreference(Context context, String preferenceKey, long preferenceValue) {
        SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences( context );
        boolean isModified = false;
        if (userPrefs != null) {
            SharedPreferences.Editor editor = userPrefs.edit();
            editor.putLong( preferenceKey, preferenceValue );
            isModified = editor.commit();
        }

        return isModified;
    }

    public static int getIntegerPreference(Context context, String preferenceKey, int defaultValue) {
        SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences( context );
        int preferenceValue = defaultValue;
        if (userPrefs != null) {
            preferenceValue = userPrefs.getInt( preferenceKey, defaultValue );
        }

        return preferenceValue;
    }

    public static boolean setIntegerPreference(Context context, String preferenceKey, int preferenceValue) {
        SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences( context );
        boolean isModified = false;
        if (userPrefs != null) {
            SharedPreferences.Editor editor = userPrefs.edit();
            editor.putInt( preferenceKey, preferenceValue );
            isModified = editor.commit();
        }

        return isModified;
    }

    public static boolean getBooleanPreference(Context context, String preferenceKey, boolean defaultValue) {
        SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences( context );
        boolean preferenceValue = defaultValue;
        if (userPrefs != null) {
            preferenceValue = userPrefs.getBoolean( preferenceKey, defaultValue );
        }

        return preferenceValue;
    }

    public static boolean setBooleanPreference(Context context, String preferenceKey, boolean preferenceValue) {
        SharedPreferences userPrefs = PreferenceManager.getDefaultSharedPreferences( context );
        boolean isModified = false;
        if (userPrefs != null) {
            SharedPreferences.Editor editor = userPrefs.edit();
            editor.putBoolean( preferenceKey, preferenceValue );
            isModified = editor.commit();
        }

        return isModified;
    }
}
