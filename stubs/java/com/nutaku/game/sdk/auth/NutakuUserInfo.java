// Stand-in for the Nutaku SDK's signed-in user. Nobody is signed in until an example or a test
// calls signIn.
package com.nutaku.game.sdk.auth;

public class NutakuUserInfo {
    private static String userId;
    private static String autoLoginToken;

    public static void signIn(String id, String token) {
        userId = id;
        autoLoginToken = token;
    }

    public static String getUserId() {
        return userId;
    }

    public static String getAutoLoginToken() {
        return autoLoginToken;
    }
}
