/*
 * Tests the float ball that JGGSDK.initFloatBall places on the activity's window. Touch events go
 * straight to the ball view, and the test checks the position saved through SPUtils, the item
 * menu, and the JGGSDK calls that hide, detach or mark the ball. The @Before gives each test a
 * fresh activity with the ball found through TestSupport.
 */
package com.bravivio.androidsdk.floatballwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bravivio.androidsdk.JGGSDK;
import com.bravivio.androidsdk.TestSupport;
import com.bravivio.androidsdk.floatballwidget.floatball.FloatBall;
import com.bravivio.androidsdk.floatballwidget.floatball.FloatBallCfg;
import com.bravivio.androidsdk.floatballwidget.utils.SPUtils;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {
    private Activity activity;
    private FloatBall ball;

    @Before
    public void putTheBall() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The ball starts 50 pixels wide, at the left edge and vertically centered, as the first
        // test asserts.
        JGGSDK.initFloatBall(activity, true, false);
        ball = TestSupport.ball(activity);
    }

    private void touch(int action, float x, float y) {
        ball.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void dragReleasedNearTheRightSlidesToItsEdgeAndIsRemembered() {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        assertEquals(50, ball.getLayoutParams().width);
        assertEquals(0f, ball.getX(), 0);
        assertEquals((height - 50) / 2f, ball.getY(), 0);

        // The drag moves the ball by the pointer's offset: x goes from 10 to 200, so the ball's x
        // becomes 190. y goes from 200 to 150, so the ball moves up by 50.
        touch(MotionEvent.ACTION_DOWN, 10, 200);
        touch(MotionEvent.ACTION_MOVE, 200, 150);
        touch(MotionEvent.ACTION_UP, 200, 150);
        assertEquals(190f, ball.getX(), 0);
        // ScrollRunner reposts itself each frame: step the clock frame by frame until it is done
        for (int i = 0; i < 100 && (int) SPUtils.get(activity, FloatBall.KEY_X, -1) < 0; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // Released right of center, the ball ends flush with the right edge at width minus 50. The
        // 50 pixels it rose during the drag are kept.
        assertEquals(width - 50f, ball.getX(), 0);
        assertEquals((height - 50) / 2f - 50, ball.getY(), 0);

        // Re-initializing detaches the old ball. The new one takes the saved x over the
        // LEFT_CENTER gravity.
        FloatBallManager.getInstance().init(activity, new FloatBallCfg(50, true, false, FloatBallCfg.Gravity.LEFT_CENTER));
        assertNull(ball.getParent());
        assertEquals(width - 50f, TestSupport.ball(activity).getX(), 0);
    }

    @Test
    public void tapOpensTheMenuAndAnItemTapReachesTheListener() {
        int[] clicked = {0};
        FloatBallManager.getInstance().setOnFloatBallClickListener((v, id) -> clicked[0] = id);
        View chat = activity.getWindow().getDecorView().findViewById(12);
        View menu = (View) chat.getParent();
        assertEquals(View.GONE, menu.getVisibility());

        // A down and up at one point, with no move, counts as a tap. The menu then opens just
        // right of the ball, at x plus its 50-pixel width.
        touch(MotionEvent.ACTION_DOWN, 20, 200);
        touch(MotionEvent.ACTION_UP, 20, 200);
        assertEquals(View.VISIBLE, menu.getVisibility());
        assertEquals(ball.getX() + 50, menu.getX(), 0);
        chat.performClick();
        assertEquals(12, clicked[0]);
        // Choosing an item closes the menu after calling the listener with the item's id.
        assertEquals(View.GONE, menu.getVisibility());
    }

    @Test
    public void sdkCallsActOnTheBall() {
        JGGSDK.hideFloatBall();
        assertEquals(View.GONE, ball.getVisibility());
        assertFalse(JGGSDK.isShowFloatBall());
        JGGSDK.showFloatBall();
        assertEquals(View.VISIBLE, ball.getVisibility());

        // Detaching removes the ball from the window, but unlike hideFloatBall it leaves
        // isShowFloatBall true.
        JGGSDK.hideFloatBallFromAttach();
        assertNull(ball.getParent());
        assertTrue(JGGSDK.isShowFloatBall());
        JGGSDK.showFloatBallFromAttach();
        assertSame(activity.getWindow().getDecorView(), ball.getParent());

        JGGSDK.showRedPointFloatBall(true);
        assertEquals(View.VISIBLE, ball.findViewWithTag("red_point").getVisibility());
        JGGSDK.setChatItemVisibility(false);
        assertEquals(View.GONE, activity.getWindow().getDecorView().findViewById(12).getVisibility());
    }
}
