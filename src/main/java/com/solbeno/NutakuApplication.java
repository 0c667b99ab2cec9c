/*
 * At process start, runs SavesRestoringPortable.DoSmth before super.onCreate, then initialises the
 * game SDK with the activity class name com.solbeno.fhyr.MainActivity.
 */
package com.solbeno;

import android.app.Application;
import android.os.Handler;
import android.util.Log;

import com.nutaku.game.sdk.NutakuSdk;
import com.savegame.SavesRestoringPortable;

public class NutakuApplication extends Application {
    private static final String TAG = "Nutaku";
    private Handler handler = new Handler();

    @Override
    public void onCreate() {
        SavesRestoringPortable.DoSmth(this);
        super.onCreate();
        Log.d(TAG, "NutakuApplication onCreate");
        NutakuSdk.initialize(this, "com.solbeno.fhyr.MainActivity");
    }
}
