// Stand-in for the Nutaku SDK's NutakuUtil: signs the user out and closes the activity.
package com.nutaku.game.sdk.util;

import android.app.Activity;

import com.nutaku.game.sdk.auth.NutakuUserInfo;

public class NutakuUtil {
    public static void logoutAndExit(Activity activity) {
        NutakuUserInfo.signIn(null, null);
        activity.finish();
    }
}
