/*
 * Starts the app under Robolectric the way a launcher does and checks that the welcome page opens
 * first. It then taps each bottom tab in turn and checks the size and first row of that tab's grid
 * against PoiInfo's static lists. The launch, tab and text helpers are shared with the other
 * screen tests.
 */
package com.valreto.amazingJapan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the activity that the launcher intent resolves to, as a launcher does. */
    static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent names the main activity, so the test follows whatever the manifest
        // declares rather than a fixed class.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /** Taps a tab and returns the grid that its page shows. */
    static GridView tab(Activity main, int tabId, int gridId) {
        main.findViewById(tabId).performClick();
        // Idling the main looper lets the tab switch and its pending fragment work finish before
        // the grid is looked up.
        shadowOf(main.getMainLooper()).idle();
        return main.findViewById(gridId);
    }

    static String text(GridView grid, int position, int id) {
        // Builds a fresh row with a null convertView, so the text comes straight from the
        // adapter's binding.
        return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(id)).getText().toString();
    }

    @Test
    public void launcherOpensWelcomePageAndEachTabShowsItsData() throws Exception {
        Activity main = launch().get();
        Intent welcome = shadowOf(main).getNextStartedActivity();
        assertEquals(welcomepage.class.getName(), welcome.getComponent().getClassName());

        GridView travel = tab(main, R.id.rb_traveling, R.id.gv_focus_city);
        assertEquals(PoiInfo.focusCityList.size(), travel.getAdapter().getCount());
        assertEquals("东京", text(travel, 0, R.id.txt_title));

        GridView food = tab(main, R.id.rb_eating, R.id.gv_japan_food);
        // Three food entries, minus the one tagged intro, leave two, with 寿司 first.
        assertEquals(2, food.getAdapter().getCount());
        assertEquals("寿司", text(food, 0, R.id.txt_title));

        GridView metro = tab(main, R.id.rb_shopping, R.id.gv_metro);
        // Two of metroPois's three entries are tagged city.
        assertEquals(2, metro.getAdapter().getCount());
        assertEquals("东京地区共收录-2条线路,5个站点信息", text(metro, 0, R.id.txt_artical));

        GridView mapping = tab(main, R.id.rb_mapping, R.id.gv_mapping);
        // The seven cityList entries cover six cities; the first card's 2 matches the two 东京 景点
        // entries.
        assertEquals(6, mapping.getAdapter().getCount());
        assertEquals("共收录2个景点，3个购物坐标(在攻略选项中查看)", text(mapping, 0, R.id.des_txt));
    }
}
