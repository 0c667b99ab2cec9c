package com.bravivio.androidsdk;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bravivio.androidsdk.callbacks.ResultListener;

/**
 * Shows the JGG page given in the extra "uri". A page with a result (login, purchase) hands its
 * JSON to the JavaScript interface "JGGSDK"; it goes to the extra "callback" and the activity
 * closes. Without a callback the page is only shown.
 */
public class WebViewActivity extends Activity {
    public static final String JS_INTERFACE = "JGGSDK";
    private ResultListener<String> callback;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = (ResultListener<String>) getIntent().getSerializableExtra("callback");
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(this, JS_INTERFACE);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("uri"));
    }

    /**
     * Called by the page, on a WebView thread, with its result JSON.
     */
    @JavascriptInterface
    public void postMessage(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (callback == null || isFinishing()) return;
                ResultListener<String> listener = callback;
                callback = null;
                listener.callback(json);
                finish();
            }
        });
    }
}
