package com.bravivio.androidsdk;

/**
 * The JGG servers a game talks to; JGGPath picks each one's domains.
 */
public enum Environment {
    PRODUCTION,
    DEVELOPMENT,
    SANDBOX
}
