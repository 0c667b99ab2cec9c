/*
 * Version check answer: whether an update is required, and where.
 */
package com.bravivio.androidsdk.dataclasses;

public class VersionCheckResult extends JGGResult {
    public boolean requireUpdate;
    public String updateUrl;
}
