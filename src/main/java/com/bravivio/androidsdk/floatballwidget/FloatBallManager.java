/*
 * Holds one shared manager that builds a FloatBall and a FloatMenu for an activity, adds both to
 * its decor view and forwards menu taps to one listener. A tap on the ball toggles the menu, which
 * opens beside the ball on the side facing the screen's middle. show and hide change the views'
 * visibility and the showing flag, while hideFromAttach and showFromAttach take the views off the
 * window and put them back. The per-item setters pass the ids FloatMenu gives its items and do
 * nothing before init.
 */
package com.bravivio.androidsdk.floatballwidget;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravivio.androidsdk.floatballwidget.floatball.FloatBall;
import com.bravivio.androidsdk.floatballwidget.floatball.FloatBallCfg;
import com.bravivio.androidsdk.floatballwidget.menu.FloatMenu;

/**
 * Puts the float ball and its menu on an activity's decor view. Calls before init do nothing.
 */
public class FloatBallManager {

    /**
     * Created lazily by getInstance; the method is synchronized so concurrent first calls get the
     * same manager.
     */
    private static FloatBallManager instance;

    private ViewGroup decor;
    private FloatBall ball;
    private FloatMenu menu;
    /**
     * The ball's side length in px from the config, also used as the menu's height and for placing
     * the menu.
     */
    private int size;
    /**
     * Set by init, show and hide only; attach and detach leave it unchanged.
     */
    private boolean showing;
    private OnFloatBallItemClickListener listener;

    public interface OnFloatBallItemClickListener {
        void onClick(View v, int id);
    }

    public static synchronized FloatBallManager getInstance() {
        if (instance == null) {
            instance = new FloatBallManager();
        }
        return instance;
    }

    /**
     * Calling init again first detaches the previous ball and menu, so a second pair is not left
     * on the old window. The menu's callback reads the listener field at tap time, so a listener
     * set before or after init survives re-init.
     */
    public void init(Activity activity, FloatBallCfg cfg) {
        if (ball != null) {
            detach();
        }
        size = cfg.size;
        decor = (ViewGroup) activity.getWindow().getDecorView();
        ball = new FloatBall(activity, cfg, this::toggleMenu);
        menu = new FloatMenu(activity, size, (v, id) -> {
            if (listener != null) {
                listener.onClick(v, id);
            }
        });
        menu.setVisibility(View.GONE);
        attach();
        ball.placeAtStart();
        showing = true;
    }

    private void attach() {
        // The parent checks make attach safe to repeat, since addView on a view that already has a
        // parent throws IllegalStateException.
        if (ball.getParent() == null) {
            decor.addView(ball, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT));
        }
        if (menu.getParent() == null) {
            decor.addView(menu, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, size, Gravity.TOP | Gravity.LEFT));
        }
    }

    private void detach() {
        menu.setVisibility(View.GONE);
        if (ball.getParent() != null) {
            ((ViewGroup) ball.getParent()).removeView(ball);
        }
        if (menu.getParent() != null) {
            ((ViewGroup) menu.getParent()).removeView(menu);
        }
    }

    private void toggleMenu() {
        if (menu.getVisibility() == View.VISIBLE) {
            menu.setVisibility(View.GONE);
            return;
        }
        float x = ball.getX();
        // The menu opens on the side facing the screen's middle; e.g. size 100 on a 1080 px
        // screen: a ball at x 300 has its center at 350, below 540, so the menu starts at x 400.
        if (x + size / 2f < ball.getResources().getDisplayMetrics().widthPixels / 2f) {
            menu.setX(x + size);
        } else {
            // On the right half the menu goes left of the ball, so it is measured first to know
            // its width: unbounded width, height exactly size as in its layout params.
            menu.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY));
            menu.setX(x - menu.getMeasuredWidth());
        }
        menu.setY(ball.getY());
        menu.setVisibility(View.VISIBLE);
    }

    public void show() {
        showing = true;
        if (ball != null) {
            ball.setVisibility(View.VISIBLE);
        }
    }

    public void hide() {
        showing = false;
        if (ball != null) {
            ball.setVisibility(View.GONE);
            // The menu is hidden with the ball, so it cannot stay open with no ball beside it.
            menu.setVisibility(View.GONE);
        }
    }

    public boolean isShow() {
        return showing;
    }

    /**
     * Takes the ball and menu off the window; isShow keeps its value.
     */
    public void hideFromAttach(boolean hide) {
        if (ball != null) {
            detach();
        }
    }

    public void showFromAttach() {
        if (ball != null) {
            attach();
        }
    }

    public void showRedPoint(boolean show) {
        if (ball != null) {
            ball.showRedPoint(show);
        }
    }

    /**
     * Null before init, so this and setItemRedDot do nothing until a menu exists; ids are those of
     * FloatMenu: Support 15, Account 14, Credit 13, Chat 12, APK 11, Notice 16.
     */
    private void setItemVisible(int id, boolean visible) {
        if (menu != null) {
            menu.setItemVisible(id, visible);
        }
    }

    private void setItemRedDot(int id, boolean show) {
        if (menu != null) {
            menu.setItemRedDot(id, show);
        }
    }

    public void setSupportItemVisibility(boolean visible) {
        setItemVisible(15, visible);
    }

    public void setAccountItemVisibility(boolean visible) {
        setItemVisible(14, visible);
    }

    public void setCreditItemVisibility(boolean visible) {
        setItemVisible(13, visible);
    }

    public void setChatItemVisibility(boolean visible) {
        setItemVisible(12, visible);
    }

    public void setAPKItemVisibility(boolean visible) {
        setItemVisible(11, visible);
    }

    public void setNoticeItemVisibility(boolean visible) {
        setItemVisible(16, visible);
    }

    public void setChatItemRedDot(boolean show) {
        setItemRedDot(12, show);
    }

    public void setNoticeItemRedDot(boolean show) {
        setItemRedDot(16, show);
    }

    /**
     * A null listener makes the menu's callback drop taps; the menu still hides itself.
     */
    public void setOnFloatBallClickListener(OnFloatBallItemClickListener l) {
        listener = l;
    }
}
