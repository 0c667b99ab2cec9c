/*
 * Every method opens the same private preferences file and reads, writes or removes the single
 * "session" key. getSession returns null when nothing was stored. Writes go through apply(), so
 * the in-memory value changes at once while the disk write is queued.
 */
package com.bravivio.androidsdk.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravivio.androidsdk.dataclasses.Session;
import com.google.gson.Gson;

/**
 * Keeps the signed-in Session, as JSON, in the SDK's SharedPreferences.
 */
public class SessionStorage {
    private static final String FILE_NAME = "jgg_session";
    private static final String KEY = "session";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static Session getSession(Context context) {
        String json = prefs(context).getString(KEY, null);
        return json == null ? null : new Gson().fromJson(json, Session.class);
    }

    public static void putSession(Session session, Context context) {
        // Each call overwrites the one key, so a later session replaces any earlier one.
        prefs(context).edit().putString(KEY, new Gson().toJson(session)).apply();
    }

    public static void deleteSession(Context context) {
        prefs(context).edit().remove(KEY).apply();
    }
}
