package com.bravivio.androidsdk.dataclasses;

/**
 * The SDK config a game's server gives: what the float ball shows and where its links go.
 */
public class GetSdkConfigsResult extends JGGResult {
    public ShowSdkBtn showSdkBtn;
    /** Support, account, credit, chat, APK download, notice: 1 shows the item. */
    public int[] isShow;
    public int chatMessage;
    public int noticeMessage;
    /** The polling interval, in seconds. */
    public int chatSleep;
    public CustomerService customerService;
    public Link chatLinks;
    public Link apkDownload;
    public Link noticeLinks;

    public static class ShowSdkBtn {
        public boolean android;
    }

    public static class CustomerService {
        public int customerType;
        public boolean inApp;
    }

    public static class Link {
        public String url;
        public boolean inApp;
    }
}
