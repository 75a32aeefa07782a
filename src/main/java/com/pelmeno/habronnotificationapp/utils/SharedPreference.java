/*
 * Wraps one private SharedPreferences file, named by ConstantString.PREFERENCES, behind a lazily
 * created singleton. The singleton keeps the Context from the first getInstance call and ignores
 * the Context passed to later ones. All writes share one Editor: the put and remove methods commit
 * synchronously and return after the disk write, while clearPreference applies asynchronously.
 * Reads go straight to the SharedPreferences object, whose in-memory state reflects both kinds of
 * write at once.
 */
package com.pelmeno.habronnotificationapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {
    private static SharedPreference instance = null;
    SharedPreferences sharedpreferences;
    SharedPreferences.Editor editor;
    Context mContext;

    private SharedPreference(Context context) {
        mContext = context;
        sharedpreferences = context.getSharedPreferences(ConstantString.PREFERENCES, Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        editor.apply();
    }

    public static SharedPreference getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreference(context);
        }
        return instance;

    }

    public void clearPreference() {
        editor.clear().apply();
    }


    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void putInt(String key, int value)
    {
        editor.putInt(key, value);
        editor.commit();
    }
    public void putFloat(String key, float value)
    {

        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * Returns defaultValue when the key is absent; a key stored under another type makes
     * SharedPreferences throw ClassCastException.
     */
    public int getInt(String key, int defaultValue) {
        return sharedpreferences.getInt(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return sharedpreferences.getFloat(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return sharedpreferences.getString(key, defaultValue);
    }



    public void removeString(String key) {
        editor.remove(key);
        editor.commit();
    }


    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedpreferences.getBoolean(key, defaultValue);

    }


}
