/*
 * Keep-online-status answer holding a single flag, online.
 */
package com.bravivio.androidsdk.dataclasses;

public class KeepOnlineStatusResult extends JGGResult {
    public boolean online;
}
