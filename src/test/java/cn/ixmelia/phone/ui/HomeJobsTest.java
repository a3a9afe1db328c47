/*
 * Robolectric tests for the jobs around the home screens: picking a city, the home group's header
 * city switch across its tabs, the update check, deep links through the launcher, the calendar
 * picker, older home screens' tabs, the around-trip search page and taps on the home map. setUp
 * sets the location the map code reads and clears the carpool selection kept in static fields. A
 * test that builds the home group keeps its controller, so that @After can destroy it. Helpers
 * find views by walking the whole view tree, or by the current tab of the group, because the
 * screens put their text inside nested or embedded activities.
 */
package cn.ixmelia.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.ixmelia.phone.R;
import cn.ixmelia.phone.app.view.CalendarView;
import cn.ixmelia.phone.citycar.cache.CitycarSelection;
import cn.ixmelia.phone.citycar.bean.CityVO;
import cn.ixmelia.phone.citycar.bean.ValidateCityOpened;
import cn.ixmelia.phone.citycar.ui.CityCarOrderDetailActivity;
import cn.ixmelia.phone.coach.api.AppState;
import com.amap.api.location.AMapLocation;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapTestSupport;
import com.amap.api.maps.TextureSupportMapFragment;
import com.amap.api.maps.model.Marker;
import start.Host;
import stubs.server.ServerTestSupport;
import stubs.server.StubServer;

/** The home's other jobs: switch city, update check, deep links, the date picker. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

    @Before
    public void setUp() {
        Host.prepare();
        // The location is the same latitude and longitude pair that
        // homeSearchPageGetsTheLocatedCoordinates sets on its AMapLocation.
        System.setProperty("amap.location", "32.041544,118.784047");
        // no carpool route left by an earlier test: the homes start from the located place
        CitycarSelection.startCity = null;
        CitycarSelection.endCity = null;
        CitycarSelection.startStation = null;
        CitycarSelection.endStation = null;
    }

    /**
     * Unlike TripTest's, it advances the looper's clock 50 ms and sleeps 20 ms per round until a
     * 25 s wall-clock deadline. The final assert re-checks the condition, so a condition that
     * turns true on the last round still passes.
     */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 25000; // as the netcar tests: the map homes take longer on a loaded machine
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void switchCitySearchesAndReturnsTheChosenCity() {
        SwitchCityActivity a = Robolectric.buildActivity(SwitchCityActivity.class).setup().get();
        ListView list = a.findViewById(R.id.citys_list);
        // The whole city list comes first; searching before it has arrived would let its answer
        // overwrite the search result.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

        ((EditText) a.findViewById(R.id.et_keyword_cityname)).setText("苏州");
        waitFor(() -> list.getAdapter().getCount() == 1);
        // The typed name is sent as the "letter" parameter.
        assertEquals("苏州", ServerTestSupport.lastParams("listCityByLetter").get("letter"));
        // The row view is passed when one is laid out, and null otherwise.
        list.performItemClick(list.getChildCount() > 0 ? list.getChildAt(0) : null, 0, 0);
        assertTrue(a.isFinishing());
        CityVO city = (CityVO) shadowOf(a).getResultIntent().getSerializableExtra("city");
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // startsWith also accepts a name with a suffix, as in "苏州市".
        assertTrue(city.cityname.startsWith("苏州"));

        // a name no opened city has shows the empty panel
        ((EditText) a.findViewById(R.id.et_keyword_cityname)).setText("火星");
        waitFor(() -> a.findViewById(R.id.v_hasno_data).getVisibility() == View.VISIBLE);
    }

    private org.robolectric.android.controller.ActivityController<HomeGroupActivity> groupController;

    /** The group is closed after its test, so its tabs hear no later test's events nor answer into it. */
    @After
    public void closeTheGroup() {
        // The full pause, stop and destroy sequence also takes the embedded tab activities down.
        if (groupController != null) groupController.pause().stop().destroy();
    }

    @Test
    public void groupHeaderCitySwitchShowsTheCityOnEitherTab() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // Location permissions are granted before setup, so the group can locate at once.
        groupController = Robolectric.buildActivity(HomeGroupActivity.class).setup();
        HomeGroupActivity group = groupController.get();
        waitFor(() -> "新街口".equals(shownOnTab(group, R.id.tv_depart))); // the city car tab: the place at the location
        // the group has taken its city's tabs, so a late tab answer doesn't switch back from the tab tapped below
        waitFor(() -> group.findViewById(R.id.ll_content).getVisibility() == View.VISIBLE);
        switchCity(group, "苏州");
        waitFor(() -> "观前街".equals(shownOnTab(group, R.id.tv_depart)));
        assertEquals("苏州市", ((TextView) group.findViewById(R.id.current_city_tv)).getText().toString());

        group.findViewById(R.id.tab_tv_home).performClick(); // ride hailing, opened on the chosen city
        // This tab shows the chosen city's place in a different view id than the city car tab.
        waitFor(() -> "观前街".equals(shownOnTab(group, R.id.tv_departcity)));
        switchCity(group, "常州");
        waitFor(() -> "常州站".equals(shownOnTab(group, R.id.tv_departcity)));
    }

    /** Taps the header's city and picks the city found by the name, as the user does. */
    private static void switchCity(HomeGroupActivity group, String name) {
        group.findViewById(R.id.current_city_tv).performClick();
        ShadowActivity.IntentForResult pick;
        // Entries with a negative request code were started without a result, so they are skipped
        // until the city picker is reached. The loop relies on the picker having been started by
        // the tap above.
        do pick = shadowOf(group).getNextStartedActivityForResult(); while (pick.requestCode < 0); // HomeActivity came first
        SwitchCityActivity cities = Robolectric.buildActivity(SwitchCityActivity.class, pick.intent).setup().get();
        ListView list = cities.findViewById(R.id.citys_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1); // the whole list first: its answer would replace the search's
        ((EditText) cities.findViewById(R.id.et_keyword_cityname)).setText(name);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        // The picked city is handed back to the group as the result for the picker's intent, as
        // the system would on finishing.
        shadowOf(group).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
    }

    private static String shownOnTab(HomeGroupActivity group, int id) {
        // The group hosts its tabs as activities, so the text is looked up in the current one; a
        // missing tab or view gives null.
        Activity tab = group.getLocalActivityManager().getCurrentActivity();
        TextView text = tab == null ? null : tab.findViewById(id);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void newerVersionOffersTheUpdateAndDownloadsIt() {
        PackageInfo installed = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        // The installed version name is set before HomeActivity is built, so the update check
        // compares the server's version against 4.0.0.
        installed.versionName = "4.0.0";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared just before the home is built, so the "phoneparam0" parameters read below are
        // this screen's.
        ServerTestSupport.clearRequests();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor(() -> updateDialog() != null);
        Dialog update = updateDialog();
        assertEquals("301", ServerTestSupport.lastParams("phoneparam0").get("code"));
        assertTrue(((TextView) update.findViewById(R.id.tv_tip)).getText().toString().contains("城际拼车"));

        update.findViewById(R.id.btn_update).performClick();
        // the stand-in package isn't signed like the installed app: it is refused, not installed
        waitFor(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
        // The home finishes once the update has been started.
        assertTrue(home.isFinishing());
    }

    /**
     * The first dialog that is showing and holds the update button, or null, which waitFor polls
     * for.
     */
    private static Dialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.btn_update) != null) return d;
        }
        return null;
    }

    @Test
    public void deepLinksOpenWebPagesAndRoutedScreens() {
        String page = StubServer.baseUrl() + "/public/www/netcar/help/price.html";
        // A plain web address goes to the web page screen with the address unchanged in the "url"
        // extra.
        SchemeLauncherActivity web = launch(page);
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(NewWebForLunboActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(page, next.getStringExtra("url"));
        assertTrue(web.isFinishing());

        // The app's own scheme: the host picks the screen and the query's orderno becomes an
        // extra.
        SchemeLauncherActivity routed = launch("bus365-sw://citycar-orderdetail?orderno=CJ2001");
        next = shadowOf(routed).getNextStartedActivity();
        assertEquals(CityCarOrderDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("CJ2001", next.getStringExtra("orderno"));

        // an address no route knows opens nothing, and the launcher still closes
        SchemeLauncherActivity unknown = launch("bus365-sw://no-such-page?x=1");
        assertNull(shadowOf(unknown).getNextStartedActivity());
        assertTrue(unknown.isFinishing());
    }

    private static SchemeLauncherActivity launch(String uri) {
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        // Each launch builds a fresh launcher activity with an ACTION_VIEW intent on the parsed
        // address.
        return Robolectric.buildActivity(SchemeLauncherActivity.class, i).setup().get();
    }

    @Test
    public void datePickerReturnsTheTappedDayAndSkipsClosedDays() {
        LocalDate today = LocalDate.now();
        // The chosen date is two days on, with the selectable days given as startday 2 and endday
        // 30.
        Intent i = new Intent().putExtra("choicedate", today.plusDays(2).toString())
                .putExtra("startday", 2).putExtra("endday", 30);
        CanlendarActivity2 a = Robolectric.buildActivity(CanlendarActivity2.class, i).setup().get();
        CalendarView calendar = a.findViewById(R.id.calendar_view);
        assertTrue(cell(calendar, today.plusDays(2)).isSelected());

        shown(calendar, today).performClick(); // startday 2: today can't be chosen
        // A refused day sets no result intent.
        assertNull(shadowOf(a).getResultIntent());
        shown(calendar, today.plusDays(1)).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result is a three-string array: the ISO date, a weekday starting with 周, and a third
        // string of at least two characters.
        String[] date = shadowOf(a).getResultIntent().getStringArrayExtra("date");
        assertEquals(today.plusDays(1).toString(), date[0]);
        assertTrue(date[1].startsWith("周"));
        assertTrue(date[2].length() >= 2);

        // the bus tab takes the date through AppState; a tap outside cancels
        CanlendarActivity2 bus = Robolectric.buildActivity(CanlendarActivity2.class,
                new Intent().putExtra("mycanlendar", "BusFragment").putExtra("choicedate", today.toString())).setup().get();
        // A bus picker's date is read from AppState rather than from a result intent.
        cell(bus.findViewById(R.id.calendar_view), today).performClick();
        assertEquals(today.toString(), AppState.accessToken);
        // Built with no extras; the tap outside the calendar ends it as cancelled.
        CanlendarActivity2 out = Robolectric.buildActivity(CanlendarActivity2.class).setup().get();
        out.findViewById(R.id.calendar_outside).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(out).getResultCode());
        assertTrue(out.isFinishing());
    }

    @Test
    public void olderHomeScreensSwitchTheirTabs() {
        ServerTestSupport.clearRequests();
        NewsHomeActivity news = Robolectric.buildActivity(NewsHomeActivity.class).setup().get();
        assertTrue(news.findViewById(R.id.tv_bus).isSelected());
        news.findViewById(R.id.tv_train).performClick();
        // Idling lets the tab change that the click posts run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(news.findViewById(R.id.tv_train).isSelected());
        assertEquals(View.VISIBLE, news.findViewById(R.id.line_train).getVisibility());
        assertEquals(View.GONE, news.findViewById(R.id.line_bus).getVisibility());

        NetCarHomeActivity netcar = Robolectric.buildActivity(NetCarHomeActivity.class).setup().get();
        netcar.findViewById(R.id.tab_home_self).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The self tab is page 1 of the view pager.
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) netcar.findViewById(R.id.vp_home)).getCurrentItem());
        assertTrue(netcar.findViewById(R.id.tab_home_self).isSelected());
    }

    /** The day's cell, the calendar paged to the day's month first (the days may lie in two months). */
    private static View shown(CalendarView calendar, LocalDate day) {
        // Pages back at most two months, then forward at most four, stopping once the cell is
        // found. For a day in next month: back two (not found), then forward three, from two
        // months ago to next month.
        for (int i = 0; i < 2 && cell(calendar, day) == null; i++) calendar.subMoth();
        for (int i = 0; i < 4 && cell(calendar, day) == null; i++) calendar.addMoth();
        // Null if the day is in none of the months tried.
        return cell(calendar, day);
    }

    /**
     * Matches the first cell, in depth-first order, whose InnerDate tag formats to the day's ISO
     * string; null when none matches.
     */
    private static View cell(View root, LocalDate day) {
        List<View> all = new ArrayList<>();
        collect(root, all);
        for (View v : all) {
            if (v.getTag() instanceof CalendarView.InnerDate
                    && ((CalendarView.InnerDate) v.getTag()).getFormatDate().equals(day.toString())) {
                return v;
            }
        }
        return null;
    }

    /**
     * Pre-order: each view is added before its children.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The around-trip search page gets the located city's latitude and longitude. */
    @Test
    public void homeSearchPageGetsTheLocatedCoordinates() {
        AMapLocation here = new AMapLocation("gps");
        here.setLatitude(32.041544);
        here.setLongitude(118.784047);
        here.setCity("南京市");
        AppState.currentLocation = here;
        HomePageSearchActivity a = Robolectric.buildActivity(HomePageSearchActivity.class).setup().get();
        String url = shadowOf((WebView) a.findViewById(R.id.core_webview)).getLastLoadedUrl();
        // Both ampersands are part of the match, so each value must be whole and neither
        // coordinate can be the first or last parameter.
        assertTrue(url, url.contains("&latitude=32.041544&longitude=118.784047&"));
    }

    @Test
    public void tappingAPointOnTheHomeMapKeepsTheShownStart() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The map is taken from the map fragment so that its markers can be read and tapped.
        AMap map = ((TextureSupportMapFragment) home.getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
        waitFor(() -> "新街口".equals(shown(home, R.id.tv_depart))); // the city's tabs are taken first: the city car tab shows the place at the location
        for (int tab : new int[] {R.id.radio_shuttlestation, R.id.radio_home}) { // shuttle, then ride hailing
            // Each tab is tapped in turn, and both get the same check.
            home.findViewById(tab).performClick(); // the map is cleared, the city's points come back
            waitFor(() -> point(map) != null); // the start shown may still be blank while the map settles
            // The start is read only after a point shows, as the text may still change while the
            // map settles.
            String start = shown(home, R.id.tv_departcity);
            MapTestSupport.tap(map, point(map)); // a recommended point: no station to take
            assertEquals(start, shown(home, R.id.tv_departcity));
        }
    }

    private static Marker point(AMap map) {
        for (Marker m : MapTestSupport.shownMarkers(map)) {
            // Only markers whose object is a recommended point count; other markers on the map are
            // skipped.
            if (m.getObject() instanceof ValidateCityOpened.PoiList) return m;
        }
        return null;
    }

    /**
     * Searches the whole window for a showing view with the id, as two views may share it. It
     * returns an empty string, not null, when none is showing.
     */
    private static String shown(Activity a, int id) {
        List<View> all = new ArrayList<>();
        collect(a.getWindow().getDecorView(), all);
        for (View v : all) {
            if (v.getId() == id && v.isShown()) return ((TextView) v).getText().toString();
        }
        return "";
    }
}
