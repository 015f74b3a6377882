/*
 * Drives the guide and travelog pages from start to finish under Robolectric. Each test launches
 * the app, taps an eating-tab entry, follows the started activity, then reads the Baidu map's
 * markers, info window and text views. A system property set before each test gives the user's
 * location at 东京站's coordinates, so distances and route origins are predictable. The property is
 * cleared after each test, and one test clears it early to see a page with no location yet. The
 * last test opens the picture viewer from a guide's description and checks paging, saving and
 * closing.
 */
package com.valreto.amazingJapan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Guide page, travelog page and the picture pager, opened from the eating tab. */
@RunWith(RobolectricTestRunner.class)
public class GuideAndTravelogScreensTest {

    @Before
    public void fixAtTokyoStation() {
        // The same coordinates as 东京站 in PoiInfo.allStations, and the origin expected in the
        // walking route below.
        System.setProperty("location.fix", "35.681236,139.767125");
    }

    @After
    public void clearFix() {
        System.clearProperty("location.fix");
    }

    /** Taps an entry of an eating-tab grid and starts the page it opens, location fix delivered. */
    static Activity fromEatingTab(int gridId, int position) throws Exception {
        Activity main = AppStartTest.launch().get();
        // performItemClick with a null view is enough to run the grid's item listener for that
        // row.
        AppStartTest.tab(main, R.id.rb_eating, gridId).performItemClick(null, position, position);
        Activity page = TravelAndEatingScreensTest.follow(main);
        // Idling after the page starts lets queued location and map work finish before the
        // assertions.
        shadowOf(getMainLooper()).idle();
        return page;
    }

    static BaiduMap map(Activity page) {
        return ((MapView) page.findViewById(R.id.map_view)).getMap();
    }

    static List<String> markerNames(BaiduMap map) {
        List<String> names = new ArrayList<>();
        for (Marker marker : map.getMarkers()) {
            // Each marker carries its PoiInfo under the "poi_point" key of its extra info.
            names.add(((PoiInfo) marker.getExtraInfo().get("poi_point")).getName());
        }
        return names;
    }

    static String title(Activity page) {
        return TravelAndEatingScreensTest.text(page, R.id.txt_title);
    }

    @Test
    public void guidePageMarksThePlaceAndPinsTappedMapPois() throws Exception {
        // Position 0 of the guide grid is 银座漫步. The title puts a bracketed 1 before the name, and
        // the content starts with the description of 和光本馆, the first allPois entry at 银座.
        Activity guide = fromEatingTab(R.id.gv_travel_guide, 0);
        assertEquals("[1]银座漫步", title(guide));
        assertTrue(TravelAndEatingScreensTest.text(guide, R.id.txt_content).startsWith("银座四丁目路口的钟楼建筑"));
        BaiduMap map = map(guide);
        // Only the allPois entries whose place is 银座 are marked, in list order.
        assertEquals(List.of("和光本馆", "银座三越"), markerNames(map));

        Marker wako = map.getMarkers().get(0);
        // The listener returns true to consume the tap, and the title becomes the marker's icon
        // text in brackets followed by its name.
        assertTrue(map.getOnMarkerClickListener().onMarkerClick(wako));
        assertEquals("[银座和光]和光本馆", title(guide));
        assertEquals(wako.getPosition(), map.getInfoWindow().getPosition());

        // A tap on a base-map POI adds a new pinned marker after the two place markers, hence
        // index 2 below.
        map.getOnMapClickListener().onMapPoiClick(new MapPoi("有乐町", new LatLng(35.675069, 139.763328), "a1b2c3d4"));
        Marker pin = map.getMarkers().get(2);
        // The pin's distance runs from the set location to 有乐町, about 686 m of latitude and 343 m
        // of longitude apart, shown in whole metres.
        assertEquals("距离您768米", ((PoiInfo) pin.getExtraInfo().get("poi_point")).getDistance());
        map.getOnMarkerClickListener().onMarkerClick(pin);
        // A base-map POI has no icon text, so its brackets are empty.
        assertEquals("[]有乐町", title(guide));
        assertEquals(pin.getPosition(), map.getInfoWindow().getPosition());

        // A longer icon text keeps its first four characters.
        Activity nara = fromEatingTab(R.id.gv_travel_guide, 2);
        map(nara).getOnMarkerClickListener().onMarkerClick(map(nara).getMarkers().get(0));
        assertEquals("[东大寺大]东大寺", title(nara));
    }

    @Test
    public void infoWindowTapOffersInstallOrHandsTheWalkToTheMapApp() throws Exception {
        Activity guide = fromEatingTab(R.id.gv_travel_guide, 0);
        BaiduMap map = map(guide);
        map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(0));

        // No com.baidu.BaiduMap package is installed yet, so the tap offers to install it, and
        // confirming opens the store page.
        map.getInfoWindow().getOnInfoWindowClickListener().onInfoWindowClick();
        AlertDialog install = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？", shadowOf(install).getMessage());
        install.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent store = shadowOf(guide).getNextStartedActivity();
        assertEquals("market://details?id=com.baidu.BaiduMap", store.getDataString());

        PackageInfo mapApp = new PackageInfo();
        mapApp.packageName = "com.baidu.BaiduMap";
        // Once the package is registered, the tap offers a choice of navigation instead. The
        // positive button asks for walking from the set location to 和光本馆's coordinates.
        shadowOf(guide.getPackageManager()).installPackage(mapApp);
        map.getInfoWindow().getOnInfoWindowClickListener().onInfoWindowClick();
        AlertDialog walk = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("导航方式选择", shadowOf(walk).getTitle());
        walk.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("步行路线搜索中...", ShadowToast.getTextOfLatestToast());
        Intent route = shadowOf(guide).getNextStartedActivity();
        assertEquals("com.baidu.BaiduMap", route.getPackage());
        assertTrue(route.getDataString().startsWith(
                "baidumap://map/walknavi?origin=35.681236,139.767125&destination=35.671975,139.765196"));

        // A map app that cannot take the route leaves the page as it was.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // that nothing resolves. Clearing the earlier starts lets the null check below see only
        // this attempt.
        shadowOf(guide).clearNextStartedActivities();
        map.getInfoWindow().getOnInfoWindowClickListener().onInfoWindowClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(guide).getNextStartedActivity());
    }

    @Test
    public void beforeTheFirstFixNavigationAsksToWait() throws Exception {
        // Removing the property before launch means no location has arrived when the info window
        // is tapped.
        System.clearProperty("location.fix");
        for (int grid : new int[] {R.id.gv_travel_guide, R.id.gv_travel_travelog}) {
            BaiduMap map = map(fromEatingTab(grid, 0));
            map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(0));
            // Earlier toasts are dropped, so the assertion reads only the toast from this tap.
            ShadowToast.reset();
            map.getInfoWindow().getOnInfoWindowClickListener().onInfoWindowClick();
            assertEquals("正在定位，请稍后再试", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void travelogPageJoinsItsStopsInOrderAndSumsTheRoute() throws Exception {
        Activity log = fromEatingTab(R.id.gv_travel_travelog, 0);
        assertEquals("银座购物之旅", title(log));
        // The total adds straight-line legs in stop order: 银座 to 和光本馆 is about 35 m and 和光本馆 to
        // 银座三越 about 115 m, giving 150米.
        assertEquals("银座购物之旅\n线路行总程约(最短距离)150米", TravelAndEatingScreensTest.text(log, R.id.txt_route));
        BaiduMap map = map(log);
        // Stop names resolve in order, 银座 from primaryPois and the other two from allPois, and the
        // markers are numbered from 1.
        assertEquals(List.of("银座", "和光本馆", "银座三越"), markerNames(map));
        List<LatLng> stops = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Marker marker = map.getMarkers().get(i);
            assertEquals(String.valueOf(i + 1), ((PoiInfo) marker.getExtraInfo().get("poi_point")).getNumber());
            stops.add(marker.getPosition());
        }
        // The three markers come first in the overlay list, so the polyline joining the stops is
        // the fourth overlay.
        Polyline line = (Polyline) map.getOverlays().get(3);
        assertEquals(stops, line.getPoints());
        GridView grid = log.findViewById(R.id.gv_travel_log);
        // Every stop but the last ends with an arrow in the grid.
        assertEquals("银座-->", AppStartTest.text(grid, 0, R.id.poi_japan_name));
        assertEquals("银座三越", AppStartTest.text(grid, 2, R.id.poi_japan_name));

        map.getOnMarkerClickListener().onMarkerClick(map.getMarkers().get(1));
        assertEquals("[银座和光]和光本馆", title(log));
        assertEquals(stops.get(1), map.getInfoWindow().getPosition());
        grid.performItemClick(null, 0, 0);
        Activity poi = TravelAndEatingScreensTest.follow(log);
        assertTrue(poi instanceof poi_page_detail);
        assertEquals("银座", title(poi));
        // A stop of a guide's place has its stations and its place on the map too.
        grid.performItemClick(null, 1, 1);
        Activity wako = TravelAndEatingScreensTest.follow(log);
        assertEquals("和光本馆", title(wako));
        assertEquals("银座站", AppStartTest.text(wako.findViewById(R.id.gv_metro_station), 1, R.id.metro_station_name));
        wako.findViewById(R.id.txt_find_poi).performClick();
        Activity wakoMap = TravelAndEatingScreensTest.follow(wako);
        // The location line joins the POI's city and name with >, and this map keeps the POI under
        // "store" rather than "poi_point".
        assertEquals("东京>和光本馆", TravelAndEatingScreensTest.text(wakoMap, R.id.txt_location));
        assertEquals("和光本馆", ((PoiInfo) map(wakoMap).getMarkers().get(0).getExtraInfo().get("store")).getName());

        // From 1 km the total is in 公里.
        Activity food = fromEatingTab(R.id.gv_travel_travelog, 1);
        // 浅草寺 and 筑地场外市场 are about 5.5 km of latitude and 2.4 km of longitude apart, about 6 km in
        // all.
        assertEquals("东京美食之旅\n线路行总程约(最短距离)6公里", TravelAndEatingScreensTest.text(food, R.id.txt_route));
    }

    @Test
    @Config(shadows = PhotoAndVideoScreensTest.InsertImageShadow.class)
    public void pictureTapOpensThePagerThatSwipesAndSaves() throws Exception {
        // Position 2 of the guide grid is 奈良公园漫步, because 银座夜景 (tag 0) is left out. Its content
        // shows 东大寺's description, which has two picture tags.
        Activity guide = fromEatingTab(R.id.gv_travel_guide, 2);
        TextView content = guide.findViewById(R.id.txt_content);
        Spanned text = (Spanned) content.getText();
        HtmlImageTagHandler.ImageClickSpan[] pictures =
                text.getSpans(0, text.length(), HtmlImageTagHandler.ImageClickSpan.class);
        assertEquals(2, pictures.length);
        pictures[1].onClick(content);
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The viewer is built from the captured intent, so it gets the extras that the picture
        // click set.
        Activity viewer = Robolectric.buildActivity(VP.class, open).setup().get();
        assertEquals("2/2", TravelAndEatingScreensTest.text(viewer, R.id.vf1p_num));

        MyViewPager pager = viewer.findViewById(R.id.view_pager);
        // A left-to-right swipe, from x 50 to 250, is expected to move back one page.
        TravelAndEatingScreensTest.swipe(pager, 50, 250);
        assertEquals("1/2", TravelAndEatingScreensTest.text(viewer, R.id.vf1p_num));

        // A long press on a picture opens the save popup.
        PhotoAndVideoScreensTest.touch(pager.getChildAt(0), MotionEvent.ACTION_DOWN);
        // Holding the press for one second on the looper's clock makes it a long press.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.pup_save_img).performClick();
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        File[] saved = new File(Environment.getExternalStorageDirectory(), "amazingjapan").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".jpg"));
        // JPEG files begin with the bytes FF D8, so this checks that real JPEG data was written,
        // not just a file with a .jpg name.
        byte[] head = new byte[2];
        try (FileInputStream in = new FileInputStream(saved[0])) {
            assertEquals(2, in.read(head));
        }
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head);
        // Where the folder cannot be written, the save says it failed.
        File folder = saved[0].getParentFile();
        // Replacing the folder with a plain file of the same name leaves nowhere to write the
        // picture.
        assertTrue(saved[0].delete() && folder.delete() && folder.createNewFile());
        // Releasing the earlier press first keeps the next press from being read as part of it.
        PhotoAndVideoScreensTest.touch(pager.getChildAt(0), MotionEvent.ACTION_UP);
        PhotoAndVideoScreensTest.touch(pager.getChildAt(0), MotionEvent.ACTION_DOWN);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pup_save_img).performClick();
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());

        // Over three pictures the pager drops the first page and adds it back; it still closes on a tap.
        int[] ids = {R.drawable.pic_tokyo, R.drawable.pic_kyoto, R.drawable.pic_osaka};
        // The intent carries the three resource ids as a comma list in imgs and the first id in
        // imgid.
        Activity three = Robolectric.buildActivity(VP.class, new Intent(RuntimeEnvironment.getApplication(), VP.class)
                .putExtra("imgs", ids[0] + "," + ids[1] + "," + ids[2]).putExtra("imgid", "" + ids[0])).setup().get();
        MyViewPager threePager = three.findViewById(R.id.view_pager);
        // Two forward swipes reach the third picture and two back swipes return to the first; the
        // looper is idled after each so the paging settles.
        for (int[] move : new int[][] {{250, 50}, {250, 50}, {50, 250}, {50, 250}}) {
            TravelAndEatingScreensTest.swipe(threePager, move[0], move[1]);
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals("1/3", TravelAndEatingScreensTest.text(three, R.id.vf1p_num));
        // The first picture is found by its drawable's resource id, because after paging the child
        // order need not match the page order.
        for (int i = 0; i < threePager.getChildCount(); i++) {
            View page = threePager.getChildAt(i);
            if (shadowOf(((ImageView) page).getDrawable()).getCreatedFromResId() == ids[0]) {
                PhotoAndVideoScreensTest.touch(page, MotionEvent.ACTION_DOWN);
                PhotoAndVideoScreensTest.touch(page, MotionEvent.ACTION_UP);
            }
        }
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(three.isFinishing());
    }
}
