/*
 * Launches the game's MainActivity under Robolectric and checks what reaches the game. That means
 * the UnitySendMessage lines collected from the "Unity" log, the intents it starts, and its hook
 * logs. Each test clears FileProvider's cache, signs nobody in through NutakuUserInfo, builds a
 * fresh activity, and destroys it afterwards. Payment results are pushed in through
 * NutakuEventPayment's complete and fail, as the billing flow would report them.
 */
package com.solbeno.fhyr;

import static com.bravivio.androidsdk.TestSupport.unityMessages;
import static com.bravivio.androidsdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.bravivio.androidsdk.TestSupport;
import com.nutaku.game.sdk.auth.NutakuUserInfo;
import com.nutaku.game.sdk.event.NutakuEventPayment;
import com.solbeno.NutakuApplication;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Pay reads these fields. The "Discribe" key is kept exactly as the activity expects it.
     */
    private static final String PAY_JSON = "{\"product_name\":\"Gems\",\"callbackUrl\":\"https://callback.example/pay\","
            + "\"product_id\":\"gems_50\",\"price\":120,\"sdkImageUrl\":\"\",\"Discribe\":\"50 gems\"}";
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() throws Exception {
        // Robolectric gives each test new folders, so a stale FileProvider cache would break
        // installApk.
        TestSupport.clearFileProviderCache();
        // Null user and token leave each test signed out; tests needing a user sign in again.
        NutakuUserInfo.signIn(null, null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void close() {
        // Destroying the activity matters because, as the first test shows, a later activity must
        // be the only one answering payment events.
        controller.pause().stop().destroy();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startCreatesApplicationAndPairsPaymentListener() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof NutakuApplication);
        Intent launcher = activity.getPackageManager().getLaunchIntentForPackage("com.solbeno.fhyr");
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        // A completed payment reaches the game as one OnPaySucceed message whose body is the
        // __RESULT value.
        NutakuEventPayment.complete(Collections.singletonMap("__RESULT", "order-1"));
        assertEquals(List.of("SDKManager.OnPaySucceed order-1"), unityMessages());

        controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        NutakuEventPayment.complete(Collections.singletonMap("__RESULT", "order-2"));
        // After the first activity is destroyed, exactly one message for order-2 arrives, so the
        // old pairing no longer answers.
        assertEquals(1, unityMessages().stream().filter(m -> m.endsWith("order-2")).count());
    }

    @Test
    public void loginSendsAccountTokenAndDeviceIdAndInitReplaysNothing() {
        NutakuUserInfo.signIn("user-7", "auto-token");
        activity.Login(0);
        // The login answer is JSON with account, token and a device id. Init(false) afterwards
        // sends nothing more yet marks the activity initialized.
        activity.Init(false);
        idle();
        List<String> messages = unityMessages();
        assertEquals(1, messages.size());
        assertTrue(messages.get(0).startsWith("SDKManager.OnLoginSucceed {\"account\":\"user-7\",\"token\":\"auto-token\",\"DeviceID\":\""));
        assertTrue(activity.isInit);
    }

    @Test
    public void loginFailsWhenNobodyIsSignedIn() {
        activity.Login(0);
        idle();
        // With no signed-in user, login fails with result "2".
        assertEquals(List.of("SDKManager.OnLoginFailed {\"result\": \"2\"}"), unityMessages());
    }

    @Test
    public void logoutSignsOutAndTellsTheGame() {
        NutakuUserInfo.signIn("user-7", "auto-token");
        // Logout signs the user out, finishes the activity and asks the game to log in again.
        activity.Logout();
        idle();
        assertEquals(null, NutakuUserInfo.getUserId());
        assertTrue(activity.isFinishing());
        assertEquals(List.of("SDKManager.OnLogoutSucceed {\"result\": \"0\",\"needRelogin\":\"1\"}"), unityMessages());
    }

    @Test
    public void payOpensDialogThatCancelsUntilBillingCompletesOrFails() throws Exception {
        NutakuUserInfo.signIn("user-7", "auto-token");
        activity.Pay("user", PAY_JSON);
        // Pay shows a dialog that cancels, logging onCancelPayment, yet sends the game nothing
        // until billing reports.
        waitFor(() -> ShadowLog.getLogsForTag("Unity").stream().anyMatch(l -> l.msg.startsWith("onCancelPayment")));
        assertTrue(unityMessages().isEmpty());

        NutakuEventPayment.complete(Collections.singletonMap("__RESULT", "receipt-9"));
        // Each billing outcome becomes its own message, in order: the result for success, the
        // exception's string for failure.
        NutakuEventPayment.fail(new IllegalStateException("declined"));
        assertEquals(List.of("SDKManager.OnPaySucceed receipt-9",
                "SDKManager.OnPayFailed java.lang.IllegalStateException: declined"), unityMessages());
    }

    @Test
    public void payWithBadJsonOnlyLogs() throws Exception {
        NutakuUserInfo.signIn("user-7", "auto-token");
        // JSON lacking the other fields stops Pay at parsing. Only a json-related log appears,
        // with no order log and no message.
        activity.Pay("user", "{\"product_name\":\"Gems\"}");
        waitFor(() -> ShadowLog.getLogsForTag("Unity").stream().anyMatch(l -> l.msg.contains("json")));
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().noneMatch(l -> l.msg.startsWith("订单")));
        assertTrue(unityMessages().isEmpty());
    }

    @Test
    public void userCenterOpensGameSupport() {
        activity.UserCenter();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The host may be the prod or dev domain, depending on the environment the activity chose
        // when it set up the SDK.
        assertTrue(intent.getDataString().matches("https://web-(prod|dev)\\.sample-host\\.example/game-support/\\?gameId=.*"));
    }

    @Test
    public void installApkHandsTheFileThroughTheFileProvider() throws Exception {
        // The APK sits in the app's external files folder, which the app's FileProvider under its
        // package authority can serve.
        File apk = new File(activity.getExternalFilesDir(null), "update.apk");
        assertTrue(apk.createNewFile());
        activity.installApk(apk.getAbsolutePath());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.solbeno.fhyr", intent.getData().getAuthority());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The installer needs a read grant on the content URI, since the file is not its own.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void exitSwitchAccountAndSetUserReachTheirHooks() {
        activity.Exit();
        activity.SwitchAccut();
        activity.SetUser("{\"level\":3}");
        idle();
        // Each call only logs that its hook ran; the loop checks all three entries are present.
        for (String step : new String[] {"Handle SdkExit", "Handle SdkSwitchAccout", "Handle SdkSetUser"}) {
            assertTrue(step, ShadowLog.getLogsForTag("Unity").stream().anyMatch(l -> l.msg.equals(step)));
        }
    }
}
