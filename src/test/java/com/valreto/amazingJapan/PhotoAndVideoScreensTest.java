/*
 * Drives the photo, single-picture and video-article screens through Robolectric and checks what
 * each one shows and does. photoScreen reaches the travel photo list from the main activity's
 * travel tab, with the page address passed through a system property, and waits until the fetch
 * ends in an adapter or a toast. The image_view test is run with InsertImageShadow so that saving
 * a picture completes on the host. The article tests capture the ShadowMediaPlayer that the screen
 * creates and follow its state and the seek bar through play, pause, stop, background and destroy.
 */
package com.valreto.amazingJapan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import forum.ForumServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PhotoAndVideoScreensTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    /**
     * idleFor advances the main looper's clock by millis and runs every task that falls due in
     * that time, so timed UI work such as long-press detection or seek bar updates takes place.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Both touches use the same timestamp and the point (100, 100), so a DOWN and UP pair is a
     * plain tap unless the looper is idled between them.
     */
    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 100, 100, 0));
    }

    /** The travel tab's photo button opens the photo screen; its fetch ends in a list or a toast. */
    private static ListView photoScreen(String page) throws Exception {
        // The property is cleared in the finally block, so a later test never sees this page
        // address even when the launch or the wait throws.
        System.setProperty("photo.page", page);
        try {
            Activity main = AppStartTest.launch().get();
            AppStartTest.tab(main, R.id.rb_traveling, R.id.gv_focus_city);
            main.findViewById(R.id.btn_travel_photo).performClick();
            // The intent queued by the photo button click is replayed to build
            // fb_travelling_photo, so the photo screen gets the same extras it would get on a
            // device.
            Intent intent = shadowOf(main).getNextStartedActivity();
            // Resetting here means that only toasts from the photo screen's own fetch can end the
            // wait below.
            ShadowToast.reset();
            ListView list = Robolectric.buildActivity(fb_travelling_photo.class, intent).setup().get()
                    .findViewById(R.id.lv_photo);
            // The wait lasts at most 200 × 50 ms, about 10 seconds, and stops as soon as an
            // adapter is set or any toast appears. The sleep lets work that is not driven by the
            // looper move forward, and idle() runs whatever it has posted back to the main thread.
            for (int i = 0; i < 200 && list.getAdapter() == null && ShadowToast.shownToastCount() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return list;
        } finally {
            System.clearProperty("photo.page");
        }
    }

    @Test
    public void travelPhotosListThePicturesOfTheForumPage() throws Exception {
        // Copies two of the app's own drawables into the temporary folder that the ForumServer
        // below is built on.
        for (String pic : new String[] {"pic_kyoto.png", "pic_tokyo.png"}) {
            Files.copy(Paths.get("src/main/res/drawable", pic), folder.getRoot().toPath().resolve(pic));
        }
        try (ForumServer forum = new ForumServer(folder.getRoot())) {
            ListView list = photoScreen(forum.address(ForumServer.PAGE));
            assertTrue(list.getAdapter() instanceof PhotoListAdapter);
            List<Object> shown = new ArrayList<>();
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                shown.add(list.getAdapter().getItem(i));
            }
            // Both copied pictures must be listed, in the same order that forum.pictures() gives
            // them.
            assertEquals(2, shown.size());
            assertEquals(forum.pictures(), shown);
            // The forum's page and pictures are http addresses, which a device loads only when allowed.
            assertTrue((list.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_USES_CLEARTEXT_TRAFFIC) != 0);
            assertNull(ShadowToast.getTextOfLatestToast());

            // Each row's picture, once loaded, shows whole in its row.
            for (int i = 0; i < 200 && !picturesLoaded(list); i++) {
                Thread.sleep(50);
                idle(100);
            }
            assertTrue(picturesLoaded(list));
            for (int i = 0; i < list.getChildCount(); i++) {
                ImageView row = list.getChildAt(i).findViewById(R.id.travel_pic);
                Drawable picture = row.getDrawable();
                // The drawable's own bounds are mapped through the ImageView's matrix. The result
                // must fill the view's width and height to within 1 pixel, so the picture is
                // scaled whole into the row and not cropped.
                RectF area = new RectF(0, 0, picture.getIntrinsicWidth(), picture.getIntrinsicHeight());
                row.getImageMatrix().mapRect(area);
                assertEquals(row.getWidth(), area.width(), 1);
                assertEquals(row.getHeight(), area.height(), 1);
            }
        }
    }

    /**
     * A row counts as loaded only when its drawable is a BitmapDrawable whose bitmap is 1000
     * pixels wide. An empty list returns false, so the wait loop never passes before any row
     * exists.
     */
    private static boolean picturesLoaded(ListView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            Drawable picture = ((ImageView) list.getChildAt(i).findViewById(R.id.travel_pic)).getDrawable();
            if (!(picture instanceof BitmapDrawable) || ((BitmapDrawable) picture).getBitmap().getWidth() != 1000) return false;
        }
        return list.getChildCount() > 0;
    }

    @Test
    public void travelPhotosSayNetworkErrorWithoutPageOrPictures() throws Exception {
        // The forum is built on an empty folder. The missing page and the listed page with no
        // pictures must both end with no adapter and the network-error toast.
        try (ForumServer forum = new ForumServer(folder.newFolder("empty"))) {
            for (String page : new String[] {forum.address("/forum/missing.html"), forum.address(ForumServer.PAGE)}) {
                ListView list = photoScreen(page);
                assertNull(list.getAdapter());
                assertEquals("网络出错", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /**
     * insertImage(path) decodes the file through ImageDecoder, which Robolectric's default graphics
     * cannot do from a file: decode it with BitmapFactory instead and insert the bitmap, as a device does.
     */
    @Implements(MediaStore.Images.Media.class)
    public static class InsertImageShadow {
        @Implementation
        protected static String insertImage(ContentResolver cr, String path, String name, String description)
                throws FileNotFoundException {
            // decodeFile returns null for a file it cannot decode. That case is raised as the
            // FileNotFoundException that the signature declares, and otherwise the bitmap goes
            // through the bitmap overload of insertImage.
            Bitmap bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                throw new FileNotFoundException(path);
            }
            return MediaStore.Images.Media.insertImage(cr, bitmap, name, description);
        }
    }

    @Test
    @Config(shadows = InsertImageShadow.class)
    public void singlePictureShowsTapClosesLongPressSavesOrCancels() throws Exception {
        // The picture is passed to the screen as the text form of its resource id, under the extra
        // imgid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), image_view.class)
                .putExtra("title", "东京").putExtra("imgid", String.valueOf(R.drawable.pic_tokyo));
        Activity screen = Robolectric.buildActivity(image_view.class, intent).setup().get();
        assertEquals("东京", ((TextView) screen.findViewById(R.id.img_enlarge_title)).getText().toString());
        View picture = screen.findViewById(R.id.img_enlarge);
        assertEquals(R.drawable.pic_tokyo,
                shadowOf(((ImageView) picture).getDrawable()).getCreatedFromResId());

        // Each pass makes a long press: DOWN, then 1000 ms of looper time, then UP. Then one popup
        // button is clicked. Save comes first and cancel second, so exactly one file should exist
        // afterwards.
        for (int view : new int[] {R.id.pup_save_img, R.id.pup_cancel_img}) {
            touch(picture, MotionEvent.ACTION_DOWN);
            idle(1000);
            touch(picture, MotionEvent.ACTION_UP);
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            popup.getContentView().findViewById(view).performClick();
            assertFalse(popup.isShowing());
        }
        // The saved picture is expected in the folder amazingjapan under external storage.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "amazingjapan").listFiles();
        assertEquals(1, saved.length);
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        // JPEG data starts with the bytes 0xFF 0xD8, so both the file name and the content show a
        // JPEG was written.
        assertTrue(saved[0].getName().endsWith(".jpg") && jpeg[0] == (byte) 0xFF && jpeg[1] == (byte) 0xD8);
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // Where the folder cannot be written, the save says it failed.
        assertTrue(saved[0].delete() && saved[0].getParentFile().delete() && saved[0].getParentFile().createNewFile());
        touch(picture, MotionEvent.ACTION_DOWN);
        idle(1000);
        touch(picture, MotionEvent.ACTION_UP);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.pup_save_img).performClick();
        assertEquals("图片保存失败", ShadowToast.getTextOfLatestToast());

        assertFalse(screen.isFinishing());
        // There is no idle between DOWN and UP, so this is a short tap and not a long press. The
        // idle afterwards lets the tap's handling run, and that handling finishes the screen.
        touch(picture, MotionEvent.ACTION_DOWN);
        touch(picture, MotionEvent.ACTION_UP);
        idle(1000);
        assertTrue(screen.isFinishing());
    }

    /**
     * The article screen is opened with the second food POI's name and description and the given
     * video url, and the controller is returned after setup so that tests can drive its lifecycle.
     */
    private static ActivityController<fb_eating_artical_detail> article(String url) {
        PoiInfo sushi = PoiInfo.foodPois.get(1);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), fb_eating_artical_detail.class)
                .putExtra("title", sushi.getName()).putExtra("des", sushi.getDescription()).putExtra("url", url);
        return Robolectric.buildActivity(fb_eating_artical_detail.class, intent).setup();
    }

    @Test
    public void articlePlaysPausesAndStopsItsVideo() {
        String url = "http://localhost/sushi.mp4";
        // The url is registered with a 95,000 ms duration and no preparation delay. The create
        // listener keeps the shadow of whichever MediaPlayer the screen builds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(95_000, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((created, shadow) -> player[0] = shadow);
        ActivityController<fb_eating_artical_detail> controller = article(url);
        fb_eating_artical_detail screen = controller.get();
        assertEquals("寿司", ((TextView) screen.findViewById(R.id.txt_title)).getText().toString());
        // The system hands the activity its surface once the SurfaceView's window is up.
        SurfaceHolder holder = ((SurfaceView) screen.findViewById(R.id.surface_view)).getHolder();
        screen.surfaceCreated(holder);

        Button play = screen.findViewById(R.id.play);
        play.performClick();
        // Idling with zero time runs the tasks that play posted, so preparation and start
        // complete.
        idle(0);
        assertEquals(DataSource.toDataSource(url), player[0].getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        // The seek bar counts in seconds: 95,000 ms of video gives a maximum of 95.
        assertEquals(95, ((SeekBar) screen.findViewById(R.id.seekBar)).getMax());
        assertEquals(View.INVISIBLE, play.getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.div_pgbar).getVisibility());

        SeekBar seekBar = screen.findViewById(R.id.seekBar);
        // After 4000 ms of playback the progress is 4. The player then sits paused for 2000 ms,
        // which must not advance the bar. After 3000 ms more of playback the bar reads 4 + 3 = 7.
        idle(4000);
        assertEquals(4, seekBar.getProgress());
        Button pause = screen.findViewById(R.id.pause);
        pause.performClick();
        assertEquals("播放", pause.getText().toString());
        assertEquals(ShadowMediaPlayer.State.PAUSED, player[0].getState());
        idle(2000);
        pause.performClick();
        assertEquals("暂停", pause.getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        // The seek bar follows the video again after a resume.
        idle(3000);
        assertEquals(7, seekBar.getProgress());

        screen.findViewById(R.id.stop).performClick();
        // Stop returns the player to IDLE and brings the play button back.
        assertEquals(ShadowMediaPlayer.State.IDLE, player[0].getState());
        assertEquals(View.VISIBLE, play.getVisibility());

        // Back from the background the new surface gets the same player, released when the page closes.
        ShadowMediaPlayer first = player[0];
        // If a new MediaPlayer were created here, the listener would replace player[0], so
        // assertSame proves the same player is reused. Destroying the screen releases that player,
        // which puts it in END.
        controller.pause().stop();
        screen.surfaceCreated(holder);
        assertSame(first, player[0]);
        controller.destroy();
        assertEquals(ShadowMediaPlayer.State.END, first.getState());
    }

    /**
     * A url that does not start with http leaves only the progress row visible. The seek bar and
     * the button row stay invisible.
     */
    @Test
    public void articleWithoutHttpUrlShowsProgressRowOnly() {
        fb_eating_artical_detail screen = article("sushi.mp4").get();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.div_pgbar).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.seekBar).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.lv_button).getVisibility());
    }

    @Test
    public void articleFragmentShowsTheArticleLayoutInItsHost() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fb_eating_content fragment = new fb_eating_content();
        // commitNow runs the transaction at once, so the fragment's view exists and is attached
        // before the checks below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View view = fragment.getView();
        assertTrue(view.getParent() == host.findViewById(android.R.id.content));
        assertEquals("播放", ((Button) view.findViewById(R.id.play)).getText().toString());
        assertTrue(view.findViewById(R.id.surface_view).isShown());
    }
}
