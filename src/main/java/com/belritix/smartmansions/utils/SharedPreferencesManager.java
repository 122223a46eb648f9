/*
 * Wraps one preferences file, opened in private mode under the name injected as
 * preference_file_name, behind the SharedPreferences interface. Reads go straight to the
 * underlying preferences. Each write goes through one editor that is created on first use and then
 * kept, so put and clear calls build up until commit() or apply() stores them. edit() returns that
 * same editor, so edits made through it and through the put methods share one pending set.
 */
package com.belritix.smartmansions.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The app's named preferences file: reads as SharedPreferences, and writes editor-style
 * (put..., then commit() or apply()).
 */
public class SharedPreferencesManager implements SharedPreferences
{
    private static final String KEY_AUTO_NAVIGATION_TO_ROOM = "user_opt_for_auto_navigation_to_room";
    private final SharedPreferences mPreferences;
    /**
     * Created lazily and never reset, so pending edits carry over between calls until they are
     * written.
     */
    private SharedPreferences.Editor mEditor;

    @Inject
    public SharedPreferencesManager(Context a_Context, @Named("preference_file_name") String a_FileName)
    {
        mPreferences = a_Context.getSharedPreferences(a_FileName, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized so that concurrent first calls still end up with a single shared editor.
     */
    private synchronized SharedPreferences.Editor editor()
    {
        if (mEditor == null)
        {
            mEditor = mPreferences.edit();
        }
        return mEditor;
    }

    public void putString(String a_Key, String a_Value)
    {
        editor().putString(a_Key, a_Value);
    }

    public void putBoolean(String a_Key, boolean a_Value)
    {
        editor().putBoolean(a_Key, a_Value);
    }

    public void putInt(String a_Key, int a_Value)
    {
        editor().putInt(a_Key, a_Value);
    }

    /**
     * On commit or apply, the Android editor performs the clear before any queued puts, whatever
     * order they were called in.
     */
    public void clear()
    {
        editor().clear();
    }

    public boolean commit()
    {
        return editor().commit();
    }

    public void apply()
    {
        editor().apply();
    }

    public void setUserOptForAutoNavigationToRoom(boolean a_Value)
    {
        putBoolean(KEY_AUTO_NAVIGATION_TO_ROOM, a_Value);
        // Stored asynchronously; any other puts still pending on the shared editor are written
        // along with this flag.
        apply();
    }

    @Override
    public Map<String, ?> getAll()
    {
        // Values queued with the put methods show up here only after commit() or apply().
        return mPreferences.getAll();
    }

    @Override
    public String getString(String a_Key, String a_DefValue)
    {
        return mPreferences.getString(a_Key, a_DefValue);
    }

    @Override
    public Set<String> getStringSet(String a_Key, Set<String> a_DefValues)
    {
        return mPreferences.getStringSet(a_Key, a_DefValues);
    }

    @Override
    public int getInt(String a_Key, int a_DefValue)
    {
        return mPreferences.getInt(a_Key, a_DefValue);
    }

    @Override
    public long getLong(String a_Key, long a_DefValue)
    {
        return mPreferences.getLong(a_Key, a_DefValue);
    }

    @Override
    public float getFloat(String a_Key, float a_DefValue)
    {
        return mPreferences.getFloat(a_Key, a_DefValue);
    }

    @Override
    public boolean getBoolean(String a_Key, boolean a_DefValue)
    {
        return mPreferences.getBoolean(a_Key, a_DefValue);
    }

    @Override
    public boolean contains(String a_Key)
    {
        return mPreferences.contains(a_Key);
    }

    @Override
    public SharedPreferences.Editor edit()
    {
        return editor();
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener a_Listener)
    {
        mPreferences.registerOnSharedPreferenceChangeListener(a_Listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener a_Listener)
    {
        mPreferences.unregisterOnSharedPreferenceChangeListener(a_Listener);
    }
}
