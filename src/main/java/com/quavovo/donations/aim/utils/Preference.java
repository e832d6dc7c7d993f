/*
 * Persists app settings in Android SharedPreferences, both as typed key-value pairs and as JSON
 * strings made with Gson. The constructor opens the generic file once and keeps it in pref, which
 * every typed save and get method uses. The save methods write through an editor with a
 * synchronous commit and log any exception instead of throwing it. Login details and location are
 * stored as JSON under fixed keys in the second file, which each call opens afresh from the
 * Context it is given. The matching getters read them back, so each getter depends on its save
 * method having run first.
 */
package com.quavovo.donations.aim.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.quavovo.donations.aim.info.AuthenticationResponseInfo;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * Uses two preference files: "Quavovo" for the generic getters and setters, and "pref_quavovo" for
 * login details and location. Clearing one leaves the other untouched.
 */
public class Preference {

    /**
     * Read only in the constructor, so changing it afterwards does not move pref to another file.
     */
    private String PrefName = "Quavovo";
    private static final String TAG = Preference.class.getCanonicalName();
    private SharedPreferences pref = null;
    private Context context = null;


    public Preference(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PrefName, Context.MODE_PRIVATE);
    }

    public void clearPreference()
    {
        try {
            // Only clears the "Quavovo" file, so saved login details and location survive.
            pref.edit().clear().commit();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveStringPreference(String pRef, String value)
    {
        try {
            SharedPreferences.Editor mEditor = pref.edit();
            mEditor.putString(pRef, value);
            mEditor.commit();
        } catch (Exception e) {
            // Concatenating with an empty string turns a null exception message into the text
            // "null" rather than passing null to Log.e.
            Log.e(TAG, "" + e.getMessage());
        }
    }

    public String getStringPreference(String pRef, String defaultValue)
    {
        return pref.getString(pRef, defaultValue);
    }

    public void saveIntegerPreference(String pRef, int value)
    {
        try {
            SharedPreferences.Editor mEditor = pref.edit();
            mEditor.putInt(pRef, value);
            mEditor.commit();
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    public int getIntegerPreference(String pRef, int defaultValue)
    {
        // Unlike the save methods, the getters catch nothing. SharedPreferences throws
        // ClassCastException if the key holds a value of another type, such as one saved with
        // saveIntegerLongPreference.
        return pref.getInt(pRef, defaultValue);
    }

    /**
     * Stores a long, so it must be read back with getLongPreference; reading the same key with
     * getIntegerPreference fails on the type mismatch.
     */
    public void saveIntegerLongPreference(String pRef, long value)
    {
        try {
            SharedPreferences.Editor mEditor = pref.edit();
            mEditor.putLong(pRef, value);
            mEditor.commit();
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    public long getLongPreference(String pRef, long defaultValue)
    {
        return pref.getLong(pRef, defaultValue);
    }

    public void saveBoolPreference(String pRef, boolean value)
    {
        try {
            SharedPreferences.Editor mEditor = pref.edit();
            mEditor.putBoolean(pRef, value);
            mEditor.commit();
        } catch (Exception e) {
            Log.e(TAG, "" + e.getMessage());
        }
    }

    public boolean getBoolPreference(String pRef, boolean defaultValue)
    {
        return pref.getBoolean(pRef, defaultValue);
    }


    public  void addLoginDetails(Context context, AuthenticationResponseInfo authenticationResponseInfo) {
        // The whole object becomes one JSON string under "loginDetails", replacing any earlier
        // login.
        String LoginDetails = new Gson().toJson(authenticationResponseInfo);
        final SharedPreferences sharedpreferences = context.getSharedPreferences("pref_quavovo", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = sharedpreferences.edit();
        prefsPrivateEditor.putString("loginDetails", LoginDetails);
        prefsPrivateEditor.commit();
    }

    public  void addLocation(Context context, Location locationTemp) {
        String mlocation = new Gson().toJson(locationTemp);
        final SharedPreferences sharedpreferences = context.getSharedPreferences("pref_quavovo", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = sharedpreferences.edit();
        prefsPrivateEditor.putString("location", mlocation);
        prefsPrivateEditor.commit();
    }

    public AuthenticationResponseInfo getLoginDetails(Context context) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences("pref_quavovo", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // For a non-generic class this TypeToken yields the same type as
        // AuthenticationResponseInfo.class.
        Type type = new TypeToken<AuthenticationResponseInfo>() {}.getType();
        // With nothing saved, or after logout, the default empty string reaches Gson, which
        // returns null, so callers get null rather than an exception.
        String json = appSharedPrefs.getString("loginDetails", "");
        AuthenticationResponseInfo obj = gson.fromJson(json, type);
        return obj;
    }

    public Location getLocation(Context context) {
        SharedPreferences appSharedPrefs = context.getSharedPreferences("pref_quavovo", Context.MODE_PRIVATE);
        Gson gson = new Gson();
        Type type = new TypeToken<Location>() {}.getType();
        String json = appSharedPrefs.getString("location", "");
        Location obj = gson.fromJson(json, type);
        return obj;
    }

    /**
     * Static, so it works without an instance. It removes only loginDetails, keeping the saved
     * location and the "Quavovo" file.
     */
    public static  void logout(Context context) {
        final SharedPreferences preferences = context.getSharedPreferences("pref_quavovo", Context.MODE_PRIVATE);
        // Afterwards getLoginDetails returns null, as the key is gone.
        preferences.edit().remove("loginDetails").commit();
    }
}
