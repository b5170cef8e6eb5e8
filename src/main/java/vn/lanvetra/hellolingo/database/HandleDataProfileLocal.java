/*
 * Stores the Google id, a tp access token and a profile string in one private SharedPreferences
 * file. Each setter writes its own key and commits synchronously. Each getter returns null when
 * its key was never saved.
 */
package vn.lanvetra.hellolingo.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A class read and write a profile and the google login data
 */

public class HandleDataProfileLocal {
    private SharedPreferences sharedPreferences;
    private Context mContext;

    public HandleDataProfileLocal(Context context) {
        this.mContext = context;
        // MODE_PRIVATE limits the file to this app. The file name matches the profile key below,
        // but file names and keys are separate namespaces.
        sharedPreferences = mContext.getSharedPreferences("hellolingosaveprofile", Context.MODE_PRIVATE);
    }

    //save googleID to sharePreferences
    public void saveGoogleID(String googleID) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("google_ID", googleID);
        // commit() writes to disk before returning, blocking the calling thread; its success
        // result is ignored.
        editor.commit();
    }

    //get googleID from sharePreferences
    public String getGoogleID() {
        // Null until saveGoogleID has been called with a value.
        return sharedPreferences.getString("google_ID", null);
    }

    //save tp_accesstoken to sharePreferences
    public void saveTpAccessToken(String tpAccessToken) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("tp_accesstoken", tpAccessToken);
        editor.commit();
    }

    //get tp_accesstoken from sharePreferences
    public String getTpAccessToken() {
        return sharedPreferences.getString("tp_accesstoken", null);
    }

    //save profile to sharePreferences
    public void saveProfile(String profile) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The profile is stored as an opaque string; building and parsing it is up to the caller.
        editor.putString("hellolingosaveprofile", profile);
        editor.commit();
    }

    //get profile from sharePreferences
    public String getProfile() {
        return sharedPreferences.getString("hellolingosaveprofile", null);
    }
}
