/*
 * Animates a move from one point to another by posting itself to the carrier over and over. Each
 * run reads the next position from a linear Scroller and reports the previous and current
 * positions through onMove. When the scroll ends it calls onDone. A start call must come before
 * the carrier runs it.
 */
package com.bravivio.androidsdk.floatballwidget.runner;

import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

public class ScrollRunner implements Runnable {

    private ICarrier mCarrier;

    private Scroller mScroller;

    /**
     * Default length in milliseconds; a start call that passes a duration replaces it, so later
     * calls without one reuse that value.
     */
    private int mDuration = 250;

    private int lastX;

    private int lastY;

    public ScrollRunner(ICarrier carrier) {
        mCarrier = carrier;
        mScroller = new Scroller(carrier.getContext(), new LinearInterpolator());
    }

    public boolean isRunning() {
        return !mScroller.isFinished();
    }

    @Override
    public void run() {
        if (mScroller.computeScrollOffset()) {
            int x = mScroller.getCurrX();
            int y = mScroller.getCurrY();
            mCarrier.onMove(lastX, lastY, x, y);
            mCarrier.post(this);
            lastX = x;
            lastY = y;
        } else {
            mCarrier.removeCallbacks(this);
            mCarrier.onDone();
        }
    }

    public void start(int lastX, int lastY, int endX, int endY) {
        start(lastX, lastY, endX, endY, mDuration);
    }

    public void start(int lastX, int lastY, int endX, int endY, int duration) {
        mDuration = duration;
        // Scroller.startScroll takes distances, so the end point is turned into one.
        mScroller.startScroll(lastX, lastY, endX - lastX, endY - lastY, mDuration);
        // Removing any pending run before posting keeps a restart from leaving two self-posting
        // loops queued at once.
        mCarrier.removeCallbacks(this);
        mCarrier.post(this);
        this.lastX = lastX;
        this.lastY = lastY;
    }

    public void start(int finalX, int finalY) {
        start(finalX, finalY, mDuration);
    }

    /**
     * The end point is taken as an offset from the origin, e.g. start(40, 0) scrolls from (0, 0)
     * to (40, 0).
     */
    public void start(int finalX, int finalY, int duration) {
        start(0, 0, finalX, finalY, duration);
    }

}
