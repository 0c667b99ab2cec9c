/*
 * Builds the full web page and API URLs the SDK calls, choosing a domain by the current
 * environment. Each domain is found lazily on first use: a list of candidates is shuffled, and a
 * background thread probes them over HTTP. The caller polls a shared slot for the answer for up to
 * five seconds before falling back to the first candidate. The chosen domain is then kept in a
 * static field, so later calls return it without probing again.
 */
package com.bravivio.androidsdk.networking;

import android.util.Log;

import com.bravivio.androidsdk.Environment;
import com.bravivio.androidsdk.JGGSDK;

import cz.msebera.android.httpclient.HttpHost;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReferenceArray;

public class JGGPath {
    private final static String siteProtocol = "https";
    private final static String apiProtocol = "https";
    /**
     * Read by getApiDomain and getWebDomain on every call; any value other than PRODUCTION or
     * DEVELOPMENT falls to the sandbox domains.
     */
    private static Environment env = Environment.PRODUCTION;

    /**
     * Cached domains, one per environment and kind; each getter fills its field on the first call
     * and returns it after that.
     */
    private static String devWebDN = "";
    private static String devApiDN = "";
    private static String sbWebDN = "";
    private static String sbApiDN = "";
    private static String prodWebDN = "";
    private static String prodApiDN = "";

    /**
     * Result slots written by the probe threads and polled by getOneOkUrl. The getters use slot 0
     * for production web, 1 for sandbox web, 2 for production API, 3 for sandbox API, 4 for
     * development web and 5 for development API. The atomic array lets the polling thread see the
     * probe thread's write.
     */
    private static final AtomicReferenceArray<String> DNs = new AtomicReferenceArray<String>(6);

    /**
     * Treats any HTTP status from 100 to 499 as reachable, so a 404 still counts while a 500 or a
     * failed connect gives false. The timeout in milliseconds applies to both connecting and
     * reading.
     */
    public static Boolean checkUrl(String protocol, String url, int timeout) {
        try {
            URL u = new URL(protocol + "://" + url);
            HttpURLConnection http = (HttpURLConnection) u.openConnection();
            http.setUseCaches(false);
            http.setInstanceFollowRedirects(true);
            http.setConnectTimeout(timeout);
            http.setReadTimeout(timeout);
            System.out.println("000="+ protocol + "://" + url);

            try {
                http.connect();
                System.out.println("999="+ url);
            } catch (Exception e) {
                e.printStackTrace();
                System.out.println("444="+ url);
                return false;
            }

            int state = http.getResponseCode();
            http.disconnect();
            if (state >= 100 && state < 500) {
                System.out.println("888= " + state);
                System.out.println("888="+ url);
                return true;
            } else
                return false;

        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("4444="+ url);
            return false;
        }
    }
     public static String checkVersionApi() {
        return getApiUrl("game/version-check");
    }

    public static String confirmRewardTransaction() {
        return getApiUrl("transaction/confirmRewardTransaction");
    }

    public static String createTransactionApi() {
        return getApiUrl("transaction/create");
    }

    public static String createTransactionZApi() {
        return getApiUrl("transaction/createZ");
    }

    public static String customerSupportPage() {
        return getSiteUrl("game-support");
    }

    public static String customerSupportPage2() {
        return getSiteUrl("game-support2");
    }

    public static String detectDevicePage() {
        return getSiteUrl("react-detect-device-test");
    }

    public static String getApiDomain() {
        switch (env) {
            case PRODUCTION:
                return getProdApiDN();
            case DEVELOPMENT:
                return getDevApiDN();
            default:
                return getSbApiDN();
        }
    }

    public static HttpHost getApiHost() {
        String url = getApiDomain();
        String[] parts = url.split("/");
        url = parts[0];
        return HttpHost.create(apiProtocol + "://" + url);
    }

    private static String getApiUrl(String path) {
        String base = getApiDomain();
        String url = String.format("%s://%s/%s", apiProtocol, base, path);
        Log.d("getApiUrl", url);
        return url;
    }

    public static String getDevApiDN() {
        if (devApiDN == "") {
            List<String> listDn = new ArrayList<String>(1);
            listDn.add("api-dev.sample-host.example/dev");
            shuffle(listDn);
            devApiDN = getOneOkUrl(listDn, JGGPath.apiProtocol, 5, 1);
        }
        return devApiDN;
    }

    public static String getDevWebDN() {
        if (devWebDN == "") {
            List<String> listDn = new ArrayList<String>(1);
            listDn.add("web-dev.sample-host.example");
            shuffle(listDn);
            devWebDN = getOneOkUrl(listDn, JGGPath.siteProtocol, 4, 0);
        }
        return devWebDN;
    }

    /**
     * Requires a non-empty list, since its first entry is the fallback. Each index must belong to
     * one caller, because the slot is read without being cleared; once a slot holds a value, a
     * later call with the same index returns it at once.
     */
    public static String getOneOkUrl(List<String> list, String protocol, int index, int type) {
        String res = list.get(0);
        RunnerCheckUrl runnerCheckUrl = new RunnerCheckUrl(list, protocol, index, type);
        new Thread(runnerCheckUrl).start();
        Date start = new Date();
        // Polls every millisecond. After 5000 ms without an answer the first candidate is
        // returned, even if the probe thread is still running and writes the slot later.
        while (DNs.get(index) == null || DNs.get(index).length() == 0) {
            Date curr = new Date();
            if (curr.getTime() - start.getTime() > 5000) {
                return res;
            }
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        res = DNs.get(index);
        return res;
    }

    public static String getProdApiDN() {
        System.out.println("111="+ prodApiDN);
        if (prodApiDN == "") {
            List<String> listDn = new ArrayList<String>(1);
            listDn.add("api-prod.sample-host.example/prod");
            shuffle(listDn);
            prodApiDN = getOneOkUrl(listDn, JGGPath.apiProtocol, 2, 1);
        }
        System.out.println("222="+ prodApiDN);
        return prodApiDN;
    }

    public static String getProdWebDN() {
        System.out.println("111="+ prodWebDN);
        if (prodWebDN == "") {
            List<String> listDn = new ArrayList<String>(1);
            listDn.add("web-prod.sample-host.example");
            shuffle(listDn);
            prodWebDN = getOneOkUrl(listDn, JGGPath.siteProtocol, 0, 0);
        }
        System.out.println("222="+ prodWebDN);
        return prodWebDN;
    }

    public static String getSbApiDN() {
        if (sbApiDN == "") {
            List<String> listDn = new ArrayList<String>(1);
            listDn.add("api-dev.sample-host.example/dev");
            shuffle(listDn);
            sbApiDN = getOneOkUrl(listDn, JGGPath.apiProtocol, 3, 1);
        }
        return sbApiDN;
    }

    public static String getSbWebDN() {
        if (sbWebDN == "") {
            List<String> listDn = new ArrayList<String>(1);
            listDn.add("web-dev.sample-host.example");
            shuffle(listDn);
            sbWebDN = getOneOkUrl(listDn, JGGPath.siteProtocol, 1, 0);
        }
        return sbWebDN;
    }

    public static String getSdkConfigsApi() {
        String gameId = JGGSDK.gameId;
        return getApiUrl("getSdkConfigs/" + gameId);
    }

    private static String getSiteUrl(String path) {
        String base = getWebDomain();
        String url = String.format("%s://%s/%s", siteProtocol, base, path);
        Log.d("getSiteUrl", url);
        return url;
    }

    public static String getTransactionStatusApi() {
        return getApiUrl("getTransactionStatus");
    }

    public static String getWebDomain() {
        switch (env) {
            case PRODUCTION:
                return getProdWebDN();
            case DEVELOPMENT:
                return getDevWebDN();
            default:
                return getSbWebDN();
        }
    }

    public static String keepOnlineStatusApi() {
        return getApiUrl("game/keep-online-status");
    }

    public static String loginPage() {
        return getSiteUrl("login");
    }

    public static String purchaseConfirmPage() {
        return getSiteUrl("confirm-purchase");
    }

    public static String sdkcallbackPage() {
        return getSiteUrl("sdk-callback");
    }

    /**
     * Changes which cached domains later URL builders use; domains already resolved for other
     * environments are kept.
     */
    public static void setEnvironment(Environment env) {
        JGGPath.env = env;
    }
     /**
      * Swaps each position with a randomly chosen one from the whole list, in place; a list with
      * one entry is left as it is.
      */
     public static <T> void shuffle(List<T> list) {
        int len = list.size();
        Random rand = new Random();
        for (int i = 0; i < len; i++) {
            int r = rand.nextInt(len);
            T temp = list.get(i);
            list.set(i, list.get(r));
            list.set(r, temp);
        }
    }


    /**
     * Probes the candidates in order and writes its result to its slot: the first URL that
     * checkUrl accepts, or the last URL tried if none pass.
     */
    static class RunnerCheckUrl implements Runnable {
        private List<String> urls;
        private String protocol;
        private int index;
        private int type;

        public RunnerCheckUrl(List<String> urls, String protocol, int index, int type) {
            this.urls = urls;
            this.protocol = protocol;
            this.index = index;
            this.type = type;
        }

        @Override
        public void run() {
            String res = "";
            String part = "";
            for (String url : urls) {
                res = url;
                // Type 0 probes the login page and type 1 the version-check API; any other type
                // probes the bare domain.
                if (this.type == 0)
                    part = "/login";
                if (this.type == 1)
                    part = "/game/version-check";
                // Each probe gets a 1000 ms timeout for connecting and for reading.
                if (JGGPath.checkUrl(this.protocol, url + part, 1000)) {
                    break;
                }
                System.out.println("555="+ url);
            }
            System.out.println("666="+ res);
            DNs.set(index, res);
        }
    }

}
