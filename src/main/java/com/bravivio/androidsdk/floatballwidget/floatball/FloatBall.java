/*
 * A draggable round view with a "JGG" label and a hidden red point, placed by its manager on the
 * decor view. Touch handling tells a tap from a drag by the system's touch slop: a tap runs the
 * click callback, a drag moves the ball with the finger and then hands it to a ScrollRunner that
 * slides it to the nearer side edge. The runner drives the ball through onMove for each step and
 * onDone at the end, where the place is saved when the config remembers it. placeAtStart reads
 * that saved place back, and in full screen the edges keep clear of the display cutout's safe
 * insets.
 */
package com.bravivio.androidsdk.floatballwidget.floatball;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bravivio.androidsdk.floatballwidget.runner.ICarrier;
import com.bravivio.androidsdk.floatballwidget.runner.ScrollRunner;
import com.bravivio.androidsdk.floatballwidget.utils.DensityUtil;
import com.bravivio.androidsdk.floatballwidget.utils.SPUtils;

/**
 * The round ball: child 0 is the "JGG" label, child 1 (tag "red_point") the red point. A tap runs
 * the click callback; a drag moves the ball and then slides it to the nearer side edge.
 */
public class FloatBall extends FrameLayout implements ICarrier {

    public static final String KEY_X = "floatball_x";
    public static final String KEY_Y = "floatball_y";

    private final Activity activity;
    private final FloatBallCfg cfg;
    private final Runnable onClick;
    private final ScrollRunner scrollRunner;
    /**
     * Distance in px a finger may move from the press before the gesture counts as a drag.
     */
    private final int touchSlop;
    private final View redPoint;

    /**
     * downX and downY are raw screen coordinates of the press, startX and startY the ball's place
     * then; moves are applied as offsets from these, so the ball keeps the point where it was
     * grabbed.
     */
    private float downX, downY, startX, startY;
    private boolean dragging;

    public FloatBall(Activity activity, FloatBallCfg cfg, Runnable onClick) {
        super(activity);
        this.activity = activity;
        this.cfg = cfg;
        this.onClick = onClick;
        scrollRunner = new ScrollRunner(this);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        setBackground(oval(0xFF3F7FD0));

        TextView label = new TextView(activity);
        label.setText("JGG");
        label.setTextColor(Color.WHITE);
        // Label text is size / 3.5 px and the red point size / 4 px, e.g. a 140 px ball gets 40 px
        // text and a 35 px point.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, cfg.size / 3.5f);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        redPoint = addRedDot(this, "red_point", cfg.size / 4);
    }

    private static GradientDrawable oval(int color) {
        GradientDrawable g = new GradientDrawable();
        g.setShape(GradientDrawable.OVAL);
        g.setColor(color);
        return g;
    }

    /**
     * Adds a hidden red dot of this diameter at the parent's top right corner.
     */
    public static View addRedDot(FrameLayout parent, String tag, int d) {
        // Static so FloatMenu reuses it for its items' dots; the tag lets callers find the dot
        // with findViewWithTag.
        View dot = new View(parent.getContext());
        dot.setTag(tag);
        dot.setBackground(oval(0xFFE53935));
        dot.setVisibility(GONE);
        parent.addView(dot, new LayoutParams(d, d, Gravity.TOP | Gravity.RIGHT));
        return dot;
    }

    public void showRedPoint(boolean show) {
        redPoint.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Puts the ball at its gravity's place, or at the saved place when remembered.
     */
    public void placeAtStart() {
        // Default place: the left edge, or the cutout's safe left inset in full screen, and
        // vertically centered, e.g. a 1920 px screen and size 140 give y 890.
        int x = leftBound();
        int y = (activity.getResources().getDisplayMetrics().heightPixels - cfg.size) / 2;
        if (cfg.rememberLocation) {
            // -1 comes back when nothing is saved; the saved place is used only when both
            // coordinates are zero or more.
            int sx = (Integer) SPUtils.get(activity, KEY_X, -1);
            int sy = (Integer) SPUtils.get(activity, KEY_Y, -1);
            if (sx >= 0 && sy >= 0) {
                x = sx;
                y = sy;
            }
        }
        setX(x);
        setY(y);
    }

    private DisplayCutout cutout() {
        // The cutout is consulted only in full screen; otherwise both bounds are 0.
        return cfg.fullScreen ? DensityUtil.getDisplayCutout(activity) : null;
    }

    private int leftBound() {
        DisplayCutout c = cutout();
        return c == null ? 0 : c.getSafeInsetLeft();
    }

    private int rightBound() {
        DisplayCutout c = cutout();
        return c == null ? 0 : c.getSafeInsetRight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new press stops any slide still running, so the finger takes the ball from
                // where it is.
                removeCallbacks(scrollRunner);
                downX = event.getRawX();
                downY = event.getRawY();
                startX = getX();
                startY = getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // Once the distance exceeds the slop, dragging stays true for the rest of the
                // gesture; e.g. slop 24, dx 15, dy 20 gives 25, which is a drag.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // Position is start plus total offset, not summed per event, so small errors
                    // do not build up.
                    setX(startX + dx);
                    setY(startY + dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    if (onClick != null) {
                        onClick.run();
                    }
                } else {
                    slideToEdge();
                }
                break;
        }
        // Returning true consumes every event, including the press, so the view keeps getting the
        // move and up events of the gesture.
        return true;
    }

    private void slideToEdge() {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int x = (int) getX();
        // Nearer edge by the ball's center; e.g. width 1080, size 140: x 400 has center 470, below
        // 540, so it goes left; x 600 goes to 1080 - 140 - rightBound, that is 940 with no cutout.
        int targetX = x + cfg.size / 2 < width / 2 ? leftBound() : width - cfg.size - rightBound();
        // Only x changes; the slide keeps the ball's current y.
        scrollRunner.start(x, (int) getY(), targetX, (int) getY());
    }

    @Override
    public void onMove(int lastX, int lastY, int curX, int curY) {
        setX(curX);
        setY(curY);
    }

    @Override
    public void onDone() {
        // Saved only when a slide finishes, so a tap, which starts no slide, saves nothing.
        if (cfg.rememberLocation) {
            SPUtils.put(activity, KEY_X, (int) getX());
            SPUtils.put(activity, KEY_Y, (int) getY());
        }
    }
}
