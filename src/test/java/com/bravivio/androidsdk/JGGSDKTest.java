/*
 * Drives JGGSDK's public calls end to end under Robolectric. Each test starts from reset statics
 * and a newly initialized SDK on a fresh activity. Web pages the SDK would open are "played" by
 * fetching their URL and posting the body into WebViewActivity's JavaScript interface. Both
 * listeners of a call append to one results list, and the test waits on the main looper until
 * something arrives. Assertions then cover the delivered value, started intents, the stored
 * session and the float ball's views.
 */
package com.bravivio.androidsdk;

import static com.bravivio.androidsdk.TestSupport.ball;
import static com.bravivio.androidsdk.TestSupport.fetch;
import static com.bravivio.androidsdk.TestSupport.playPage;
import static com.bravivio.androidsdk.TestSupport.request;
import static com.bravivio.androidsdk.TestSupport.startedActivity;
import static com.bravivio.androidsdk.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.bravivio.androidsdk.dataclasses.GetSdkConfigsResult;
import com.bravivio.androidsdk.dataclasses.KeepOnlineStatusResult;
import com.bravivio.androidsdk.dataclasses.PurchaseResult;
import com.bravivio.androidsdk.dataclasses.Session;
import com.bravivio.androidsdk.dataclasses.TransactionStatus;
import com.bravivio.androidsdk.dataclasses.VersionCheckResult;
import com.bravivio.androidsdk.floatballwidget.utils.SPUtils;
import com.bravivio.androidsdk.networking.JGGPath;
import com.bravivio.androidsdk.networking.results.JGGError;
import com.bravivio.androidsdk.storage.SessionStorage;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class JGGSDKTest {
    private static final String GAME = "demo-game";
    private static final String WEB = "https://web-prod.sample-host.example/";
    private final List<Object> results = new ArrayList<>();
    private Activity activity;

    @Before
    public void init() throws Exception {
        // The reset must come before init: JGGSDK's statics survive between tests, and a second
        // init is ignored and only logged, as the first test shows.
        TestSupport.resetSdk();
        // By default a shown rewarded ad plays through to its reward; the cancellation tests set
        // this to false.
        RewardedAd.watchToEnd = true;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // PRODUCTION is what makes the page URLs asserted below start with WEB.
        JGGSDK.init(GAME, "attr-1", Environment.PRODUCTION, activity, activity);
    }

    /**
     * Clearing first makes results.get(0) this call's first answer. waitFor fails after about 2000
     * rounds of 10 ms. Success and error share the list, so the caller's cast shows which branch
     * fired.
     */
    private Object call(Runnable call) throws Exception {
        results.clear();
        call.run();
        waitFor(() -> !results.isEmpty());
        return results.get(0);
    }

    /**
     * Fetches the login page's JSON directly and stores it as the SDK would, skipping the web
     * flow. The returned token is used in URL assertions.
     */
    private String signIn() throws Exception {
        Session session = new Gson().fromJson(fetch(WEB + "login/?gameId=" + GAME), Session.class);
        SessionStorage.putSession(session, activity);
        return session.accessToken;
    }


    /**
     * Menu items of the float ball are found by numeric view id anywhere in the window.
     */
    private static View item(Activity activity, int id) {
        return activity.getWindow().getDecorView().findViewById(id);
    }

    @Test
    public void initPicksTheEnvironmentsDomainsOnce() throws Exception {
        assertEquals("api-prod.sample-host.example/prod", JGGPath.getApiDomain());
        // The re-init with SANDBOX keeps the production domain because init was already done; only
        // after resetSdk do the dev domains and the ball's default apply.
        JGGSDK.init(GAME, "attr-1", Environment.SANDBOX, activity);
        assertEquals("api-prod.sample-host.example/prod", JGGPath.getApiDomain());
        assertTrue(ShadowLog.getLogsForTag("JGGSDK").stream().anyMatch(l -> l.msg.contains("initialized twice")));

        TestSupport.resetSdk();
        JGGSDK.init(GAME, "attr-1", Environment.SANDBOX, activity);
        assertEquals("api-dev.sample-host.example/dev", JGGPath.getApiDomain());
        assertEquals("web-dev.sample-host.example", JGGPath.getWebDomain());
        assertTrue(JGGSDK.isShowFloatBall());
    }

    @Test
    public void loginStoresTheSessionAndAppliesTheConfigToTheBall() throws Exception {
        JGGSDK.login(results::add, results::add, activity);
        // Login first opens the web login page, with the game id and attribution id in its query.
        Intent page = startedActivity(activity);
        assertTrue(page.getStringExtra("uri").startsWith(WEB + "login/?gameId=demo-game&attributionId=attr-1"));
        // Handing the page its answer makes it finish and delivers the Session to the success
        // listener.
        assertTrue(playPage(page).isFinishing());
        String token = ((Session) results.get(0)).accessToken;
        assertEquals(token, SessionStorage.getSession(activity).accessToken);

        // The config call runs as a background task after login, so the red point appears only
        // once it answers.
        waitFor(() -> ball(activity).findViewWithTag("red_point").getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, item(activity, 12).findViewWithTag("red_dot").getVisibility());
        assertEquals(View.VISIBLE, item(activity, 16).findViewWithTag("red_dot").getVisibility());
    }

    @Test
    public void loginOpensTheUpdatePageForAnOldVersion() throws Exception {
        // This property sets the minimum version the server demands to 2.0.0, above the SDK's
        // "1.0.0" asserted later. The finally block clears it so other tests see the normal check.
        System.setProperty("jgg.standin.minVersion", "2.0.0");
        try {
            JGGSDK.login(results::add, results::add, activity);
            Intent update = startedActivity(activity);
            assertEquals(Intent.ACTION_VIEW, update.getAction());
            // An outdated version opens the update URL with ACTION_VIEW instead of a login page,
            // and the game activity finishes.
            assertEquals(WEB + "update", update.getDataString());
            assertTrue(activity.isFinishing());
        } finally {
            System.clearProperty("jgg.standin.minVersion");
        }
    }

    @Test
    public void loginReportsAFailedVersionCheck() throws Exception {
        // Set after init, the unknown id is still what VersionCheckTask sends, so the server's 404
        // reaches the error listener.
        JGGSDK.gameId = "unknown-game";
        JGGError error = (JGGError) call(() -> JGGSDK.login(results::add, results::add, activity));
        assertEquals(404, error.statusCode);
    }

    @Test
    public void logoutClearsTheSessionAndPrefs() throws Exception {
        signIn();
        SPUtils.put(activity, "isShowChatRed", true);
        JGGSDK.logout(activity);
        assertNull(SessionStorage.getSession(activity));
        assertFalse((boolean) SPUtils.get(activity, "isShowChatRed", false));
    }

    /**
     * A price above 0 opens the confirm-purchase page with the token and a transaction id. The
     * page's answer here is a PurchaseResult with success false and status "Pending".
     */
    @Test
    public void pricedPurchaseEndsWithTheConfirmPagesResult() throws Exception {
        String token = signIn();
        JGGSDK.makePurchase(request(120), results::add, results::add, activity);
        Intent page = startedActivity(activity);
        String uri = page.getStringExtra("uri");
        assertTrue(uri, uri.startsWith(WEB + "confirm-purchase/?gameId=demo-game&attributionId=attr-1&accessToken=" + token + "&transactionId="));
        playPage(page);
        PurchaseResult result = (PurchaseResult) results.get(0);
        assertFalse(result.success);
        assertEquals("Pending", result.status);
    }

    @Test
    public void freePurchaseShowsTheAdAndConfirmsTheReward() throws Exception {
        signIn();
        // A price of 0 shows the rewarded ad instead of a page. The earned reward is then
        // confirmed and ends "Completed".
        PurchaseResult result = (PurchaseResult) call(() -> JGGSDK.makePurchase(request(0), results::add, results::add, activity));
        assertTrue(result.success);
        assertEquals("Completed", result.status);
    }

    @Test
    public void adClosedBeforeItsRewardEndsInUserCancelled() throws Exception {
        signIn();
        RewardedAd.watchToEnd = false;
        // Closing the ad before its reward yields a failed result with the message "user
        // cancelled".
        PurchaseResult result = (PurchaseResult) call(() -> JGGSDK.makePurchase(request(0), results::add, results::add, activity));
        assertFalse(result.success);
        assertEquals("user cancelled", result.message);
    }

    @Test
    public void purchaseWithoutSessionFailsAndASecondTapWithinASecondIsIgnored() throws Exception {
        List<Object> second = new ArrayList<>();
        // Without a stored session the call ends in a 401. The second call comes within a second,
        // so its listeners must never hear anything.
        JGGSDK.makePurchase(request(120), results::add, results::add, activity);
        JGGSDK.makePurchase(request(120), second::add, second::add, activity);
        waitFor(() -> !results.isEmpty());
        assertEquals(401, ((JGGError) results.get(0)).statusCode);

        Thread.sleep(1000); // the tap guard reads the wall clock
        List<Object> third = new ArrayList<>();
        JGGSDK.makePurchase(request(120), third::add, third::add, activity);
        // Waiting for the third answer also gives any stray answer to the second call time to
        // arrive before second is checked.
        waitFor(() -> !third.isEmpty());
        assertTrue(second.isEmpty());
    }

    @Test
    public void apiCallsAnswerFromTheServerOrWithItsError() throws Exception {
        String token = signIn();
        // Each call runs through a JGGTask and answers on the main thread. A receipt unknown to
        // the server reads "Unpaid", and an unissued token gets a 401.
        assertEquals("Unpaid", ((TransactionStatus) call(() -> JGGSDK.verifyPurchase("receipt-1", results::add, results::add))).status);
        assertFalse(((VersionCheckResult) call(() -> JGGSDK.checkVersion(activity, results::add, results::add))).requireUpdate);
        assertTrue(((KeepOnlineStatusResult) call(() -> JGGSDK.keepOnlineStatus(token, results::add, results::add))).online);
        assertEquals(401, ((JGGError) call(() -> JGGSDK.keepOnlineStatus("not-issued", results::add, results::add))).statusCode);
        assertEquals(6, ((GetSdkConfigsResult) call(() -> JGGSDK.getSdkConfigs(token, results::add, results::add))).isShow.length);
        // getSdkConfigs reads the game id when its task runs, so the unknown id gives a 404 even
        // with a valid token.
        JGGSDK.gameId = "unknown-game";
        assertEquals(404, ((JGGError) call(() -> JGGSDK.getSdkConfigs(token, results::add, results::add))).statusCode);
        assertEquals("1.0.0", JGGSDK.getVersionCode());
    }

    @Test
    public void secondCustomerSupportPageOpensOutsideTheAppUnlessConfigured() throws Exception {
        String token = signIn();
        // resetSdk left customerServiceInApp false, so the page goes to an outside ACTION_VIEW
        // with the game id and token rather than to WebViewActivity.
        JGGSDK.showCustomerSupport2(activity);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(WEB + "game-support2/?gameId=demo-game&accessToken=" + token, page.getDataString());
    }

    @Test
    public void ballItemsOpenTheConfiguredLinksAndCredit() throws Exception {
        JGGSDK.login(results::add, results::add, activity);
        playPage(startedActivity(activity));
        // Items only carry their configured links once the config call after login has answered,
        // shown by the red point.
        waitFor(() -> ball(activity).findViewWithTag("red_point").getVisibility() == View.VISIBLE);

        item(activity, 12).performClick();
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(WEB + "chat", chat.getStringExtra("uri"));
        // Opening the chat clears its red dot.
        assertEquals(View.GONE, item(activity, 12).findViewWithTag("red_dot").getVisibility());
        item(activity, 11).performClick();
        assertEquals(WEB + "download/game.apk", shadowOf(activity).getNextStartedActivity().getDataString());
        item(activity, 16).performClick();
        assertEquals(WEB + "notice", shadowOf(activity).getNextStartedActivity().getStringExtra("uri"));
        item(activity, 15).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("uri").startsWith(WEB + "game-support/?gameId=demo-game&accessToken="));

        RewardedAd.watchToEnd = false; // the credit's own listener takes the cancelled reward
        item(activity, 13).performClick();
        // The credit flow runs asynchronously, so the test waits for its log line. The final idle
        // drains what the flow left on the main looper.
        waitFor(() -> ShadowLog.getLogsForTag("JGGSDK").stream().anyMatch(l -> l.msg.contains("\"Rewarded\"")));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
