/*
 * Drives the SDK from a bare Robolectric activity through init, login, a free purchase, a priced
 * purchase and a tap on the ball's chat item, printing each step. The listeners of every call add
 * to one shared list, and await takes from its front, so each printed result is the oldest one not
 * yet shown. For login and the priced purchase, the page WebViewActivity would show is played by
 * playPage before the result is awaited.
 */
package com.bravivio.androidsdk;

import static com.bravivio.androidsdk.TestSupport.ball;
import static com.bravivio.androidsdk.TestSupport.playPage;
import static com.bravivio.androidsdk.TestSupport.request;
import static com.bravivio.androidsdk.TestSupport.startedActivity;
import static com.bravivio.androidsdk.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.bravivio.androidsdk.dataclasses.JGGResult;
import com.bravivio.androidsdk.networking.JGGPath;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: plays a game that uses the JGG SDK through the stand-ins, and prints what comes
 * back. A page that WebViewActivity opens is played as the page would: its answer is fetched from
 * the stand-in server and handed to the activity's JavaScript interface.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample {
    /**
     * Filled by both listeners passed to each SDK call, so an entry may be a success or an error
     * result; await removes entries in arrival order.
     */
    private final List<JGGResult> results = new ArrayList<>();

    /**
     * Polls until at least one result is present, then prints and removes only the oldest, so each
     * await consumes exactly one result.
     */
    private void await(String what) throws InterruptedException {
        waitFor(() -> !results.isEmpty());
        System.out.println("   " + what + " " + results.remove(0).debugString());
    }

    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        JGGSDK.init("demo-game", "attr-1", Environment.PRODUCTION, game, game);
        System.out.println("init(demo-game, PRODUCTION): API " + JGGPath.getApiDomain()
                + ", float ball shown " + JGGSDK.isShowFloatBall());

        System.out.println("login()");
        JGGSDK.login(results::add, results::add, game);
        Intent page = startedActivity(game);
        System.out.println("   WebViewActivity opens " + page.getStringExtra("uri"));
        playPage(page);
        await("success");
        // The red point is found by its tag "red_point", which FloatBall gives it; the check polls
        // instead of reading once, so it passes whenever the point turns visible.
        waitFor(() -> ball(game).findViewWithTag("red_point").getVisibility() == View.VISIBLE);
        System.out.println("   the server's config is on the ball: red point shown");

        System.out.println("makePurchase(free product): a rewarded ad plays");
        JGGSDK.makePurchase(request(0), results::add, results::add, game);
        await("success");

        Thread.sleep(1000); // a second purchase within 1 s is ignored
        System.out.println("makePurchase(priced product)");
        JGGSDK.makePurchase(request(120), results::add, results::add, game);
        page = startedActivity(game);
        System.out.println("   WebViewActivity opens " + page.getStringExtra("uri"));
        playPage(page);
        await("success");

        System.out.println("tap the ball's chat item");
        // 12 is the id FloatMenu gives its chat item, and the lookup from the decor view reaches
        // it because FloatBallManager adds the menu there. performClick runs the item's listener
        // even while the menu is hidden, so the menu hides and id 12 is reported to the manager's
        // listener.
        game.getWindow().getDecorView().findViewById(12).performClick();
        System.out.println("   WebViewActivity opens " + startedActivity(game).getStringExtra("uri"));
    }
}
