/*
 * Robolectric tests for the metro tab of the main screen, the poi_metro_line list of a city's
 * lines and the poi_metro_detail station map. The data comes from the static PoiInfo lists
 * metroPois and extraSpots. stationMap opens the map with "line_name", "function" and an optional
 * "city", then idles and clears the started activities that setup produced. The "function" value
 * chooses line, auto_search or point mode. Tests that need a fix set "location.fix" before
 * opening, and clearFix removes it afterwards. The one test that empties extraSpots restores it in
 * a finally block, because the list is shared by every test in the JVM.
 */
package com.valreto.amazingJapan;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The metro tab, a city's line list and the station map. */
@RunWith(RobolectricTestRunner.class)
public class MetroScreensTest {

    /** 119 m from 有乐町站 and 230 m from 银座站; every other station is over 800 m away. */
    private static final String FIX = "35.6740,139.7634";

    @After
    public void clearFix() {
        // Stops a fix set by one test from reaching the next one in the same JVM.
        System.clearProperty("location.fix");
    }

    /** Opens the line list as the metro tab does for the city of that name. */
    private static Activity lineList(String city) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), poi_metro_line.class);
        // Only the matching city's name and description are copied; an unknown city leaves both
        // extras unset.
        for (PoiInfo entry : PoiInfo.metroPois) {
            if (entry.getName().equals(city)) {
                intent.putExtra("title", entry.getName());
                intent.putExtra("content", entry.getDescription());
            }
        }
        return Robolectric.buildActivity(poi_metro_line.class, intent).setup().get();
    }

    /** Opens the station map with the extras it reads, and lets the fix arrive. */
    private static Activity stationMap(String function, String lineName, String city) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), poi_metro_detail.class);
        // In line mode this holds a line name, in auto_search a station name, and in point mode a
        // latitude string.
        intent.putExtra("line_name", lineName);
        intent.putExtra("function", function);
        if (city != null) intent.putExtra("city", city);
        Activity activity = Robolectric.buildActivity(poi_metro_detail.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Setup may start activities of its own; clearing them means later checks see only what
        // the test triggers.
        shadowOf(activity).clearNextStartedActivities();
        return activity;
    }

    private static BaiduMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.map_view)).getMap();
    }

    private static PoiInfo info(Marker marker) {
        // Metro markers keep their PoiInfo under "poi_point", not under "store" as the other map
        // screen does.
        return (PoiInfo) marker.getExtraInfo().get("poi_point");
    }

    private static List<String> markerNames(Activity activity) {
        List<String> names = new ArrayList<>();
        for (Marker marker : map(activity).getMarkers()) names.add(info(marker).getName());
        return names;
    }

    private static List<String> gridNames(Activity activity) {
        GridView grid = activity.findViewById(R.id.gv_metro_station);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(AppStartTest.text(grid, i, R.id.metro_station_name));
        }
        return names;
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.txt_title)).getText().toString();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Click handlers can post work, so the looper is idled before anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(int button) {
        // Acts on the newest dialog, so it must follow the tap that showed it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void metroTabShowsCityCountsOrDescriptionAndOpensTheLineList() throws Exception {
        Activity main = AppStartTest.launch().get();
        // The metro grid sits under the rb_shopping radio button.
        GridView metro = AppStartTest.tab(main, R.id.rb_shopping, R.id.gv_metro);
        assertEquals(2, metro.getAdapter().getCount());
        assertEquals("东京地区共收录-2条线路,5个站点信息", AppStartTest.text(metro, 0, R.id.txt_artical));
        assertEquals("大阪", AppStartTest.text(metro, 1, R.id.txt_title));
        // A city without lines shows its description in place of counts.
        assertEquals("大阪地铁线路资料整理中。", AppStartTest.text(metro, 1, R.id.txt_artical));

        shadowOf(main).clearNextStartedActivities();
        // A null view is passed; the listener works from the position alone.
        metro.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(poi_metro_line.class.getName(), intent.getComponent().getClassName());
        assertEquals("东京", intent.getStringExtra("title"));
        assertEquals(PoiInfo.metroPois.get(0).getDescription(), intent.getStringExtra("content"));
    }

    @Test
    public void lineListShowsCountsAndOpensTheStationMapForALine() {
        Activity line = lineList("东京");
        assertEquals("东京地区共收录-2条线路,5个站点信息", title(line));
        String content = ((TextView) line.findViewById(R.id.txt_content)).getText().toString();
        // The content starts with the city's description followed by a line break.
        assertTrue(content.startsWith("东京地铁由JR与东京地铁等运营。\n"));
        GridView lines = line.findViewById(R.id.gv_meotro_line);
        assertEquals(2, lines.getAdapter().getCount());
        assertEquals("山手线", AppStartTest.text(lines, 0, R.id.txt_title));
        assertEquals("共有[3]站", AppStartTest.text(lines, 0, R.id.txt_artical));
        assertEquals("共有[2]站", AppStartTest.text(lines, 1, R.id.txt_artical));

        shadowOf(line).clearNextStartedActivities();
        // Position 1 is 银座线. The intent carries the city, and "line" as its function.
        lines.performItemClick(null, 1, 1);
        Intent intent = shadowOf(line).getNextStartedActivity();
        assertEquals(poi_metro_detail.class.getName(), intent.getComponent().getClassName());
        assertEquals("银座线", intent.getStringExtra("line_name"));
        assertEquals("line", intent.getStringExtra("function"));
        assertEquals("东京", intent.getStringExtra("city"));
    }

    @Test
    public void stationSearchWarnsOnEmptyOrUnknownNameAndOpensAKnownStation() {
        Activity line = lineList("东京");
        shadowOf(line).clearNextStartedActivities();
        TextView input = line.findViewById(R.id.atv_content);

        // An empty field gets one toast and an unknown name another; neither starts anything.
        click(line, R.id.btn_metro_station_search);
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        input.setText("浅草寺");
        click(line, R.id.btn_metro_station_search);
        assertEquals("请选择有效站点名称，并点击搜索", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(line).getNextStartedActivity());

        input.setText("银座站");
        click(line, R.id.btn_metro_station_search);
        Intent intent = shadowOf(line).getNextStartedActivity();
        assertEquals(poi_metro_detail.class.getName(), intent.getComponent().getClassName());
        assertEquals("银座站", intent.getStringExtra("line_name"));
        assertEquals("auto_search", intent.getStringExtra("function"));
        // Still two toasts in all, so a successful search starts the map without a toast.
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void lineModeShowsTheLineAndNearbySpotsAndThePickerSwitchesLine() {
        Activity map = stationMap("line", "山手线", "东京");
        assertEquals(asList("东京站", "有乐町站", "新桥站"), gridNames(map));
        // The line is drawn as the first overlay, one point for each of its three stations.
        assertEquals(3, ((Polyline) map(map).getOverlays().get(0)).getPoints().size());
        // The one spot of 东京 within 400 m of the line, then the station it is near.
        assertEquals(asList("和光本馆", "有乐町站"), markerNames(map));
        // The escaped surrogate pair is a single emoji character between the station name and the
        // metres.
        assertEquals("距离<有乐町站>\uD83D\uDEB6384米", info(map(map).getMarkers().get(0)).getDistance());

        GridView lines = map.findViewById(R.id.gv_meotro_line);
        assertEquals(2, lines.getAdapter().getCount());
        // Picking a line redraws the same page. Each nearby spot is followed by its station, so
        // 银座站 appears twice.
        lines.performItemClick(null, 1, 1);
        assertEquals("银座线", title(map));
        assertEquals(asList("银座站", "日本桥站"), gridNames(map));
        assertEquals(asList("和光本馆", "银座三越", "银座站", "银座站"), markerNames(map));
        assertEquals("距离<银座站>\uD83D\uDEB6111米", info(map(map).getMarkers().get(0)).getDistance());
        assertEquals("距离<银座站>\uD83D\uDEB6207米", info(map(map).getMarkers().get(1)).getDistance());
    }

    @Test
    public void searchModesShowTheNamedStationOrTheStationAtALatitude() {
        Activity byName = stationMap("auto_search", "银座站", null);
        // auto_search shows only the named station, both in the grid and as a marker.
        assertEquals(asList("银座站"), gridNames(byName));
        assertEquals(asList("银座站"), markerNames(byName));

        // In point mode the station is matched by latitude. The map shows that station's whole
        // line in the grid and a marker only on 日本桥站.
        Activity byLatitude = stationMap("point", "35.682004", null);
        assertEquals("银座线", title(byLatitude));
        assertEquals(asList("银座站", "日本桥站"), gridNames(byLatitude));
        assertEquals(asList("日本桥站"), markerNames(byLatitude));
        // A delta of 0 requires the camera to target exactly the station's latitude.
        assertEquals(35.682004, map(byLatitude).getLastMapStatusUpdate().getTarget().latitude, 0);
    }

    @Test
    public void gridTapFocusesAStationAndNearestSearchShowsTheNearestStationsLine() {
        System.setProperty("location.fix", FIX);
        Activity map = stationMap("line", "银座线", "东京");
        ((GridView) map.findViewById(R.id.gv_metro_station)).performItemClick(null, 1, 1);
        assertEquals(asList("日本桥站"), markerNames(map));
        assertEquals(35.682004, map(map).getLastMapStatusUpdate().getTarget().latitude, 0);

        // The nearest station to FIX is 有乐町站 at 119 m, so the map switches to its line, 山手线.
        click(map, R.id.metro_btn_search);
        assertEquals("山手线", title(map));
        assertEquals(asList("东京站", "有乐町站", "新桥站"), gridNames(map));
        assertEquals(asList("有乐町站"), markerNames(map));
        assertEquals("距离您119米", info(map(map).getMarkers().get(0)).getDistance());

        // Without a spot near 山手线 the draw sets no listeners; a focused station's marker still opens.
        List<PoiInfo> spots = new ArrayList<>(PoiInfo.extraSpots);
        // The list is copied first so that the finally block can put back the shared static
        // entries.
        PoiInfo.extraSpots.clear();
        try {
            Activity bare = stationMap("line", "山手线", "东京");
            ((GridView) bare.findViewById(R.id.gv_metro_station)).performItemClick(null, 1, 1);
            Marker focused = map(bare).getMarkers().get(0);
            map(bare).getOnMarkerClickListener().onMarkerClick(focused);
            assertEquals(focused.getPosition(), map(bare).getInfoWindow().getPosition());
        } finally {
            PoiInfo.extraSpots.addAll(spots);
        }
    }

    @Test
    public void nearbySearchNumbersStationsInThePickedRadiusOrSaysNoneIsNear() {
        System.setProperty("location.fix", FIX);
        Activity map = stationMap("line", "山手线", "东京");
        click(map, R.id.metro_btn_search_nearby);
        // The default radius is 300 m. Both stations within it are marked, nearest first, at 119 m
        // and 230 m.
        assertEquals("当前搜索300米内地铁站", title(map));
        assertEquals(asList("有乐町站", "银座站"), markerNames(map));
        assertEquals("230米", info(map(map).getMarkers().get(1)).getDistance());
        // The rank is drawn on the marker only; the shared stations keep their descriptions.
        assertEquals("", info(map(map).getMarkers().get(0)).getDescription());
        assertEquals("始", info(map(map).getMarkers().get(1)).getDescription());

        ((Spinner) map.findViewById(R.id.spin_around)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        click(map, R.id.metro_btn_search_nearby);
        assertEquals("未查到附近地铁站，请扩大搜索范围。\n暂不支持跨地区查询", ShadowToast.getTextOfLatestToast());
        assertEquals(asList("有乐町站", "银座站"), markerNames(map));
    }

    @Test
    public void beforeTheFirstFixNearestSearchAndNavigationAskToWait() {
        Activity map = stationMap("line", "银座线", "东京");
        BaiduMap baiduMap = map(map);
        // Only the toasts from the nearest search and the navigation tap are counted. Both ask to
        // wait, and the line does not change.
        ShadowToast.reset();
        click(map, R.id.metro_btn_search);
        baiduMap.getOnMarkerClickListener().onMarkerClick(baiduMap.getMarkers().get(1));
        baiduMap.getInfoWindow().getOnInfoWindowClickListener().onInfoWindowClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("正在定位，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("银座线", title(map));
    }

    @Test
    public void markerTapOpensDetailOrInfoWindowAndItsTapOffersNavigation() {
        System.setProperty("location.fix", FIX);
        Activity map = stationMap("line", "银座线", "东京");
        BaiduMap baiduMap = map(map);
        // Marker 0, 和光本馆, has a long description, so a tap opens its detail page with the city as
        // "url" and no info window.
        Marker longText = baiduMap.getMarkers().get(0);
        baiduMap.getOnMarkerClickListener().onMarkerClick(longText);
        Intent detail = shadowOf(map).getNextStartedActivity();
        assertEquals(fb_page_detail_from_metro.class.getName(), detail.getComponent().getClassName());
        assertEquals("和光本馆", detail.getStringExtra("title"));
        assertEquals(info(longText).getDescription(), detail.getStringExtra("des"));
        assertEquals("东京", detail.getStringExtra("url"));
        assertNull(baiduMap.getInfoWindow());

        Marker shortText = baiduMap.getMarkers().get(1);
        // Marker 1 has a short description, so a tap shows an info window at the marker and starts
        // nothing.
        baiduMap.getOnMarkerClickListener().onMarkerClick(shortText);
        assertNull(shadowOf(map).getNextStartedActivity());
        assertEquals(shortText.getPosition(), baiduMap.getInfoWindow().getPosition());

        baiduMap.getInfoWindow().getOnInfoWindowClickListener().onInfoWindowClick();
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？", shadowOf(install).getMessage());
        // Without the map app, the positive button opens the market link.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.baidu.BaiduMap",
                shadowOf(map).getNextStartedActivity().getData().toString());

        PackageInfo mapApp = new PackageInfo();
        mapApp.packageName = "com.baidu.BaiduMap";
        shadowOf(map.getPackageManager()).installPackage(mapApp);
        baiduMap.getInfoWindow().getOnInfoWindowClickListener().onInfoWindowClick();
        assertEquals("导航方式选择", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        // The positive button starts walking navigation, with the marker's coordinates as
        // destination, and toasts.
        press(DialogInterface.BUTTON_POSITIVE);
        Intent walk = shadowOf(map).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", walk.getPackage());
        assertEquals("walknavi", walk.getData().getLastPathSegment());
        assertEquals("35.671211,139.766048", walk.getData().getQueryParameter("destination"));
        assertEquals("步行路线搜索中...", ShadowToast.getTextOfLatestToast());

        // A map app that cannot take the route leaves the page as it was.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        baiduMap.getInfoWindow().getOnInfoWindowClickListener().onInfoWindowClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(shadowOf(map).getNextStartedActivity());
    }
}
