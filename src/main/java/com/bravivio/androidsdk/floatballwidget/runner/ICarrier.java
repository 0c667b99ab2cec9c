package com.bravivio.androidsdk.floatballwidget.runner;

import android.content.Context;

/**
 * The view a {@link ScrollRunner} moves; a View subclass satisfies post/removeCallbacks as is.
 */
public interface ICarrier {

    Context getContext();

    boolean post(Runnable action);

    boolean removeCallbacks(Runnable action);

    /**
     * One scroll step from the previous point to the current one.
     */
    void onMove(int lastX, int lastY, int curX, int curY);

    /**
     * Called once when the scroll has finished.
     */
    void onDone();
}
