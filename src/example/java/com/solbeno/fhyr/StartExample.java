/*
 * Launches the app's launcher activity under Robolectric and walks one scripted session of game
 * calls: init, login before and after a sign-in, a payment, the user center, a gallery pick, a
 * camera photo, a crop, an APK install, three hooks and logout. Every call goes through game,
 * which runs the step, drains the main looper, prints only the messages not yet printed and
 * reports the next activity started. The payment's cancellation comes later, so it is awaited
 * through the "Unity" log tag before the session goes on.
 */
package com.solbeno.fhyr;

import static com.bravivio.androidsdk.TestSupport.unityMessages;
import static com.bravivio.androidsdk.TestSupport.waitFor;
import static com.bravivio.androidsdk.TestSupport.writeJpeg;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;

import com.nutaku.game.sdk.auth.NutakuUserInfo;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The app's start, not a test: Robolectric plays Android (it creates NutakuApplication and
 * launches the launcher activity from the manifest), this example plays the Unity game, calling
 * the activity's public methods, and prints each message the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    private MainActivity activity;
    /**
     * Number of unityMessages entries already printed; it only grows, so each game call prints
     * just the messages added since the previous call.
     */
    private int printed;

    private void game(String call, Runnable step) {
        System.out.println("game -> " + call);
        step.run();
        // Idling the main looper runs everything the step posted, so its messages and started
        // activities are in place before they are read below.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = unityMessages();
        for (; printed < messages.size(); printed++) {
            String m = messages.get(printed);
            // A message over 100 chars is cut to its first 100 with its full length added, e.g. a
            // 250-char message prints as 100 chars followed by "... (250 chars)".
            System.out.println("   <- " + (m.length() > 100 ? m.substring(0, 100) + "... (" + m.length() + " chars)" : m));
        }
        // Only the next started activity is taken here; if a step starts more than one, the rest
        // stay queued and are reported by a later call.
        Intent started = shadowOf(activity).getNextStartedActivity();
        if (started != null) {
            // An explicit intent is named by its component's short class name; an intent without a
            // component falls back to its action.
            String what = started.getComponent() != null ? started.getComponent().getShortClassName() : started.getAction();
            // A "uri" extra is what WebViewActivity loads, so it is printed when present;
            // otherwise the intent's data string is printed.
            System.out.println("   started " + what + " " + (started.hasExtra("uri") ? started.getStringExtra("uri") : started.getDataString()));
        }
    }

    @Test
    public void run() throws Exception {
        // The launcher activity is resolved from the manifest rather than named here; the cast to
        // MainActivity fails if the manifest names another class.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.solbeno.fhyr");
        activity = (MainActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println("Android started " + RuntimeEnvironment.getApplication().getClass().getName()
                + " and " + activity.getClass().getName());

        game("Init(false)", () -> activity.Init(false));
        game("Login(0), nobody signed in", () -> activity.Login(0));
        // Login(0) runs twice, first with nobody signed in and then after this sign-in, so both
        // outcomes are printed.
        NutakuUserInfo.signIn("player-1", "auto-login-token");
        game("Login(0), player-1 signed in on Nutaku", () -> activity.Login(0));
        game("Pay(...)", () -> activity.Pay("player-1", "{\"product_name\":\"50 Gems\",\"callbackUrl\":\"https://callback.example/pay\","
                + "\"product_id\":\"gems_50\",\"price\":120,\"sdkImageUrl\":\"\",\"Discribe\":\"A bag of gems\"}"));
        // Blocks until some "Unity" log line starts with "onCancelPayment", since that message is
        // logged after Pay's step has returned.
        waitFor(() -> ShadowLog.getLogsForTag("Unity").stream().anyMatch(l -> l.msg.startsWith("onCancelPayment")));
        System.out.println("   (the Nutaku stand-in's transaction dialog cancelled: unpaid)");
        game("UserCenter()", activity::UserCenter);
        game("TakePickChoose(), then the gallery is cancelled", () -> {
            activity.TakePickChoose();
            Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
            // Answering with RESULT_CANCELED and no data plays a user who leaves the gallery
            // without choosing.
            shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
        });
        game("TakePhotoChoose(), then the camera takes a photo", () -> {
            activity.TakePhotoChoose();
            Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
            System.out.println("   the camera writes to " + camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
            // The camera's target path is read from the "lock" preferences under "code",
            // defaulting to ""; a 640 by 480 JPEG is written there before RESULT_OK is delivered,
            // so the result handling finds a file at that path.
            String path = activity.getSharedPreferences("lock", Activity.MODE_PRIVATE).getString("code", "");
            try {
                writeJpeg(path, 640, 480);
            } catch (IOException e) {
                // writeJpeg throws the checked IOException, which a Runnable cannot declare, so it
                // is rethrown unchecked.
                throw new IllegalStateException(e);
            }
            shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        });
        game("CutPhoto({0.1, 0.1, 120})", () -> activity.CutPhoto(new float[] {0.1f, 0.1f, 120f}));
        File apk = new File(activity.getExternalFilesDir(null), "update.apk");
        // createNewFile makes an empty file so installApk receives a path that exists; it returns
        // false without failing when the file is already there.
        apk.createNewFile();
        game("installApk(" + apk + ")", () -> activity.installApk(apk.getAbsolutePath()));
        game("Exit(), SwitchAccut(), SetUser(...): this channel's hooks are empty", () -> {
            activity.Exit();
            activity.SwitchAccut();
            activity.SetUser("{\"level\":3}");
        });
        game("Logout()", activity::Logout);
    }
}
