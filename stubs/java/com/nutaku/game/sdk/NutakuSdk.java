// Stand-in for the Nutaku platform SDK (a sign-in and billing service, not rebuilt here): only the
// members the app calls.
package com.nutaku.game.sdk;

import android.app.Application;

public class NutakuSdk {
    /** Nothing to set up: the stand-in keeps no connection to a platform. */
    public static void initialize(Application application, String mainActivity) {
    }
}
