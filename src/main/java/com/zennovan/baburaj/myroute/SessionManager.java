/*
 * Opens the private SharedPreferences file named by PREF_NAME and keeps it in pref for code in the
 * same package.
 */
package com.zennovan.baburaj.myroute;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the app's session preferences in the private file "tnbus".
 */
public class SessionManager {

    private static final String PREF_NAME = "tnbus";
    SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }
}
