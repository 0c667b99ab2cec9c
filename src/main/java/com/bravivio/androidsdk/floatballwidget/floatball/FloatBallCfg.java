package com.bravivio.androidsdk.floatballwidget.floatball;

/**
 * Settings of the float ball: size in px, whether its place is remembered, whether the activity
 * is full screen (keeps clear of a display cutout) and its initial place.
 */
public class FloatBallCfg {

    public enum Gravity {
        LEFT_CENTER
    }

    public final int size;

    public final boolean rememberLocation;

    public final boolean fullScreen;

    public final Gravity gravity;

    public FloatBallCfg(int size, boolean rememberLocation, boolean fullScreen, Gravity gravity) {
        this.size = size;
        this.rememberLocation = rememberLocation;
        this.fullScreen = fullScreen;
        this.gravity = gravity;
    }
}
