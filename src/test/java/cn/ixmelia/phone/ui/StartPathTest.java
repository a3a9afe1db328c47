/*
 * Drives the app's start-up screens under Robolectric: the launcher with its privacy consent
 * panel, the guide, and the home screen with its located city and tabs. A launched screen is never
 * run directly. The test reads the intent the screen asked to start from its shadow and then
 * builds that next screen itself. Work that answers from the stub server runs off the main thread,
 * so waitFor pumps the main looper until a condition holds. The home screen's location comes from
 * the amap.location system property, and locatedHome grants the location permissions before
 * building it.
 */
package cn.ixmelia.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.ixmelia.phone.R;
import start.Host;
import stubs.server.ServerTestSupport;

/** The start: launcher, privacy consent, guide, and the home screen with its city and tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

    /**
     * Runs Host.prepare before every test. It then sets the location property that the home
     * screen's located city follows; the Hangzhou test overrides it.
     */
    @Before
    public void setUp() {
        Host.prepare();
        System.setProperty("amap.location", "32.041544,118.784047"); // Nanjing, Xinjiekou
    }

    /**
     * Polls the condition, advancing the paused main looper by 50 ms of virtual time per round so
     * posted and delayed tasks run. A 20 ms real sleep lets background threads such as server
     * calls make progress. The 8000 ms deadline is wall-clock time. The final assert evaluates the
     * condition once more, so a condition that turns true exactly at the deadline still passes.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // An interrupt is rethrown unchecked so that BooleanSupplier callers need no throws
            // clause.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Pops the next intent the activity asked to start from its shadow and returns the target
     * class name, or null if nothing was started. Each call consumes one intent.
     */
    private static String next(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? null : i.getComponent().getClassName();
    }

    /**
     * The privacy panel is visible on a first launch and has text. Tapping OK goes to the guide,
     * sets the "first" flag to false, and sends a common/devices0 request.
     */
    @Test
    public void firstLaunchAgreedGoesThroughGuideToHome() {
        // Clearing first means the request waited for below must come from this launch.
        ServerTestSupport.clearRequests();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertEquals(View.VISIBLE, logo.findViewById(R.id.v_privacy_all).getVisibility());
        assertTrue(((TextView) logo.findViewById(R.id.tv_privacy_content)).getText().length() > 0);

        logo.findViewById(R.id.btn_ok).performClick();
        // Runs what the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(IntroduceActivity.class.getName(), next(logo));
        waitFor(() -> ServerTestSupport.lastRequest("common/devices0") != null);

        IntroduceActivity intro = Robolectric.buildActivity(IntroduceActivity.class).setup().get();
        // The default passed is true, so a missing key would fail the check just as an unchanged
        // flag would.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .getBoolean("first", true));
        intro.findViewById(R.id.tv_skip).performClick();
        assertEquals(HomeActivity.class.getName(), next(intro));
    }

    /**
     * btn_exit calls System.exit. A SecurityManager whose checkExit records the code and throws
     * keeps the JVM alive. Its empty checkPermission lets everything else through, including
     * restoring the previous manager in the finally block.
     */
    @Test
    public void refusingThePrivacyTermsEndsTheProgram() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        SecurityManager before = System.getSecurityManager();
        // A one-element array so the anonymous class can write the exit code.
        int[] status = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(java.security.Permission p) { }
            @Override public void checkExit(int code) { status[0] = code; throw new SecurityException("exit"); }
        });
        try {
            logo.findViewById(R.id.btn_exit).performClick();
        } catch (SecurityException expected) {
            // System.exit was asked for
        } finally {
            System.setSecurityManager(before);
        }
        // Exit status 1, the launcher finishing, and no next screen all together show that
        // refusing quits instead of moving on.
        assertEquals(1, status[0]);
        assertTrue(logo.isFinishing());
        assertNull(next(logo));
    }

    /**
     * With "first" already false, the privacy panel is gone and home starts on a delay. Nothing
     * has started at 900 ms, and HomeActivity has started by 1100 ms.
     */
    @Test
    public void laterLaunchGoesHomeAfterOneSecond() {
        // commit writes synchronously, so the launcher reads the flag when it is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("first", false).commit();
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        assertEquals(View.GONE, logo.findViewById(R.id.v_privacy_all).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(next(logo));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(HomeActivity.class.getName(), next(logo));
    }

    /** The home, its location allowed. */
    private static HomeActivity locatedHome() {
        // Granted on the application shadow before the activity is built, so the home screen's
        // location permission checks pass from its first lifecycle step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /**
     * Sends a full press, down then up, through the activity's key dispatch, as the hardware key
     * would.
     */
    private static void back(android.app.Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /**
     * The first back press shows the "press again to exit" toast and keeps the screen open. The
     * second press finishes it.
     */
    @Test
    public void backTwiceOnHomeEndsTheProgram() {
        HomeActivity home = locatedHome();
        back(home);
        assertEquals("再按一次 退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void homeLocatedInACityNotServedShowsThatCityNotOpened() {
        // With the location in Hangzhou, the city label and the intercity card change
        // asynchronously. The card text says the current city has no intercity carpool service
        // yet. Both are checked in one condition.
        System.setProperty("amap.location", "30.2741,120.1551"); // Hangzhou
        HomeActivity home = locatedHome();
        TextView city = home.findViewById(R.id.current_city_tv);
        TextView card = home.findViewById(R.id.citycar).findViewById(R.id.tv_location_pro);
        waitFor(() -> "杭州市".equals(city.getText().toString()) && "当前城市暂未开通城际拼车服务".equals(card.getText().toString()));
    }

    @Test
    public void shuttleTabPicksUpAtAPlaceNotAtTheCitysName() {
        HomeActivity home = locatedHome();
        TextView city = home.findViewById(R.id.current_city_tv);
        // Waiting for the city first means the shuttle tab is opened after location has resolved.
        waitFor(() -> "南京市".equals(city.getText().toString()));
        home.findViewById(R.id.radio_shuttlestation).performClick();
        TextView from = home.findViewById(R.id.shuttlestation).findViewById(R.id.tv_departcity);
        waitFor(() -> "南京大学鼓楼校区".equals(from.getText().toString())); // the place nearest the city centre, not 南京市
    }

    /**
     * After locating, the home screen shows Nanjing and has asked validateCityOpened. Each radio
     * button then makes its own card visible.
     */
    @Test
    public void homeShowsTheLocatedCityAndEachTabShowsItsCard() {
        HomeActivity home = locatedHome();
        TextView city = home.findViewById(R.id.current_city_tv);
        waitFor(() -> "南京市".equals(city.getText().toString()));
        assertNotNull(ServerTestSupport.lastRequest("validateCityOpened"));

        // Pairs of {radio button, card view it should show}.
        int[][] tabs = {{R.id.radio_self, R.id.citycar}, {R.id.radio_shuttlestation, R.id.shuttlestation},
                {R.id.radio_home, R.id.netcar}};
        for (int[] tab : tabs) {
            home.findViewById(tab[0]).performClick();
            // Runs the visibility change posted by the click before checking.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(View.VISIBLE, home.findViewById(tab[1]).getVisibility());
        }
    }
}
