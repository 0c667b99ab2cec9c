/*
 * Static entry point that connects a game client to a backend service. It sets the environment and
 * a floating menu ball, runs a version check before opening a web login page, and starts two
 * repeating Handler loops once login returns a session. One loop keeps the access token alive and
 * ends the process when the server answers 401. The other polls SDK settings and updates the
 * ball's menu items, red dots and link targets. Purchases first create a server transaction, then
 * either open a web confirmation page or, when the server answers "Rewarded", play a rewarded ad
 * and confirm it; all flow state is held in static fields, so a new login or purchase overwrites
 * the previous one's listeners and contexts.
 */
package com.bravivio.androidsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.gson.Gson;
import com.bravivio.androidsdk.callbacks.ResultListener;
import com.bravivio.androidsdk.dataclasses.CreateTransactionResult;
import com.bravivio.androidsdk.dataclasses.GetSdkConfigsResult;
import com.bravivio.androidsdk.dataclasses.KeepOnlineStatusResult;
import com.bravivio.androidsdk.dataclasses.PaymentItem;
import com.bravivio.androidsdk.dataclasses.PurchaseRequest;
import com.bravivio.androidsdk.dataclasses.PurchaseResult;
import com.bravivio.androidsdk.dataclasses.Session;
import com.bravivio.androidsdk.dataclasses.TransactionStatus;
import com.bravivio.androidsdk.dataclasses.VersionCheckResult;
import com.bravivio.androidsdk.floatballwidget.FloatBallManager;
import com.bravivio.androidsdk.floatballwidget.floatball.FloatBallCfg;
import com.bravivio.androidsdk.floatballwidget.utils.DensityUtil;
import com.bravivio.androidsdk.floatballwidget.utils.SPUtils;
import com.bravivio.androidsdk.networking.JGGPath;
import com.bravivio.androidsdk.networking.results.JGGError;
import com.bravivio.androidsdk.networking.tasks.ConfirmRewardTransactionTask;
import com.bravivio.androidsdk.networking.tasks.CreateTransactionTask;
import com.bravivio.androidsdk.networking.tasks.CreateTransactionTaskZ;
import com.bravivio.androidsdk.networking.tasks.GetSdkConfigsTask;
import com.bravivio.androidsdk.networking.tasks.KeepOnlineStatusTask;
import com.bravivio.androidsdk.networking.tasks.VerifyPurchaseTask;
import com.bravivio.androidsdk.networking.tasks.VersionCheckTask;
import com.bravivio.androidsdk.storage.SessionStorage;

public class JGGSDK {
    private static final String TAG = "JGGSDK";
    private static final String VERSION = "1.0.0";
    /**
     * Set once by init and appended as query parameters to every login, purchase and
     * customer-support page URL.
     */
    public static String gameId;
    public static String attributionId;
    /**
     * Makes init run once per process; any later call only logs an error and changes nothing.
     */
    private static boolean initialized=false;
    /**
     * Token taken from the session the login page returns; both polling loops send it, and it is
     * null until the first login completes.
     */
    private static String _accessToken;
    /**
     * Context that started login, kept so the asynchronous version callback can start activities;
     * cleared once the login page reports a session.
     */
    private static Context cachedContext;
    /**
     * Listeners of the purchase being tracked, read both by the web page callback and by the
     * rewarded ad close handler, so starting another purchase replaces them.
     */
    static ResultListener<PurchaseResult> purchaseResultListener;
    static  ResultListener<JGGError> purchaseResultListenerOnError;
    private static Context purchaseContext;
    private static Context creditContext;
    private static Context adContext;
    private static ResultListener<Session> sessionResultListener;
    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this class,
     * so that thread must have a Looper, normally the main thread; both polling loops run on it.
     */
    private static Handler timePostHandler=new Handler();
    /**
     * 280000 ms, so a keep-alive request goes out 280 seconds after the previous one answered.
     */
    private static long delayMillis = 280000 ;
    /**
     * Keep-alive loop: it schedules its next run only from inside a response listener, so at most
     * one request of this loop is outstanding; login and logout remove the pending run.
     */
    private static Runnable checkATRunnable=new Runnable() {
        public void run() {
            Log.e(TAG,"提交服务器，查询accesstoken是否存在，存在，保持登录状态，不保存，直接退出");
            ResultListener<KeepOnlineStatusResult> listener=new ResultListener<KeepOnlineStatusResult>() {
                @Override
                public void callback(KeepOnlineStatusResult result) {
                    Log.d(TAG, result.debugString());
                    timePostHandler.postDelayed(checkATRunnable, delayMillis);
                }
            };
            ResultListener<JGGError> errorListener=new ResultListener<JGGError>() {
                @Override
                public void callback(JGGError result) {
                    // A 401 stops the loop and terminates the whole process with System.exit(0);
                    // any other error keeps polling at the same interval.
                    if (result.statusCode==401){
                        Log.d(TAG, result.debugString());
                        timePostHandler.removeCallbacks(checkATRunnable);
                        System.exit(0);
                    }
                    else
                        timePostHandler.postDelayed(checkATRunnable, delayMillis);
                }
            };
            keepOnlineStatus(_accessToken,listener,errorListener);

        }
    };
    /**
     * Start interval of 30000 ms (30 s) for settings polls; each successful poll replaces it with
     * the server's chatSleep seconds.
     */
    private static long configDelayMillis = 30000;
    private static Runnable configRunnable=new Runnable() {
        public void run() {
            getConfig();
        }
    };

    //reward Ad
    private static int customerType = 1;
    /**
     * Single ad instance shared by every purchase; a new one is created by loadRewardedAd and
     * reloaded after each close.
     */
    private static RewardedAd rewardedAd;
    private static final String AD_UNIT_ID =
            "ca-app-pub-3940256099942544/5224354917";
    /**
     * Transaction whose ad is playing; while it is set, the purchase throttle needs a 20 s gap
     * instead of 1 s, and it is reset when the ad closes.
     */
    private static String rewardTransactionId = "";
    /**
     * Token that created the rewarded transaction, kept so the confirmation call after the ad uses
     * the same one.
     */
    private static String rewardAccessToken = "";
    /**
     * Set by onUserEarnedReward and cleared by every loadRewardedAd call; on close it decides
     * between confirming and reporting a cancellation.
     */
    private static Boolean rewardCompleted = false;
    /**
     * Set when a rewarded transaction arrives before an ad is loaded; the load callback then shows
     * the ad as soon as it is ready.
     */
    private static Boolean showRewardVideo = false;
    /**
     * Starts 10 s in the past so the first purchase call clears the 1 s gap.
     */
    private static long clickTimer = System.currentTimeMillis() - 10000;
    /**
     * True between starting a load and its success callback; it keeps loadRewardedAd from creating
     * a second RewardedAd while one is loading.
     */
    private static Boolean rewardLoading = false;
    /**
     * Remembers whether the current credit flow uses the SDK callback page, because the
     * transaction callback reads it later.
     */
    private static Boolean issdkcallback = false;

    /**
     * Application context taken at login; session storage after login uses it because
     * cachedContext is cleared then.
     */
    public static Context mApplicationContext;
    /**
     * Activity given to init; float ball links, customer pages and the credit menu items all start
     * from it.
     */
    private static Activity mActivity;

    // floatball
    private static String chatUrl;
    private static boolean chatOpenInApp;
    private static String noticeUrl;
    private static boolean noticeInApp;
    private static String downloadUrl;
    private static boolean downloadOpenInApp;
    private static boolean customerServiceInApp;
    /**
     * Keep their last value when a poll's isShow array has five or fewer entries.
     */
    private static boolean isChatItemShow;
    private static boolean isNoticeItemShow;

    /**
     * Runs one VersionCheckTask per call; login uses it as the gate before showing the login page.
     */
    public static void checkVersion(Context context, ResultListener<VersionCheckResult> success, ResultListener<JGGError> error) {
        new VersionCheckTask(context, success, error).execute();
    }

    /**
     * One settings poll; every outcome, success, null result or error, posts configRunnable again,
     * so the loop runs until login or logout removes it.
     */
    private static void getConfig(){
        ResultListener<GetSdkConfigsResult> listener=new ResultListener<GetSdkConfigsResult>() {
            @Override
            public void callback(GetSdkConfigsResult result) {
                // A null result changes no UI and retries after the current interval.
                if (result == null) {
                    timePostHandler.postDelayed(configRunnable, configDelayMillis);
                    return;
                }

                // A missing showSdkBtn setting counts as showing the ball.
                if(result.showSdkBtn == null || result.showSdkBtn.android){
                    FloatBallManager.getInstance().show();
                } else {
                    FloatBallManager.getInstance().hide();
                }

                int[] isShow = result.isShow;

                // 动态控制客服图标
                FloatBallManager.getInstance().setChatItemVisibility(result.chatMessage >= 0);
                // The chat item was already shown or hidden above from chatMessage (negative hides
                // it); the length check guarantees indexes 0 to 5 exist. Example: isShow
                // {1,1,0,1,1,0}, chatMessage 2, noticeMessage 3 turns the chat dot on and stores
                // its flag, hides credit and notice, and leaves the notice dot off.
                if (isShow.length > 5) {
                    isChatItemShow = isShow[3] == 1;
                    if (result.chatMessage > 0 && isChatItemShow) {
                        FloatBallManager.getInstance().setChatItemRedDot(true);
                        // Persisted so the click handlers can tell whether the other item still
                        // has an unread dot.
                        SPUtils.put(mActivity.getApplicationContext(), "isShowChatRed" , true);
                    }
                    isNoticeItemShow = isShow[5] == 1;
                    if (result.noticeMessage > 0 && isNoticeItemShow) {
                        FloatBallManager.getInstance().setNoticeItemRedDot(true);
                        SPUtils.put(mActivity.getApplicationContext(), "isShowNoticeRed" , true);
                    }
                    FloatBallManager.getInstance().setSupportItemVisibility(isShow[0] == 1);
                    FloatBallManager.getInstance().setAccountItemVisibility(isShow[1] == 1);
                    FloatBallManager.getInstance().setCreditItemVisibility(isShow[2] == 1);
                    // isShow can still hide chat even when chatMessage allowed it above.
                    if (!isChatItemShow) FloatBallManager.getInstance().setChatItemVisibility(false);
                    FloatBallManager.getInstance().setAPKItemVisibility(isShow[4] == 1);
                    if (!isNoticeItemShow) FloatBallManager.getInstance().setNoticeItemVisibility(false);
                }

                // chatSleep is in seconds, so 45 becomes 45000 ms for the next poll scheduled
                // below.
                configDelayMillis = result.chatSleep * 1000;
                customerType = result.customerService.customerType;
                // && binds tighter than ||, so the ball's dot shows when either visible item has
                // unread messages, e.g. chat 0 and notice 3 with notice shown gives true.
                FloatBallManager.getInstance().showRedPoint(result.chatMessage > 0 && isChatItemShow || result.noticeMessage > 0 && isNoticeItemShow);
                chatUrl = result.chatLinks.url;
                chatOpenInApp = result.chatLinks.inApp;
                downloadUrl = result.apkDownload.url;
                downloadOpenInApp = result.apkDownload.inApp;
                customerServiceInApp = result.customerService.inApp;
                noticeUrl = result.noticeLinks.url;
                noticeInApp = result.noticeLinks.inApp;

                // The item click listener is registered again on every successful poll.
                setFloatBallItemClick();
                timePostHandler.postDelayed(configRunnable, configDelayMillis);

            }
        };
        ResultListener<JGGError> error=new ResultListener<JGGError>() {
            @Override
            public void callback(JGGError result) {
                // Failed polls retry at the last interval in use, 30 s until a poll has succeeded.
                timePostHandler.postDelayed(configRunnable, configDelayMillis);
            }
        };
        getSdkConfigs(_accessToken,listener,error);
    }

    /**
     * Public form of the settings request; getConfig passes the stored login token.
     */
    public static void getSdkConfigs(String accessToken, ResultListener<GetSdkConfigsResult> success, ResultListener<JGGError> error) {
        new GetSdkConfigsTask(accessToken, success, error).execute();
    }

    public static String getVersionCode() {
        return VERSION;
    }

    public static void hideFloatBall() {
        FloatBallManager.getInstance().hide();
    }

    public static void hideFloatBallFromAttach() {
        FloatBallManager.getInstance().hideFromAttach(true);
    }


    /**
     * This overload does not preload an ad; adContext stays unset until a purchase call assigns
     * it.
     */
    public static void init(String _gameId, String _attributionId, Environment environment, Activity activity) {
        if (!initialized) {
            attributionId = _attributionId;
            gameId = _gameId;
            JGGPath.setEnvironment(environment);
            initialized = true;
            mActivity = activity;
            initFloatBall(activity, false, false);
        } else {
            Log.e(TAG, "The SDK should not be initialized twice!");
        }
    }

    /**
     * creditContext becomes the ad context and an ad preload starts at once; showRewardedVideo
     * later casts that context to Activity, so it must be one.
     */
    public static void init(String _gameId, String _attributionId, Environment environment, Activity activity, Context creditContext) {
        if (!initialized) {
            attributionId = _attributionId;
            gameId = _gameId;
            JGGPath.setEnvironment(environment);
            adContext = creditContext;
            mActivity = activity;
            loadRewardedAd();

            initialized = true;
            initFloatBall(activity, false, false);
        } else {
            Log.e(TAG, "The SDK should not be initialized twice!");
        }
    }

    /**
     * Clearing SPUtils first drops red-dot flags stored by an earlier run; the ball is 50 dp wide,
     * converted to pixels, and placed at the left center.
     */
    public static void initFloatBall(Activity context, boolean rememberLocation,boolean fullScreen) {
        SPUtils.clear(context);
        int width = DensityUtil.dip2px(context, 50);
        FloatBallCfg cfg = new FloatBallCfg(width, rememberLocation,fullScreen, FloatBallCfg.Gravity.LEFT_CENTER);
        FloatBallManager.getInstance().init(context, cfg);
    }

    public static boolean isShowFloatBall() {
        return FloatBallManager.getInstance().isShow();
    }

    /**
     * Single keep-alive request; checkATRunnable calls it with the stored token and re-arms from
     * its listeners.
     */
    public static void keepOnlineStatus(String accessToken, ResultListener<KeepOnlineStatusResult> success, ResultListener<JGGError> error) {
        new KeepOnlineStatusTask(accessToken, success, error).execute();
    }

    /**
     * Starts loading a rewarded ad unless one is loading or already loaded; it also resets
     * rewardCompleted so an earlier reward is not counted twice.
     */
    private static void loadRewardedAd() {
        rewardCompleted = false;
        if (rewardLoading || (rewardedAd != null && rewardedAd.isLoaded())) return;
        rewardLoading = true;
        JGGSDK.rewardedAd = new RewardedAd(adContext, AD_UNIT_ID);

        AdRequest adRequest = new AdRequest.Builder().build();
        rewardedAd.loadAd(adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                // A show requested while loading is carried out here, before the loading flag is
                // cleared.
                if (showRewardVideo) showRewardedVideo();
                rewardLoading = false;
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
            }
        });
    }

    /**
     * Stores the listener and context, checks the version, then opens the login page; the session
     * reaches the caller only through the page's callback.
     */
    public static void login(ResultListener<Session> success, ResultListener<JGGError> error, Context context) {
        sessionResultListener = success;
        cachedContext = context;
        mApplicationContext = context.getApplicationContext();
        // Removing both runnables first keeps a repeated login from running two copies of each
        // loop.
        timePostHandler.removeCallbacks(checkATRunnable);
        timePostHandler.removeCallbacks(configRunnable);
        ResultListener<VersionCheckResult> versionSuccess = new ResultListener<VersionCheckResult>() {
            @Override
            public void callback(VersionCheckResult result) {
                Log.d(TAG, result.debugString());
                // A required update opens updateUrl in an external viewer and closes the calling
                // screen instead of showing login.
                if (result.requireUpdate) {

                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(result.updateUrl));
                    // The cast below needs the login context to be an Activity.
                    cachedContext.startActivity(intent);
                    ((Activity)cachedContext).finish();
                } else {
                    Intent intent = new Intent(cachedContext, WebViewActivity.class);
                    Session session = SessionStorage.getSession(cachedContext);
                    String uri = JGGPath.loginPage();
                    // Example: loginPage() + "/?gameId=G&attributionId=A", plus "&accessToken=T"
                    // when a session is stored from an earlier login.
                    uri += String.format("/?%s=%s&%s=%s", "gameId", gameId, "attributionId", attributionId);
                    if (session != null) {
                        uri += "&accessToken=" + session.accessToken;
                    }
                    intent.putExtra("uri", uri);
                    intent.putExtra("callback", new ResultListener<String>() {
                        @Override
                        public void callback(String result) {
                            // The page hands back the session as JSON; its token is stored before
                            // getConfig runs, because both loops read _accessToken.
                            Session session = new Gson().fromJson(result, Session.class);
                            _accessToken = session.accessToken;
                            getConfig();
                            timePostHandler.postDelayed(checkATRunnable, delayMillis);
                            SessionStorage.putSession(session, mApplicationContext);
                            if (sessionResultListener != null) {
                                sessionResultListener.callback(session);
                            }
                            // Cleared after the listener runs so a later page callback cannot
                            // reuse it.
                            sessionResultListener = null;
                            cachedContext = null;
                        }
                    });
                    cachedContext.startActivity(intent);
                }
            }
        };
        // Version errors go straight to the caller's error listener and no login page opens.
        checkVersion(cachedContext, versionSuccess, error);

    }

    /**
     * Stops both loops before deleting the stored session, and clears SPUtils so stored red-dot
     * flags go too.
     */
    public static void logout(Context context) {
        timePostHandler.removeCallbacks(checkATRunnable);
        timePostHandler.removeCallbacks(configRunnable);
        SessionStorage.deleteSession(context);
        SPUtils.clear(context);
    }

    /**
     * Credit flow used by the float ball; like makePurchase but it uses CreateTransactionTaskZ and
     * can open the SDK callback page.
     */
    private static void makeCredit(PurchaseRequest request, ResultListener<PurchaseResult> success, ResultListener<JGGError> error, Context context, Boolean isSdkCallBack) {
        //防暴力点击
        if ((System.currentTimeMillis() - clickTimer >= 1000 && rewardTransactionId == "") || System.currentTimeMillis() - clickTimer >= 20000) {
            // Reached only after 1 s since the last accepted call with no reward transaction
            // pending, or after 20 s in any case; e.g. calls at t and t+500 ms accept only the
            // first. Rejected calls return without calling either listener.
            clickTimer = System.currentTimeMillis();

            purchaseResultListener = success;
            purchaseResultListenerOnError = error;
            creditContext = context;
            issdkcallback = isSdkCallBack;
            // The ad, if the server asks for one, is shown over this context.
            adContext = context;

            Session session = SessionStorage.getSession(context);
            // With no stored session an empty token is still sent, but it is left out of the page
            // URL.
            String accessToken = session == null ? "" : session.accessToken;
            new CreateTransactionTaskZ(accessToken, request, new ResultListener<CreateTransactionResult>() {
                @Override
                public void callback(CreateTransactionResult result) {
                    // Kept so the confirmation after the ad uses the same token as the
                    // transaction.
                    rewardAccessToken = accessToken;
                    Log.d(TAG, result.debugString());
                    String statusCode = result.status;
                    // "Rewarded" means the transaction is paid by watching an ad instead of the
                    // web page.
                    if (statusCode != null && statusCode.equals("Rewarded")) {
                        showRewardVideo = true;
                        rewardTransactionId = result.transactionId;
                        showRewardedVideo();
                    } else
                    {
                        Intent intent = new Intent(creditContext, WebViewActivity.class);
                        String uri = JGGPath.purchaseConfirmPage();
                        // SDK callback mode swaps the page and adds showReturnBtn=1 at the end of
                        // the query.
                        if (issdkcallback) uri = JGGPath.sdkcallbackPage();
                        uri += String.format("/?%s=%s&%s=%s", "gameId", gameId, "attributionId", attributionId);
                        if (accessToken != null && !accessToken.isEmpty()) {
                            uri += "&accessToken=" + accessToken;
                        }
                        // Example: purchaseConfirmPage() +
                        // "/?gameId=G&attributionId=A&accessToken=T&transactionId=X".
                        uri += "&transactionId=" + result.transactionId;
                        if (issdkcallback) uri += "&showReturnBtn=1";

                        intent.putExtra("uri", uri);
                        intent.putExtra("callback", new ResultListener<String>() {
                            @Override
                            public void callback(String result) {
                                PurchaseResult purchaseResult = new Gson().fromJson(result, PurchaseResult.class);
                                // The listener is read into a local and the field cleared before
                                // delivery, so the caller may start a new purchase from inside its
                                // callback.
                                ResultListener<PurchaseResult> listener = purchaseResultListener;
                                purchaseResultListener = null;
                                creditContext = null;
                                listener.callback(purchaseResult);
                            }
                        });
                        creditContext.startActivity(intent);
                    }
                }
            }, error).execute();


        }

    }

    /**
     * Public purchase: creates the transaction with CreateTransactionTask and always uses the
     * plain confirmation page when no ad is needed; it has the same throttle and reward branch as
     * makeCredit.
     */
    public static void makePurchase(PurchaseRequest request, ResultListener<PurchaseResult> success, ResultListener<JGGError> error, Context context) {
        //防暴力点击
        if ((System.currentTimeMillis() - clickTimer >= 1000 && rewardTransactionId == "") || System.currentTimeMillis() - clickTimer >= 20000) {
            clickTimer = System.currentTimeMillis();

            purchaseResultListener = success;
            purchaseResultListenerOnError = error;
            purchaseContext = context;
            adContext = context;

            Session session = SessionStorage.getSession(context);
            String accessToken = session == null ? "" : session.accessToken;
            new CreateTransactionTask(accessToken, request, new ResultListener<CreateTransactionResult>() {
                @Override
                public void callback(CreateTransactionResult result) {
                    rewardAccessToken = accessToken;
                    Log.d(TAG, result.debugString());
                    String statusCode = result.status;
                    if (statusCode != null && statusCode.equals("Rewarded")) {
                        showRewardVideo = true;
                        rewardTransactionId = result.transactionId;
                        showRewardedVideo();
                    } else {
                        Intent intent = new Intent(purchaseContext, WebViewActivity.class);
                        String uri = JGGPath.purchaseConfirmPage();

                        uri += String.format("/?%s=%s&%s=%s", "gameId", gameId, "attributionId", attributionId);
                        if (accessToken != null && !accessToken.isEmpty()) {
                            uri += "&accessToken=" + accessToken;
                        }
                        uri += "&transactionId=" + result.transactionId;
                        intent.putExtra("uri", uri);
                        intent.putExtra("callback", new ResultListener<String>() {
                            @Override
                            public void callback(String result) {
                                PurchaseResult purchaseResult = new Gson().fromJson(result, PurchaseResult.class);
                                ResultListener<PurchaseResult> listener = purchaseResultListener;
                                purchaseResultListener = null;
                                purchaseContext = null;
                                listener.callback(purchaseResult);
                            }
                        });
                        // Started from purchaseContext, which the page callback clears after it
                        // reports the result.
                        purchaseContext.startActivity(intent);
                    }
                }
            }, error).execute();


        }
    }

    /**
     * Opens the URL in the SDK's own WebViewActivity; does nothing without an init activity or
     * with a null or empty URL.
     */
    private static void openLinkInApp(String url) {
        if (mActivity == null || TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(mActivity, WebViewActivity.class);
        intent.putExtra("uri", url);
        Log.d(TAG, url);
        mActivity.startActivity(intent);
    }

    /**
     * Hands the URL to any app that handles ACTION_VIEW, with the same early return as
     * openLinkInApp.
     */
    private static void openLinkOutApp(String url) {
        if (mActivity == null || TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        mActivity.startActivity(intent);
    }

    public static void setChatItemVisibility(boolean isVisible) {
        FloatBallManager.getInstance().setChatItemVisibility(isVisible);
    }

    /**
     * Maps float ball item codes 11 to 16 to links, credit flows and customer support, using the
     * values from the latest settings poll.
     */
    private static void setFloatBallItemClick() {
        FloatBallManager.getInstance().setOnFloatBallClickListener(new FloatBallManager.OnFloatBallItemClickListener() {
            @Override
            public void onClick(View v, int item) {
                switch (item) {
                    case 12: // chat
                        if (chatOpenInApp) {
                            openLinkInApp(chatUrl);
                        } else {
                            openLinkOutApp(chatUrl);
                        }
                        FloatBallManager.getInstance().setChatItemRedDot(false);
                        // The ball's dot is turned off unless the notice item is shown and its
                        // stored red flag is still set.
                        if (!isNoticeItemShow || !(boolean)SPUtils.get(mActivity.getApplicationContext(), "isShowNoticeRed", false)) FloatBallManager.getInstance().showRedPoint(false);
                        break;
                    case 11: // apk download
                        if (downloadOpenInApp) {
                            openLinkInApp(downloadUrl);
                        } else {
                            openLinkOutApp(downloadUrl);
                        }
                        break;
                    case 13: // credit
                        // Fixed single-product request with empty listeners, so the credit result
                        // is not handled here.
                        PurchaseRequest pReq = new PurchaseRequest();
                        pReq.callbackUrl = "https://callback.example/dev/dummyPurchaseCallback";
                        PaymentItem pItem = new PaymentItem("CHEAP_STONE", "50 Demo Item", 0, 1, "https://via.placeholder.com/420x320/ff7f7f/333333?text=Cheap Stone", "Very cheap piece of stone");
                        pReq.products.add(pItem);
                        JGGSDK.makeCredit(pReq, new ResultListener<PurchaseResult>() {
                            @Override
                            public void callback(PurchaseResult result) {
                            }
                        }, new ResultListener<JGGError>() {
                            @Override
                            public void callback(JGGError result) {
                            }
                        }, mActivity, false);
                        break;
                    case 15: // customer support
                        // customerType comes from the settings poll; 1 picks the first support
                        // page, any other value the second.
                        if(customerType == 1) {
                            showCustomerSupport(mActivity);
                        } else {
                            showCustomerSupport2(mActivity);
                        }
                        break;
                    case 14: // credit through the sdk callback page
                        PurchaseRequest pReq2 = new PurchaseRequest();
                        pReq2.callbackUrl = "https://callback.example/dev/dummyPurchaseCallback";
                        PaymentItem pItem2 = new PaymentItem("CHEAP_STONE", "50 Demo Item", 0, 1, "https://via.placeholder.com/420x320/ff7f7f/333333?text=Cheap Stone", "Very cheap piece of stone");
                        pReq2.products.add(pItem2);
                        // Same request as item 13 but routed through the SDK callback page.
                        JGGSDK.makeCredit(pReq2, new ResultListener<PurchaseResult>() {
                            @Override
                            public void callback(PurchaseResult result) {
                            }
                        }, new ResultListener<JGGError>() {
                            @Override
                            public void callback(JGGError result) {
                            }
                        }, mActivity,true);
                        break;
                    case 16: // notice
                        if (noticeInApp) {
                            openLinkInApp(noticeUrl);
                        } else {
                            openLinkOutApp(noticeUrl);
                        }
                        FloatBallManager.getInstance().setNoticeItemRedDot(false);
                        // Mirror of the chat case: the ball's dot stays only if chat is shown and
                        // its stored red flag is still set.
                        if (!isChatItemShow || !(boolean)SPUtils.get(mActivity.getApplicationContext(), "isShowChatRed", false)) FloatBallManager.getInstance().showRedPoint(false);
                        break;
                }
            }
        });
    }

    public static void showCustomerSupport(Context context) {
        String uri = JGGPath.customerSupportPage();
        intoCustomerPage(context, uri);
    }


    public static void showCustomerSupport2(Context context) {
        String uri = JGGPath.customerSupportPage2();
        intoCustomerPage(context, uri);
    }


    /**
     * Builds e.g. customerSupportPage() + "/?gameId=G&accessToken=T"; the flag from the settings
     * poll picks in-app or external viewer, and before the first poll it is false, so the external
     * one is used.
     */
    private static void intoCustomerPage(Context context, String uri) {
        Session session = SessionStorage.getSession(context);
        uri += String.format("/?%s=%s", "gameId", gameId);
        if (session != null) {
            uri += "&accessToken=" + session.accessToken;
        }
        Intent intent;
        if(customerServiceInApp){
            intent = new Intent(mActivity, WebViewActivity.class);
            intent.putExtra("uri", uri);
        }
        else {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        }

        // Started from the caller's context even when the in-app intent was built with mActivity.
        context.startActivity(intent);

    }
    public static void showFloatBall() {
        FloatBallManager.getInstance().show();
    }

    public static void showFloatBallFromAttach() {
        FloatBallManager.getInstance().showFromAttach();
    }

    public static void showRedPointFloatBall(boolean showRedPoint) {
        FloatBallManager.getInstance().showRedPoint(showRedPoint);
    }

    /**
     * loadRewardedAd is a no-op when an ad is ready or loading; if none is ready, showRewardVideo
     * stays true and the load callback calls this again.
     */
    private static void showRewardedVideo() {
        loadRewardedAd();
        if (rewardedAd.isLoaded()) {
            rewardLoading = false;
            showRewardVideo = false;
            RewardedAdCallback adCallback = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    // Ad opened.
                }

                @Override
                public void onRewardedAdClosed() {
                    // Ad closed.
                    if (rewardCompleted) {
                        // The server confirms the reward and reports to the stored purchase
                        // listeners.
                        new ConfirmRewardTransactionTask(rewardAccessToken, rewardTransactionId, purchaseResultListener, purchaseResultListenerOnError).execute();
                    } else {
                        // Closing before earning a reward reports a failed result with the message
                        // "user cancelled".
                        PurchaseResult purchaseResult = new Gson().fromJson("{ success = false , transactionId = 'null' , status = 'null' , message = 'user cancelled'}", PurchaseResult.class);
                        ResultListener<PurchaseResult> listener = purchaseResultListener;
                        purchaseResultListener = null;
                        purchaseContext = null;
                        listener.callback(purchaseResult);
                    }
                    // Clearing the transaction puts the throttle back to its 1 s gap;
                    // loadRewardedAd then prepares the next ad.
                    rewardTransactionId = "";
                    rewardLoading = false;
                    loadRewardedAd();
                }

                @Override
                public void onUserEarnedReward(RewardItem reward) {
                    rewardCompleted = true;
                }

                @Override
                public void onRewardedAdFailedToShow(int errorCode) {
                    // Ad failed to display.
                }
            };
            // The ad is shown over adContext, which must be an Activity for this cast.
            rewardedAd.show((Activity)adContext, adCallback);
        }

    }

    private static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Sends the receipt string to VerifyPurchaseTask, which reports the transaction status or an
     * error.
     */
    public static void verifyPurchase(String googleReceipt, ResultListener<TransactionStatus> success,ResultListener<JGGError> error) {
        new VerifyPurchaseTask(googleReceipt,success,error).execute();
    }
}
