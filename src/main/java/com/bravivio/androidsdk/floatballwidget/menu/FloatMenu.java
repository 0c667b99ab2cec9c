/*
 * Builds six items from the parallel arrays IDS and WORDS, each a rounded box with its word and a
 * hidden red dot, all sized from the given height. A tap hides the whole menu and then passes the
 * item's id to the listener, which FloatBallManager forwards to its own. The setters find items by
 * id and change their visibility or their dot.
 */
package com.bravivio.androidsdk.floatballwidget.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravivio.androidsdk.floatballwidget.FloatBallManager;
import com.bravivio.androidsdk.floatballwidget.floatball.FloatBall;

/**
 * Row of menu items beside the ball. Each item is a FrameLayout with the item's id; child 0 is
 * its word, child 1 (tag "red_dot") its red dot. A tap hides the menu and reports the item.
 */
public class FloatMenu extends LinearLayout {

    /**
     * IDS and WORDS pair by index and must keep the same length and order; these ids are the ones
     * FloatBallManager's setters pass.
     */
    private static final int[] IDS = {15, 14, 13, 12, 11, 16};
    private static final String[] WORDS = {"Support", "Account", "Credit", "Chat", "APK", "Notice"};

    public FloatMenu(Context context, int height,
            FloatBallManager.OnFloatBallItemClickListener listener) {
        super(context);
        setOrientation(HORIZONTAL);
        // Sizes derive from height; e.g. 140 gives gap 17 (integer division), corner radius 28,
        // text 35 px, dot 28 px, and margins of 8 at the sides and 17 above and below.
        int gap = height / 8;
        for (int i = 0; i < IDS.length; i++) {
            FrameLayout item = new FrameLayout(context);
            item.setId(IDS[i]);
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xFF455A64);
            bg.setCornerRadius(height / 5f);
            item.setBackground(bg);

            TextView text = new TextView(context);
            text.setText(WORDS[i]);
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, height / 4f);
            text.setGravity(Gravity.CENTER);
            text.setPadding(gap * 2, 0, gap * 2, 0);
            item.addView(text, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));

            FloatBall.addRedDot(item, "red_dot", height / 5);

            item.setOnClickListener(v -> {
                // The menu hides before the listener runs, so a listener that shows it again is
                // not overridden.
                setVisibility(GONE);
                listener.onClick(v, v.getId());
            });
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            lp.setMargins(gap / 2, gap, gap / 2, gap);
            addView(item, lp);
        }
    }

    public void setItemVisible(int id, boolean visible) {
        // id must be one of IDS; findViewById returns null for any other id, and the call then
        // throws a NullPointerException.
        findViewById(id).setVisibility(visible ? VISIBLE : GONE);
    }

    public void setItemRedDot(int id, boolean show) {
        findViewById(id).findViewWithTag("red_dot").setVisibility(show ? VISIBLE : GONE);
    }
}
