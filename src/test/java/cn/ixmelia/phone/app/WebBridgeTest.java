/*
 * Robolectric tests that call the page bridge directly. They fetch the JsCallWindowTool registered
 * on WebBrowseActivity's WebView, call its methods as page script would, and then inspect the
 * intent the activity started. Other tests cover the speech player's voice request to the stub
 * server, and the schedule recommendation view's rows and clicks. waitFor and next both advance
 * the main looper, so work posted there has run before the assertions.
 */
package cn.ixmelia.phone.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.bean.BusinessRecommend;
import cn.ixmelia.phone.app.bean.RecommendResults;
import cn.ixmelia.phone.app.tool.JsCallWindowTool;
import cn.ixmelia.phone.app.tool.SpeechPlayer;
import cn.ixmelia.phone.app.ui.WebBrowseActivity;
import cn.ixmelia.phone.app.view.CommonSchedulerRecommand;
import cn.ixmelia.phone.citycar.ui.CityCarOrderDetailActivity;
import cn.ixmelia.phone.coach.order.ui.OrderDetailActivity;
import cn.ixmelia.phone.ui.SwitchCityActivity;
import start.Host;
import stubs.server.ServerTestSupport;
import stubs.server.StubServer;

/** The H5 pages' "jscallwindow" bridge, map navigation, voice prompts and schedule tips. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeTest {

    @Before
    public void setUp() {
        Host.prepare();
    }

    /**
     * Polls the condition for up to 8 s of wall time. Each round advances the main looper by 50 ms
     * of its clock and sleeps 20 ms of real time, so background HTTP replies can arrive. It fails
     * with "timed out" if the condition is still false at the end.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 8000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void pageOpensNativeScreensByKeyLinkAndMap() {
        String page = StubServer.baseUrl() + "/public/www/netcar/help/price.html";
        WebBrowseActivity w = Robolectric.buildActivity(WebBrowseActivity.class,
                new Intent().putExtra("url", page).putExtra("title", "计价规则")).setup().get();
        WebView web = w.findViewById(R.id.core_webview);
        // The browser adds a token query parameter to the page URL before loading it.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(page + "?token="));
        JsCallWindowTool js = (JsCallWindowTool) shadowOf(web).getJavascriptInterface(JsCallWindowTool.JsCallNativeTag);

        // The key names an activity, and the orderno field of the JSON argument arrives in the
        // started intent as a string extra.
        js.gotoPageForKey("OrderDetailActivity", "{\"orderno\":\"B100\"}");
        Intent next = next(w);
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("B100", next.getStringExtra("orderno"));

        // A page registered under a short name opens by that name; an unknown key starts nothing,
        // so next returns null.
        js.registerPage("switchcity", SwitchCityActivity.class.getName());
        js.gotoDetailPage("switchcity", null);
        assertEquals(SwitchCityActivity.class.getName(), next(w).getComponent().getClassName());
        js.gotoPageForKey("NoSuchPage", "{}");
        assertNull(next(w));

        // A custom-scheme link goes to the matching native screen, and its query parameter becomes
        // an extra.
        js.gotoNativePage("bus365-sw://citycar-orderdetail?orderno=C9");
        next = next(w);
        assertEquals(CityCarOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C9", next.getStringExtra("orderno"));

        // no map app installed: the route opens as a web page with the place and its point
        js.gotoNavigation("南京南站", "31.968,118.797");
        next = next(w);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertTrue(next.getData().toString().contains("latlng:31.968,118.797|name:南京南站"));
    }

    @Test
    public void pageSettingTheRightButtonWithoutItsSettingsKeepsTheScreen() {
        String page = StubServer.baseUrl() + "/public/www/netcar/help/price.html";
        WebBrowseActivity w = Robolectric.buildActivity(WebBrowseActivity.class,
                new Intent().putExtra("url", page).putExtra("title", "计价规则")).setup().get();
        JsCallWindowTool js = (JsCallWindowTool) shadowOf((WebView) w.findViewById(R.id.core_webview))
                .getJavascriptInterface(JsCallWindowTool.JsCallNativeTag);

        // Passing null settings must leave the screen as it was, with the title still the one from
        // the intent.
        js.setRightButtonAndImage(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("计价规则", ((android.widget.TextView) w.findViewById(R.id.tv_title)).getText().toString());
    }

    /**
     * Runs pending main-looper work, then takes and removes the next activity the browser started,
     * or returns null if there is none.
     */
    private static Intent next(WebBrowseActivity w) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(w).getNextStartedActivity();
    }

    @Test
    public void voicePromptIsFetchedForTheSpokenText() {
        ServerTestSupport.clearRequests();
        SpeechPlayer.getInstance().enqueue("前方到站，南京南站");
        // The text sent with the transformationvoice request has its full-width comma replaced by
        // a space.
        waitFor(() -> "前方到站 南京南站".equals(ServerTestSupport.lastParams("transformationvoice").get("text")));
        // the fetched voice reaches the player within this test, not in the next one's set-up
        waitFor(() -> com.zhy.http.okhttp.OkHttpUtils.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // A final idle delivers any callback the finished call posted before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void scheduleTipsListTheRecommendedLinesAndReportTaps() {
        // as the schedule list inflates it
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        CommonSchedulerRecommand tips = android.view.LayoutInflater.from(host)
                .inflate(R.layout.searchscheduler, null).findViewById(R.id.ll_recommend_one);
        BusinessRecommend line = new BusinessRecommend();
        line.showstartname = "南京";
        line.showendname = "扬州";
        line.lineprice = "45";
        RecommendResults.Products product = new RecommendResults.Products();
        product.rebusinesscode = "zx";
        product.position = "1";
        product.businessterms = new ArrayList<>(Collections.singletonList(line));
        BusinessRecommend[] tapped = {null};
        tips.setItemClickListener(r -> tapped[0] = r);

        // With one business term the group gets exactly one row, labelled from the product code
        // zx, and tapping that row hands the same line object to the listener.
        tips.initNewData(Collections.singletonList(product));
        ViewGroup group = tips.findViewById(R.id.recommendView_ll_group);
        assertEquals(1, group.getChildCount());
        assertEquals("专线巴士", ((android.widget.TextView) group.findViewById(R.id.tv_businessname)).getText().toString());
        group.getChildAt(0).performClick();
        assertEquals(line, tapped[0]);

        // nothing to recommend hides the group
        tips.initNewData(Collections.emptyList());
        assertEquals(android.view.View.GONE, group.getVisibility());
    }
}
