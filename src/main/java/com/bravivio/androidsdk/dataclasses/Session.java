/*
 * Session result that carries only the access token.
 */
package com.bravivio.androidsdk.dataclasses;

public class Session extends JGGResult {
    public String accessToken;
}
