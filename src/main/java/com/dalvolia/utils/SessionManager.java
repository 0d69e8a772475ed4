/*
 * Keeps a login flag and arbitrary string values in one private SharedPreferences file, so they
 * last across app runs. The constructor opens the file and a single editor. Each setter writes
 * through that editor and commits at once. Getters read the file directly and return false or an
 * empty string when a key is absent.
 */
package com.dalvolia.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionManager {

    Context context;
    private static final String PREF_NAME = "Bar code Reader";

    private static final String IS_USER_LOGIN = "IsUserLoggedIn";

    /**
     * The server every request goes to (scheme, host and port), when set. Unset, the addresses in
     * WebApis are used.
     */
    public static final String KEY_SERVER_URL = "ServerUrl";

    SharedPreferences pref;
    SharedPreferences.Editor editor;
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public SessionManager(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public boolean isUserLoggedIn() {

        return pref.getBoolean(IS_USER_LOGIN, false);
    }

    public void setLogin(boolean isLoggedIn) {

        editor.putBoolean(IS_USER_LOGIN, isLoggedIn);

        // commit changes
        editor.commit();
    }


    public void setStoreData(String key, String value) {
        editor.putString(key, value);
        // commit() writes synchronously, so the caller waits until the value is stored.
        editor.commit();
    }

    public String getStoreData(String key) {
        return pref.getString(key, "");
    }

}
