/*
 * Walks the main activity's welcome screen, pager and tabs, then the city, POI, food, detail and
 * purchase screens, checking the text, pictures, grids and started intents of each. Screens are
 * reached either by replaying the intent the previous activity queued (follow) or by building the
 * intent a caller would send (poiPage and the detail test). The static helpers text, pictures and
 * swipe are shared by the tests to read views, collect image span sources and drive the pager with
 * touch events.
 */
package com.valreto.amazingJapan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.valreto.amazingJapan.util.Inappbuy;
import com.valreto.amazingJapan.util.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, travel tab, city and POI pages, eating tab, food and detail pages, ads. */
@RunWith(RobolectricTestRunner.class)
public class TravelAndEatingScreensTest {

    /** Starts the activity that the given one started last, from the Intent it sent. */
    static Activity follow(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity removes the intent from the queue, so each call to follow takes
        // the next pending start. The calling activity must have started one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> page = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The sources of the pictures in an HTML text. */
    static String pictures(CharSequence html) {
        // Each source is followed by a comma, so one picture with source 42 gives "42,", and text
        // with no pictures gives an empty string.
        StringBuilder sources = new StringBuilder();
        for (ImageSpan span : ((Spanned) html).getSpans(0, html.length(), ImageSpan.class)) {
            sources.append(span.getSource()).append(',');
        }
        return sources.toString();
    }

    /** A finger drag from fromX to toX across the middle of the view, released while moving. */
    static void swipe(View view, int fromX, int toX) {
        // The ten MOVE events are 10 ms apart, each a further tenth of the way. From 250 to 50, x
        // goes 230, 210, … 50, and UP comes at t + 110 while the finger is still moving.
        long t = SystemClock.uptimeMillis();
        int y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 10f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** The POI page as the city page opens it for the city's POI of that name. */
    static Activity poiPage(String name) {
        // Only the first POI whose name matches is used. A name that is not in poiList fails the
        // test, with that name in the error.
        for (PoiInfo poi : PoiInfo.poiList) {
            if (poi.getName().equals(name)) {
                Intent intent = new Intent(RuntimeEnvironment.getApplication(), poi_page_detail.class)
                        .putExtra("img", poi.getIcon()).putExtra("title", poi.getName())
                        .putExtra("des", poi.getDescription()).putExtra("url", poi.getUrl());
                return Robolectric.buildActivity(poi_page_detail.class, intent).setup().get();
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void welcomeOpensOnFirstStartOnlyAndTabsFollowThePager() throws Exception {
        Activity main = AppStartTest.launch().get();
        // The first launch queues the welcome screen. After its enter button, a second launch
        // queues no activity at all.
        Activity welcome = follow(main);
        assertTrue(welcome instanceof welcomepage);
        welcome.findViewById(R.id.btn_enter).performClick();
        assertTrue(welcome.isFinishing());
        assertNull(shadowOf(AppStartTest.launch().get()).getNextStartedActivity());

        ViewPager pager = main.findViewById(R.id.vpager);
        RadioGroup tabs = main.findViewById(R.id.rg_tab_bar);
        // A 200-pixel drag to the left turns the pager to page 1, and the radio group then checks
        // the eating tab. Clicking a tab moves the pager the other way.
        swipe(pager, 250, 50);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.id.rb_eating, tabs.getCheckedRadioButtonId());
        main.findViewById(R.id.rb_mapping).performClick();
        assertEquals(3, pager.getCurrentItem());
        main.findViewById(R.id.rb_shopping).performClick();
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void cityPageSortsItsPoisByTypeAndOpensThePoiPage() throws Exception {
        Activity main = AppStartTest.launch().get();
        GridView cities = AppStartTest.tab(main, R.id.rb_traveling, R.id.gv_focus_city);
        // Clicking position 0 opens the first city. The idle lets the city page run its posted
        // work before the grids are read.
        cities.performItemClick(null, 0, 0);
        Activity city = follow(main);
        shadowOf(getMainLooper()).idle();

        assertEquals("东京", text(city, R.id.txt_title));
        CharSequence des = ((ExpandableTextView) city.findViewById(R.id.expand_text_view)).getText();
        assertTrue(des.toString().startsWith("日本的首都，新旧交融的大都市。"));
        // The description's only image span has the Tokyo picture's resource id as its source.
        assertEquals(R.drawable.pic_tokyo + ",", pictures(des));
        int[] grids = {R.id.gv_interest, R.id.gv_shop, R.id.gv_food};
        String[] names = {"浅草寺", "银座", "筑地场外市场"};
        for (int i = 0; i < grids.length; i++) {
            GridView grid = city.findViewById(grids[i]);
            assertEquals(1, grid.getAdapter().getCount());
            assertEquals(names[i], AppStartTest.text(grid, 0, R.id.txt_title));
        }
        // The entertainment row stays hidden for this city.
        assertEquals(View.INVISIBLE, city.findViewById(R.id.lv_hid_entertainment).getVisibility());

        ((GridView) city.findViewById(R.id.gv_shop)).performItemClick(null, 0, 0);
        Activity poi = follow(city);
        assertTrue(poi instanceof poi_page_detail);
        assertEquals("银座", text(poi, R.id.txt_title));
        assertEquals("东京最繁华的购物街区。", text(poi, R.id.txt_content));
    }

    @Test
    public void poiPageListsNearStationsAndGuidesAndOpensMapAndWebPages() throws Exception {
        Activity poi = poiPage("银座");
        // 银座站 99 m and 有乐町站 404 m are within 0.7 km; 新桥站 843 m and 东京站 1077 m are not.
        GridView stations = poi.findViewById(R.id.gv_metro_station);
        assertEquals(2, stations.getAdapter().getCount());
        assertEquals("有乐町站", AppStartTest.text(stations, 0, R.id.metro_station_name));
        assertEquals("404米", AppStartTest.text(stations, 0, R.id.metro_station_distance));
        assertEquals("银座站", AppStartTest.text(stations, 1, R.id.metro_station_name));
        assertEquals("99米", AppStartTest.text(stations, 1, R.id.metro_station_distance));

        // 银座夜景 is at this place too, but its number is "0".
        GridView guides = poi.findViewById(R.id.gv_travel_guide);
        assertEquals(1, guides.getAdapter().getCount());
        guides.performItemClick(null, 0, 0);
        Intent guide = shadowOf(poi).getNextStartedActivity();
        assertEquals(poi_guide_detail.class.getName(), guide.getComponent().getClassName());
        assertEquals("银座漫步", guide.getStringExtra("title"));
        assertEquals("银座", guide.getStringExtra("poi_place"));

        poi.findViewById(R.id.txt_find_poi).performClick();
        Intent map = shadowOf(poi).getNextStartedActivity();
        assertEquals(map_poi_japan.class.getName(), map.getComponent().getClassName());
        assertEquals("poi", map.getStringExtra("qurey_function"));
        assertEquals("银座", map.getStringExtra("poi_name"));

        int[] buttons = {R.id.btn_currency_check, R.id.btn_weather_check, R.id.btn_hotel_check, R.id.btn_baidu_check};
        String[] urls = {"https://www.huilv.cc/JPY_CNY/", "http://www.weather.com.cn/weather/103010100.shtml",
                "http://www.app-site.example/agoda_auto_japan1.htm", "http://www.baidu.com"};
        for (int i = 0; i < buttons.length; i++) {
            // Each check button opens web_view, and its WebView, the first child of the content
            // frame, must have loaded the url at the same index.
            poi.findViewById(buttons[i]).performClick();
            Activity web = follow(poi);
            assertTrue(web instanceof web_view);
            WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(urls[i], shadowOf(view).getLastLoadedUrl());
        }
        // The last check button does not open web_view. It starts an ACTION_VIEW intent for the
        // url instead.
        poi.findViewById(R.id.btn_google_check).performClick();
        Intent google = shadowOf(poi).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, google.getAction());
        assertEquals("http://www.app-site.example/agoda_auto_japan1.htm", google.getDataString());
    }

    @Test
    public void eatingTabFiltersAndCutsItsGridsAndOpensTheirPages() throws Exception {
        Activity main = AppStartTest.launch().get();
        GridView guides = AppStartTest.tab(main, R.id.rb_eating, R.id.gv_travel_guide);
        // 银座夜景 has tag "0"; a place counts every guide there whatever its tag.
        assertEquals(3, guides.getAdapter().getCount());
        // Guides are grouped by place, and the title carries the guide count, so the place with
        // two guides shows 2.
        assertEquals("银座(2个坐标)", AppStartTest.text(guides, 0, R.id.txt_title));
        assertEquals(PoiInfo.guideList.get(0).getDescription(), AppStartTest.text(guides, 0, R.id.txt_artical));
        assertEquals("奈良公园(1个坐标)", AppStartTest.text(guides, 2, R.id.txt_title));
        // A long description is cut and ends in "...", while the second food's short description
        // is shown whole.
        assertEquals("从近铁奈良站出发，穿过奈良公园喂鹿，参拜东大寺与春日大社，傍...", AppStartTest.text(guides, 2, R.id.txt_artical));

        GridView foods = main.findViewById(R.id.gv_japan_food);
        assertEquals("江户前寿司讲究醋饭与当季鱼获的...", AppStartTest.text(foods, 0, R.id.txt_artical));
        assertEquals("豚骨、酱油、味噌三大口味。", AppStartTest.text(foods, 1, R.id.txt_artical));
        GridView logs = main.findViewById(R.id.gv_travel_travelog);
        assertEquals(2, logs.getAdapter().getCount());
        assertEquals("东京美食之旅", AppStartTest.text(logs, 1, R.id.txt_title));

        // Position 1 is the second guide place, which opens that place's guide with its title and
        // place as extras.
        guides.performItemClick(null, 1, 1);
        Intent guide = shadowOf(main).getNextStartedActivity();
        assertEquals(poi_guide_detail.class.getName(), guide.getComponent().getClassName());
        assertEquals("皇居散步", guide.getStringExtra("title"));
        assertEquals("皇居外苑", guide.getStringExtra("poi_place"));
        logs.performItemClick(null, 1, 1);
        Intent log = shadowOf(main).getNextStartedActivity();
        assertEquals(poi_travelog_detail.class.getName(), log.getComponent().getClassName());
        assertEquals("东京美食之旅", log.getStringExtra("title"));

        main.findViewById(R.id.btn_hotel_check).performClick();
        assertEquals("http://www.travelsite.example/agoda_auto_japan1.htm",
                shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void foodPageShowsTheTappedFood() throws Exception {
        Activity main = AppStartTest.launch().get();
        AppStartTest.tab(main, R.id.rb_eating, R.id.gv_japan_food).performItemClick(null, 0, 0);
        Activity food = follow(main);
        assertTrue(food instanceof poi_food_detail);
        assertEquals("寿司", text(food, R.id.txt_title));
        assertEquals(R.drawable.pic_food, shadowOf(food.findViewById(R.id.img_icon).getBackground()).getCreatedFromResId());
        CharSequence content = ((TextView) food.findViewById(R.id.txt_content)).getText();
        assertTrue(content.toString().startsWith("江户前寿司讲究醋饭与当季鱼获的搭配。"));
        assertEquals(R.drawable.pic_food + ",", pictures(content));
        food.findViewById(R.id.btn_back).performClick();
        assertTrue(food.isFinishing());
    }

    @Test
    public void detailPageShowsTheSpotAndItsFlaggedGuides() throws Exception {
        // As the map's city grid opens it for a spot.
        PoiInfo spot = PoiInfo.cityList.get(0);
        // The spot's number is sent in the url extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), fb_page_detail_from_metro.class)
                .putExtra("img", spot.getImageRes()).putExtra("title", spot.getName())
                .putExtra("des", spot.getDescription()).putExtra("url", spot.getNumber());
        Activity detail = Robolectric.buildActivity(fb_page_detail_from_metro.class, intent).setup().get();
        assertEquals("皇居外苑", text(detail, R.id.txt_title));
        assertEquals("皇居前的广场与松林。", text(detail, R.id.txt_content));
        assertEquals(R.mipmap.tokyo_large, shadowOf(detail.findViewById(R.id.img_icon).getBackground()).getCreatedFromResId());

        GridView guides = detail.findViewById(R.id.gv_travel_guide);
        // The guide row is visible because the spot has a guide. It lists exactly one guide, and
        // clicking it opens that guide with the spot as its place.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.lv_hid_guide).getVisibility());
        assertEquals(1, guides.getAdapter().getCount());
        guides.performItemClick(null, 0, 0);
        Intent guide = shadowOf(detail).getNextStartedActivity();
        assertEquals("皇居散步", guide.getStringExtra("title"));
        assertEquals("皇居外苑", guide.getStringExtra("poi_place"));

        detail.findViewById(R.id.btn_hotel_check).performClick();
        assertEquals("http://www.travelguide.example/agoda_auto_japan1.htm",
                shadowOf(detail).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void removeAdsKeepsBannersUntilTheBillingAnswersPaid() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Activity main = AppStartTest.launch().get();
        // Dropping the intents already queued by the launch, such as the welcome screen, makes
        // follow() below pick up the purchase screen.
        shadowOf(main).clearNextStartedActivities();
        AppStartTest.tab(main, R.id.rb_eating, R.id.gv_japan_food);
        main.findViewById(R.id.btn_remove_ads).performClick();
        Activity buy = follow(main);
        assertTrue(buy instanceof Inappbuy);
        buy.findViewById(R.id.btn_buy).performClick();
        // While the billing answers unpaid, the buy button only shows this toast. The ads
        // preference stays false and both banners still show on a new POI page.
        assertEquals("购买未完成，广告仍会显示", ShadowToast.getTextOfLatestToast());
        assertFalse(PreferenceUtil.getBoolean(app, "ads", false));
        Activity poi = poiPage("银座");
        assertEquals(View.VISIBLE, poi.findViewById(R.id.adView).getVisibility());
        assertEquals(View.VISIBLE, poi.findViewById(R.id.startAppBanner).getVisibility());

        // The paid answer is switched off again in the finally block, so no later test sees it
        // even if the click throws.
        BillingService.setPaidForTest(true);
        try {
            buy.findViewById(R.id.btn_buy).performClick();
        } finally {
            BillingService.setPaidForTest(false);
        }
        // After a paid answer the ads preference is true. The remove-ads button then opens a
        // dialog and starts no purchase screen, and newly built POI pages hide both banners with
        // GONE.
        assertTrue(PreferenceUtil.getBoolean(app, "ads", false));
        main.findViewById(R.id.btn_remove_ads).performClick();
        assertEquals("您已购买去广告", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(shadowOf(main).getNextStartedActivity());
        poi = poiPage("银座");
        assertEquals(View.GONE, poi.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, poi.findViewById(R.id.startAppBanner).getVisibility());
        poi.findViewById(R.id.btn_remove_ads).performClick();
        assertEquals("您已购买去广告", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
    }
}
