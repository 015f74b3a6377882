/*
 * Robolectric tests for the install id and two layouts. UidStore keeps the id in the "mysp"
 * preferences under "uid", and DeviceUuidProvider caches it in a static field called "uuid".
 * freshInstall clears that static field before each case. The second test also calls it mid-test,
 * together with clearing the preferences, so that each step behaves like a new install. The id
 * cases show three things: a stored uid wins over ANDROID_ID, an id derived from ANDROID_ID is
 * repeatable and written back through UidStore, and a different ANDROID_ID gives a different id.
 * The widget case inflates layouts outside any window.
 */
package com.valreto.amazingJapan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallIdAndWidgetsTest {
    /**
     * Robolectric's application context. The store, the provider and the preferences lookups all
     * use it, so they see the same "mysp" file and the same secure settings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** The provider keeps its UUID for the life of the JVM; each case here is a fresh install. */
    @Before
    public void freshInstall() throws Exception {
        // The field is looked up by its name, so renaming it in DeviceUuidProvider makes every
        // case fail with NoSuchFieldException. Because the field is static, set ignores the null
        // instance argument.
        Field uuid = DeviceUuidProvider.class.getDeclaredField("uuid");
        uuid.setAccessible(true);
        uuid.set(null, null);
    }

    @Test
    public void uidStoreGetsTheIdItSetAndTheProviderTakesIt() {
        String id = UUID.randomUUID().toString();
        UidStore store = new UidStore(context);
        store.setUid(id);
        assertEquals(id, store.getUid());
        // Reads the raw preference as well, so the test pins both the file name and the key that
        // the store writes.
        assertEquals(id, context.getSharedPreferences("mysp", Context.MODE_PRIVATE).getString("uid", ""));
        // ANDROID_ID is set only after the uid is stored, so getting the stored id back proves
        // that a saved uid takes priority over deriving one.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1f0c3e7b2d4e61");
        assertEquals(id, new DeviceUuidProvider(context).getUuid().toString());
    }

    @Test
    public void providerMakesTheSameIdFromTheSameAndroidIdAndStoresIt() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5a1f0c3e7b2d4e61");
        UUID first = new DeviceUuidProvider(context).getUuid();
        // The provider writes its derived id back through UidStore, so a later provider can read
        // it without ANDROID_ID.
        assertEquals(first.toString(), new UidStore(context).getUid());

        // Clearing both the preferences and the static cache leaves ANDROID_ID as the only input,
        // so getting the same UUID again shows the derivation is deterministic.
        context.getSharedPreferences("mysp", Context.MODE_PRIVATE).edit().clear().commit();
        freshInstall();
        assertEquals(first, new DeviceUuidProvider(context).getUuid());

        context.getSharedPreferences("mysp", Context.MODE_PRIVATE).edit().clear().commit();
        freshInstall();
        // Same reset, but with a different ANDROID_ID, so a new derivation has to yield a
        // different UUID.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "0b9e44d1c62a7f38");
        assertNotEquals(first, new DeviceUuidProvider(context).getUuid());
    }

    @Test
    public void marqueeTitleScrollsWithoutFocusAndGridShowsAllRowsInScrollView() {
        // A started Activity gives inflation a themed context. The views are inflated with a null
        // parent, so they never sit in a window.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TextView title = (TextView) View.inflate(host, R.layout.fb_content_eating_detail, null)
                .findViewById(R.id.txt_title);
        assertTrue(title instanceof MarqueeTextView);
        assertEquals(TextUtils.TruncateAt.MARQUEE, title.getEllipsize());
        // The title never holds real focus, yet it reports itself focused. That is what lets the
        // marquee run while other views keep focus.
        assertFalse(title.hasFocus());
        assertTrue(title.isFocused());

        View city = View.inflate(host, R.layout.poi_city_detail, null);
        GridView grid = city.findViewById(R.id.gv_interest);
        grid.setAdapter(new PoiGridAdapter(PoiInfo.guideList, host));
        // An exact 480 by 800 measure and layout pass makes the grid create its children. Without
        // this pass, getChildCount would be 0.
        city.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        city.layout(0, 0, 480, 800);
        assertEquals(PoiInfo.guideList.size(), grid.getChildCount());
        // The third item's bottom lies inside the grid, so the grid is sized to all its rows
        // rather than one. This needs guideList to hold at least three entries.
        assertTrue(grid.getChildAt(2).getBottom() <= grid.getHeight());
    }
}
