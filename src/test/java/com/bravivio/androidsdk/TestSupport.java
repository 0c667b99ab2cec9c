package com.bravivio.androidsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.core.content.FileProvider;

import com.bravivio.androidsdk.dataclasses.PaymentItem;
import com.bravivio.androidsdk.dataclasses.PurchaseRequest;
import com.bravivio.androidsdk.floatballwidget.floatball.FloatBall;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** Shared by the tests: what the game received, waiting for async work, the pages a browser would fetch. */
public class TestSupport {

    /** Each UnitySendMessage so far, as "Object.Method message". */
    public static List<String> unityMessages() {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("UnitySendMessage ")) messages.add(item.msg.substring(17));
        }
        return messages;
    }

    /** Runs the main looper until the condition holds (worker threads and the stand-in server answer meanwhile). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** The next activity that the activity starts, waiting for it. */
    public static Intent startedActivity(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens the page in WebViewActivity and, as the page would, hands its answer to the JavaScript interface. */
    public static WebViewActivity playPage(Intent page) throws Exception {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, page).setup().get();
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(page.getStringExtra("uri"), shadowOf(view).getLastLoadedUrl());
        ((WebViewActivity) shadowOf(view).getJavascriptInterface(WebViewActivity.JS_INTERFACE))
                .postMessage(fetch(page.getStringExtra("uri")));
        return web;
    }

    /** A purchase of one product at this price (0: free, paid for by a rewarded ad). */
    public static PurchaseRequest request(int price) {
        PurchaseRequest request = new PurchaseRequest();
        request.callbackUrl = "https://callback.example/purchase";
        request.products.add(new PaymentItem("GEMS", "50 Gems", price, 1, "https://img.example/gems.png", "A bag of gems"));
        return request;
    }

    /** What the page at this URL gives, as the page itself would fetch it. */
    public static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Writes a blank JPEG of this size, as a camera or the gallery would. */
    public static void writeJpeg(String path, int width, int height) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** The float ball on the activity's window, or null. */
    public static FloatBall ball(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof FloatBall) return (FloatBall) decor.getChildAt(i);
        }
        return null;
    }

    /**
     * JGGSDK keeps its state in statics, which outlive a test in Robolectric's sandbox (while the
     * main looper's pending messages, such as an ad's load, do not).
     */
    public static void resetSdk() throws Exception {
        set("initialized", false);
        set("rewardLoading", false);
        set("rewardTransactionId", "");
        set("clickTimer", Long.MIN_VALUE / 2);
        set("customerServiceInApp", false);
    }

    /**
     * FileProvider caches each authority's folders in a static map; Robolectric gives every test
     * new folders, so a test that shares files starts with a clean cache.
     */
    public static void clearFileProviderCache() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    private static void set(String name, Object value) throws Exception {
        Field field = JGGSDK.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
