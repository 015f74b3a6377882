/*
 * Robolectric tests for map_poi_japan in its city, poi and around modes, for navigation hand-off
 * to the Baidu map app, and for places saved in the "mypoi" table. open sets the "location.fix"
 * system property before building the activity, then idles the main looper so the fix and any
 * posted work are delivered; an empty string means no fix has arrived yet. clearFix removes the
 * property after each test. The helpers read markers from the MapView, pick popup-menu items
 * through the ShadowPopupMenu, fill the save popup, and query the database directly. Location and
 * storage permissions are granted before every test.
 */
package com.valreto.amazingJapan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Mapping tab, the map screen (city, poi and around modes, navigation) and saved places. */
@RunWith(RobolectricTestRunner.class)
public class MapScreensTest {

    /**
     * A comma-separated latitude and longitude. The saved rows and the navigation origin repeat
     * these exact digits.
     */
    private static final String TOKYO_STATION = "35.681236,139.767125";

    @Before
    public void grantPermissions() {
        // Each screen runs with location and storage access already granted to the application.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void clearFix() {
        // A system property lives as long as the JVM, so clearing it stops one test's fix from
        // carrying into the next.
        System.clearProperty("location.fix");
    }

    /** The intent the mapping tab sends for a city. */
    private static Intent cityIntent(String city) {
        // The "qurey_function" key is spelled as the activity reads it. "city" selects city mode,
        // and both "des" and "city_name" carry the city name.
        return new Intent(RuntimeEnvironment.getApplication(), map_poi_japan.class)
                .putExtra("qurey_function", "city").putExtra("des", city).putExtra("city_name", city);
    }

    private static map_poi_japan open(Intent intent, String fix) {
        // The property must be in place before build, because setup runs the whole activity start;
        // the idle that follows lets the posted work finish.
        System.setProperty("location.fix", fix);
        map_poi_japan map = Robolectric.buildActivity(map_poi_japan.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return map;
    }

    private static BaiduMap map(Activity activity) {
        return ((MapView) activity.findViewById(R.id.map_view)).getMap();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static PoiInfo store(Marker marker) {
        // Markers on this screen carry their PoiInfo in the extra bundle under the key "store".
        return (PoiInfo) marker.getExtraInfo().get("store");
    }

    private static List<String> markerNames(Activity activity) {
        List<String> names = new ArrayList<>();
        // Names come in the order that getMarkers returns, and the assertions compare that order
        // exactly.
        for (Marker marker : map(activity).getMarkers()) names.add(store(marker).getName());
        return names;
    }

    private static void menu(Activity activity, int itemId) {
        // The menu button shows a popup. The latest popup is that one, and its listener is invoked
        // directly with the item, as a tap on it would.
        activity.findViewById(R.id.btn_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(itemId));
    }

    private static void save(Activity activity, String name) {
        menu(activity, R.id.save);
        // The save item opens a PopupWindow whose content view holds the name field and the save
        // button.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) popup.findViewById(R.id.txt_poi_name)).setText(name);
        popup.findViewById(R.id.btn_poi_save).performClick();
    }

    /** Taps a dialog button; the dialog hands the click to its listener through the main looper. */
    private static void tap(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> savedRows() {
        Cursor cursor = new PoiDatabaseHelper(RuntimeEnvironment.getApplication(), "mypoi.db", null, 1)
                .getReadableDatabase().rawQuery("SELECT name, lat, lon FROM mypoi ORDER BY id", null);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) rows.add(cursor.getString(0) + "@" + cursor.getDouble(1) + "," + cursor.getDouble(2));
        cursor.close();
        return rows;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mappingTabCountsSpotsAndGuidesAndOpensTheCityOnTheMap() throws Exception {
        Activity main = AppStartTest.launch().get();
        // The launch first starts the welcome page; taking it here leaves the map screen as the
        // next started activity.
        shadowOf(main).getNextStartedActivity(); // the welcome page
        GridView cities = AppStartTest.tab(main, R.id.rb_mapping, R.id.gv_mapping);
        assertEquals("大阪", AppStartTest.text(cities, 1, R.id.map_text));
        // The second city cell carries both the name and the spot count.
        assertEquals("共收录1个景点", AppStartTest.text(cities, 1, R.id.des_txt));
        // 东京's text takes two lines; its cell shows them all and the next row starts below it.
        TextView tokyo = cities.getChildAt(0).findViewById(R.id.des_txt);
        assertTrue(tokyo.getLayout().getHeight() <= tokyo.getHeight());
        assertTrue(cities.getChildAt(0).getBottom() <= cities.getChildAt(2).getTop());

        // Position 0 is 东京. The intent the tab really sends is reused below, so its extras are
        // what open() receives.
        cities.performItemClick(cities.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(map_poi_japan.class.getName(), intent.getComponent().getClassName());
        assertEquals("city", intent.getStringExtra("qurey_function"));
        map_poi_japan map = open(intent, TOKYO_STATION);
        // The count in the header matches the two markers that city mode shows for 东京.
        assertEquals("[东京]>共有2个兴趣点", text(map, R.id.txt_location));
    }

    @Test
    public void cityModeShowsTheCityPoisAsMarkersAndATileOpensItsDetailPage() {
        map_poi_japan map = open(cityIntent("东京"), TOKYO_STATION);
        assertEquals(Arrays.asList("皇居外苑", "东京塔"), markerNames(map));
        GridView grid = map.findViewById(R.id.gv_poi_japan);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("东京塔", text(grid.getChildAt(1), R.id.poi_japan_name));

        // Tile 1 is 东京塔. The detail page gets its name, its description and its large image
        // resource.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent detail = shadowOf(map).getNextStartedActivity();
        assertEquals(fb_page_detail_from_metro.class.getName(), detail.getComponent().getClassName());
        assertEquals("东京塔", detail.getStringExtra("title"));
        assertEquals("333米高的红白铁塔。", detail.getStringExtra("des"));
        assertEquals(R.mipmap.tokyo_large, detail.getIntExtra("img", 0));
    }

    @Test
    public void cityWithoutPoisSaysSo() {
        map_poi_japan map = open(cityIntent("札幌"), TOKYO_STATION);
        assertEquals("[札幌]>共有0个兴趣点", text(map, R.id.txt_location));
        // An unknown city still gets a header with 0, plus a toast, and no markers are drawn.
        assertEquals("😐 无该地区兴趣点，请换一个城市。。。", ShadowToast.getTextOfLatestToast());
        assertTrue(map(map).getMarkers().isEmpty());
    }

    @Test
    public void beforeTheFirstFixNavigationAndAroundAskToWaitAndSavedPlacesShow() {
        // An empty fix means no location has arrived.
        map_poi_japan map = open(cityIntent("东京"), "");
        BaiduMap baiduMap = map(map);
        // Resetting the counter means only the toasts from the info-window tap and the around
        // button are counted. One each shows that both refuse to act without a fix.
        ShadowToast.reset();
        baiduMap.getOnMarkerClickListener().onMarkerClick(baiduMap.getMarkers().get(0));
        baiduMap.getInfoWindow().getOnInfoWindowClickListener().onInfoWindowClick();
        assertEquals(1, ShadowToast.shownToastCount());
        map.findViewById(R.id.btn_around).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("正在定位，请稍后再试", ShadowToast.getTextOfLatestToast());
        // Around leaves the city markers in place when it cannot run.
        assertEquals(Arrays.asList("皇居外苑", "东京塔"), markerNames(map));

        // A row written straight into the table shows that the saved-places list reads the
        // database and does not need a fix.
        new PoiDatabaseHelper(map, "mypoi.db", null, 1).getWritableDatabase()
                .execSQL("INSERT INTO mypoi(name,lat,lon) values(?,?,?)", new Object[] {"甲", 35.68, 139.76});
        menu(map, R.id.list);
        assertEquals(Arrays.asList("甲"), markerNames(map));
    }

    @Test
    public void poiPageFindShowsThePoiAndTheStationsWithin700Metres() {
        // poiList entry 1 is 银座. The extras mirror what the detail page is given when it is
        // opened.
        PoiInfo ginza = PoiInfo.poiList.get(1);
        Intent page = new Intent(RuntimeEnvironment.getApplication(), poi_page_detail.class)
                .putExtra("img", ginza.getIcon()).putExtra("title", ginza.getName())
                .putExtra("des", ginza.getDescription()).putExtra("url", ginza.getUrl());
        Activity detail = Robolectric.buildActivity(poi_page_detail.class, page).setup().get();
        detail.findViewById(R.id.txt_find_poi).performClick();
        // The find button starts the map screen, and its own intent is passed to open().
        map_poi_japan map = open(shadowOf(detail).getNextStartedActivity(), TOKYO_STATION);

        assertEquals("东京>银座", text(map, R.id.txt_location));
        assertEquals(Arrays.asList("银座", "有乐町站", "银座站"), markerNames(map));
        List<Marker> markers = map(map).getMarkers();
        // The station distances are straight lines from the POI: 404 m and 99 m, both inside the
        // 700 m that the test name names.
        assertEquals("距<银座>\n404米(直线距离)", store(markers.get(1)).getDistance());
        assertEquals("距<银座>\n99米(直线距离)", store(markers.get(2)).getDistance());
        // In poi mode the strip of POI tiles is hidden.
        assertEquals(View.GONE, map.findViewById(R.id.horizontalscrollview).getVisibility());
    }

    @Test
    public void aroundKeepsThePoisWithinThePickedRadiusOfTheFix() {
        map_poi_japan map = open(cityIntent("东京"), "35.682004,139.773516"); // 日本桥站
        map.findViewById(R.id.btn_around).performClick();
        // The default radius is 3 km. From this fix only 皇居外苑 is inside it, while 5 km also takes
        // in 东京塔.
        assertEquals("当前搜索3公里内POI", text(map, R.id.txt_location));
        assertEquals(Arrays.asList("皇居外苑"), markerNames(map));

        Spinner radius = map.findViewById(R.id.spin_around);
        // Idling delivers the spinner's selection callback before the button reads the radius.
        radius.setSelection(2); // 5 km
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.btn_around).performClick();
        assertEquals("当前搜索5公里内POI", text(map, R.id.txt_location));
        assertEquals(Arrays.asList("皇居外苑", "东京塔"), markerNames(map));

        radius.setSelection(0); // 1 km
        shadowOf(Looper.getMainLooper()).idle();
        map.findViewById(R.id.btn_around).performClick();
        // At 1 km nothing is found, so a toast appears and the markers from the 5 km search stay.
        assertEquals("搜寻范围内无兴趣点，请扩大范围\n 不支持跨地区查询", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("皇居外苑", "东京塔"), markerNames(map));
    }

    @Test
    public void markerPopupLeadsToNavigationOrToTheInstallPrompt() {
        map_poi_japan map = open(cityIntent("东京"), TOKYO_STATION);
        BaiduMap baiduMap = map(map);
        Marker marker = baiduMap.getMarkers().get(0);
        baiduMap.getOnMarkerClickListener().onMarkerClick(marker);
        // popupLayout is read as a field of the activity. The number shown is the marker's place
        // in the list, starting at 1.
        assertEquals("皇居外苑", text(map.popupLayout, R.id.pop_location_name));
        assertEquals("1", text(map.popupLayout, R.id.pop_location_num));
        assertEquals(marker.getPosition(), baiduMap.getInfoWindow().getPosition());

        // With no Baidu map package installed, tapping the info window offers an install; the
        // positive button opens the market link.
        baiduMap.getInfoWindow().getOnInfoWindowClickListener().onInfoWindowClick();
        AlertDialog install = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？", shadowOf(install).getMessage());
        tap(install, AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.baidu.BaiduMap", shadowOf(map).getNextStartedActivity().getDataString());

        PackageInfo baiduMaps = new PackageInfo();
        baiduMaps.packageName = "com.baidu.BaiduMap";
        shadowOf(map.getPackageManager()).installPackage(baiduMaps);
        // The route takes the fix as its origin and the POI's coordinates as its destination, with
        // both names URL-encoded. Walking uses walknavi and driving uses navi.
        String route = "?origin=35.681236,139.767125&destination=35.6802,139.757&origin_name=" + Uri.encode("当前位置")
                + "&destination_name=" + Uri.encode("皇居外苑");
        String[][] choices = {{"步行", "baidumap://map/walknavi" + route}, {"驾驶", "baidumap://map/navi" + route}};
        // The positive button means walking and the negative button means driving, matching
        // choices by index.
        int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE};
        for (int i = 0; i < 2; i++) {
            baiduMap.getInfoWindow().getOnInfoWindowClickListener().onInfoWindowClick();
            AlertDialog navigation = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("导航方式选择", shadowOf(navigation).getTitle());
            assertEquals(choices[i][0], navigation.getButton(buttons[i]).getText());
            tap(navigation, buttons[i]);
            Intent handoff = shadowOf(map).getNextStartedActivity();
            assertEquals("com.baidu.BaiduMap", handoff.getPackage());
            assertEquals(choices[i][1], handoff.getDataString());
        }
        baiduMap.getInfoWindow().getOnInfoWindowClickListener().onInfoWindowClick();
        // The neutral button cancels with a toast and starts nothing.
        tap((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_NEUTRAL);
        assertEquals("您取消了导航~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(map).getNextStartedActivity());

        // A map app that cannot take the route leaves the page as it was.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (int button : buttons) {
            baiduMap.getInfoWindow().getOnInfoWindowClickListener().onInfoWindowClick();
            tap((AlertDialog) ShadowAlertDialog.getLatestAlertDialog(), button);
            assertNull(shadowOf(map).getNextStartedActivity());
        }
    }

    @Test
    public void saveStoresTheFixUnderANewNameOnly() {
        map_poi_japan map = open(cityIntent("东京"), TOKYO_STATION);
        // An empty name is refused with a toast and no row is written.
        save(map, "");
        assertEquals("请输入名称...", ShadowToast.getTextOfLatestToast());
        assertTrue(savedRows().isEmpty());

        // A name with an apostrophe and non-ASCII text is stored exactly as typed, alongside the
        // fix coordinates.
        save(map, "Mike's 酒店");
        assertEquals("当前位置添加成功！.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Mike's 酒店@35.681236,139.767125"), savedRows());
        // A successful save switches the screen to the saved list, and the header counts the rows.
        assertEquals("您已收录1个兴趣点（POI）", text(map, R.id.txt_location));
        assertEquals(Arrays.asList("Mike's 酒店"), markerNames(map));

        save(map, "Mike's 酒店");
        // A repeated name is refused, and the table keeps its single row.
        assertEquals("兴趣点名称不能重复...", ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedRows().size());
    }

    @Test
    public void listAndEditWithNothingSavedSaySo() {
        map_poi_japan map = open(cityIntent("东京"), TOKYO_STATION);
        // With no rows, both list and edit only toast; the city markers stay, and no editor is
        // started.
        menu(map, R.id.list);
        assertEquals("您未曾记录任何位置,请先保存位置信息", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("皇居外苑", "东京塔"), markerNames(map));
        menu(map, R.id.edit);
        assertEquals("无可编辑兴趣点，您还未记录任何位置", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    @Test
    public void savedPlacesAreListedAndEditDeletesARow() {
        map_poi_japan map = open(cityIntent("东京"), TOKYO_STATION);
        // The two saves get ids 1 and 2 in insertion order, which the editor row shows below.
        save(map, "甲");
        save(map, "O'Neil");
        menu(map, R.id.list);
        assertEquals("您已收录2个兴趣点（POI）", text(map, R.id.txt_location));
        assertEquals(Arrays.asList("甲", "O'Neil"), markerNames(map));

        menu(map, R.id.edit);
        Intent edit = shadowOf(map).getNextStartedActivity();
        assertEquals(Edit_poi.class.getName(), edit.getComponent().getClassName());
        Activity editor = Robolectric.buildActivity(Edit_poi.class, edit).setup().get();
        GridView rows = editor.findViewById(R.id.gv_editpoi);
        // Calling getView on the adapter builds the row directly, without a layout pass.
        View row = rows.getAdapter().getView(1, null, rows);
        assertEquals("O'Neil", text(row, R.id.editpoi_name));
        assertEquals("2", text(row, R.id.editpoi_id));
        assertEquals("35.681236", text(row, R.id.editpoi_lat));
        assertEquals("139.767125", text(row, R.id.editpoi_lon));

        // Delete removes the row from the adapter and the table, and the toast names the row's id.
        row.findViewById(R.id.btn_delpoi).performClick();
        assertEquals("第2条 POI 已删除", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals(Arrays.asList("甲@35.681236,139.767125"), savedRows());
    }
}
