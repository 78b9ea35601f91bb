/*
 * Robolectric tests that run MakeupFragment inside SubActivity on a generated JPEG photo, covering
 * face detection, rendering, the tab panels, makeup choices, compare and save. Each test writes a
 * painted bitmap, with or without a face, to the cache and launches the activity with its path. It
 * then advances the paused main looper with idle, waitFor and settle until the fragment's
 * AsyncTasks finish and its loading view hides. Renders are checked by comparing the raw pixels of
 * the engine's result bitmap before and after an action, and by identity with the image the GL
 * renderer holds. setUp resets the sound counter's provider and starts every test offline; tests
 * that need the ad path call connect(true).
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import tortetro.instaselfiemakeover.beautyplus.prettymakeup.R;
import tortetro.instaselfiemakeover.beautyplus.prettymakeup.ui.SubActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeupFragmentTest {
    /**
     * Robolectric's application: its cache directory holds the photo, and its system services are
     * shadowed.
     */
    Context app = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test, so this counter starts at 0 every time.
     */
    int sounds;

    @Before
    public void setUp() {
        // ShadowMediaPlayer asks this provider for the info of each data source set on a media
        // player, so sounds counts those sources. The provider is static and is replaced before
        // each test, so it always counts into the current instance.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            sounds++;
            return new ShadowMediaPlayer.MediaInfo();
        });
        // Every test starts offline, so the fragment sees no network unless a test calls
        // connect(true) first.
        connect(false);
    }

    /** Robolectric's default network is connected; offline is no active network. */
    void connect(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network info is how ConnectivityManager reports having no connection.
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** A face photo: a skin-coloured oval on blue. */
    static Bitmap face(boolean withFace) {
        // The bitmap is 160 by 120, so 2% of its 19,200 pixels is 384. The oval spans x 45 to 115
        // and y 10 to 110, about 5,500 pixels. Its colour (225,170,140) passes SkinBox.isSkin,
        // while the blue background fails r > 95, so detection finds a box near (45,10)-(115,110).
        // Without the oval no pixel is skin and nothing is found.
        Bitmap b = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(Color.rgb(30, 60, 120));
        Paint p = new Paint();
        p.setColor(Color.rgb(225, 170, 140));
        if (withFace) c.drawOval(45, 10, 115, 110, p);
        return b;
    }

    SubActivity activity;

    MakeupFragment open(Bitmap photo) throws Exception {
        // The same cache file is overwritten on every call.
        File file = new File(app.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        // The intent's action is the fragment's class name and SELECTED_IMAGES carries the path.
        // The lookup below relies on SubActivity adding the fragment under that same tag.
        Intent intent = new Intent(MakeupFragment.class.getName()).putExtra("SELECTED_IMAGES", file.getPath());
        // setup() creates, starts and resumes the activity and makes it visible, so the fragment's
        // views exist before the test goes on.
        activity = Robolectric.buildActivity(SubActivity.class, intent).setup().get();
        return (MakeupFragment) activity.getSupportFragmentManager().findFragmentByTag(MakeupFragment.class.getName());
    }

    static void idle(int ms) {
        // Moves the paused main looper's clock forward by ms and runs every task due in that time,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 1000 rounds. Each round idles 20 ms of looper time and sleeps 5 ms of real time:
        // the sleep lets background threads progress, and the idle delivers what they post to the
        // main thread. After at most 20 s of looper time, the final assert fails the test.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            idle(20);
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    static boolean done(AsyncTask<?, ?, ?> task) {
        // A task that was never started (null) counts as done.
        return task == null || task.getStatus() == AsyncTask.Status.FINISHED;
    }

    /** Waits for every render to end. */
    static void settle(MakeupFragment f) throws InterruptedException {
        // All three tasks must be finished or never started, and the loading view must no longer
        // be visible.
        waitFor(() -> done(f.smoothTask) && done(f.applyTask) && done(f.saveTask)
                && f.loadingView.getVisibility() != View.VISIBLE);
        // Lets delayed work posted after the last render run before the test asserts.
        idle(300);
    }

    static int[] pixels(Bitmap b) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        // Row-major ARGB ints, so two arrays are equal only when every pixel matches.
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    static void tap(RecyclerView list, int position) {
        // Scrolling first gets the position's holder bound, and the 50 ms idle lets layout run.
        // findViewHolderForAdapterPosition returns null for an item that is not laid out, which
        // would fail the next line with a NullPointerException.
        list.scrollToPosition(position);
        idle(50);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void opensFindsFaceRendersAndShowsEachTabsPanel() throws Exception {
        MakeupFragment f = open(face(true));
        settle(f);
        // A non-empty landmark array means a face was found.
        assertTrue(f.landmarks.length > 0);
        // Smoothing and the default makeup changed the photo, and the GL view shows the result.
        assertFalse(Arrays.equals(pixels(f.originalBitmap), pixels(f.makeupEngine.getResultBitmap())));
        assertSame(f.makeupEngine.getResultBitmap(), f.gpuImageView.renderer.image);
        idle(500);
        // The sparkle played through once with its sound; the render-only pass opened nothing.
        AnimationDrawable sparkle = (AnimationDrawable) f.sparkleView.getBackground();
        assertEquals(View.VISIBLE, f.sparkleView.getVisibility());
        assertSame(sparkle.getFrame(sparkle.getNumberOfFrames() - 1), sparkle.getCurrent());
        assertEquals(1, sounds);
        // get() blocks until the save task has finished, then returns its result.
        assertNull(f.saveTask.get());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ResultFragment.class.getName()));
        // Panel i belongs to tab i: the smoothing bar is tab 0, filters tab 1, then the six makeup
        // lists.
        View[] panels = {f.smoothSeekBar, f.filterList, f.lipstickList, f.blushList, f.irisList,
                f.browList, f.eyelashList, f.eyeShadowList};
        assertEquals(panels.length, f.tabLayout.getTabCount());
        // Counting down from the last tab makes every select a change of tab. Selecting the tab
        // that is already selected (tab 0 at the start) only fires a reselect, so an ascending
        // loop would begin with no switch.
        for (int i = panels.length - 1; i >= 0; i--) {
            f.tabLayout.getTabAt(i).select();
            idle(300);
            for (int j = 0; j < panels.length; j++) {
                // The "tab/panel" message tells which pair failed.
                assertEquals(i + "/" + j, i == j ? View.VISIBLE : View.GONE, panels[j].getVisibility());
            }
        }
    }

    @Test
    public void photoWithoutFaceShowsMessageThenGoesBack() throws Exception {
        MakeupFragment f = open(face(false));
        idle(100);
        assertEquals(app.getString(R.string.no_face_detected), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        assertNull(f.makeupEngine);
    }

    static void touch(View view, int action, float x) {
        // Down time, event time and meta state are 0, and y is the view's vertical middle; only
        // the action and x vary.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void eachChoiceRendersSlotZeroRemovesItAndBarsAndAutoRenderAgain() throws Exception {
        MakeupFragment f = open(face(true));
        settle(f);
        MakeupEngine e = f.makeupEngine;
        RecyclerView[] lists = {f.lipstickList, f.blushList, f.irisList, f.browList, f.eyelashList, f.eyeShadowList};
        // The iris and eye-shadow lists have no intensity bar to check, so their entries are null.
        View[] bars = {f.lipstickSeekBar, f.blushSeekBar, null, f.browSeekBar, f.eyelashSeekBar, null};
        for (int i = 0; i < lists.length; i++) {
            // Makeup tabs start at 2, after smoothing (0) and filters (1), in the same order as
            // lists.
            f.tabLayout.getTabAt(i + 2).select();
            // The empty slot 0 takes the default choice off, the last item puts one on.
            for (int slot : new int[] {0, lists[i].getAdapter().getItemCount() - 1}) {
                int[] before = pixels(e.getResultBitmap());
                tap(lists[i], slot);
                settle(f);
                assertFalse(i + "/" + slot, Arrays.equals(before, pixels(e.getResultBitmap())));
                assertSame(e.getResultBitmap(), f.gpuImageView.renderer.image);
                // A bar shows only while a choice is on.
                if (bars[i] != null) assertEquals(slot == 0 ? View.GONE : View.VISIBLE, bars[i].getVisibility());
            }
        }
        // Moving the lipstick bar renders at the new intensity.
        f.tabLayout.getTabAt(2).select();
        idle(300);
        int[] before = pixels(e.getResultBitmap());
        // Down and up at the same x: only the up makes the bar call getProgressOnActionUp and
        // getProgressOnFinally.
        touch(f.lipstickSeekBar, MotionEvent.ACTION_DOWN, 5);
        touch(f.lipstickSeekBar, MotionEvent.ACTION_UP, 5);
        settle(f);
        assertEquals(80, e.lipstickIntensity);
        assertFalse(Arrays.equals(before, pixels(e.getResultBitmap())));
        // The auto-beauty button turns smoothing off and renders again.
        before = pixels(e.getResultBitmap());
        // The first click turns auto beauty off, and the label's theme colour marks that off
        // state.
        f.autoButton.performClick();
        settle(f);
        assertFalse(e.autoBeauty);
        assertEquals(app.getColor(R.color.themeColor), ((TextView) f.autoButton.getChildAt(1)).getCurrentTextColor());
        assertFalse(Arrays.equals(before, pixels(e.getResultBitmap())));
        // Online, turning it off goes through an ad, and the button shows off all the same.
        f.autoButton.performClick();
        settle(f);
        connect(true);
        f.autoButton.performClick();
        settle(f);
        assertEquals(app.getColor(R.color.themeColor), ((TextView) f.autoButton.getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void choosingFilterSetsItOnGlView() throws Exception {
        MakeupFragment f = open(face(true));
        settle(f);
        f.tabLayout.getTabAt(1).select();
        tap(f.filterList, 2);
        // Compared by class, since a second createFilter call need not return the same instance.
        assertEquals(FilterManager.createFilter(app, 2).getClass(), f.gpuImageView.getFilter().getClass());
        assertSame(f.gpuImageView.getFilter(), f.gpuImageView.renderer.filter);
    }

    @Test
    public void holdingCompareShowsOriginalAndLettingGoShowsResult() throws Exception {
        MakeupFragment f = open(face(true));
        settle(f);
        touch(f.compareView, MotionEvent.ACTION_DOWN, 1);
        assertEquals(View.VISIBLE, f.imageView.getVisibility());
        assertSame(f.originalBitmap, ((BitmapDrawable) f.imageView.getDrawable()).getBitmap());
        touch(f.compareView, MotionEvent.ACTION_UP, 1);
        assertEquals(View.GONE, f.imageView.getVisibility());
        assertSame(f.makeupEngine.getResultBitmap(), ((BitmapDrawable) f.imageView.getDrawable()).getBitmap());
    }

    /** Done: the result is saved at the photo's size, added to the gallery and shown. */
    void save(boolean online) throws Exception {
        MakeupFragment f = open(face(true));
        settle(f);
        // The banner container shows only when the fragment was opened online.
        assertEquals(online ? View.VISIBLE : View.GONE, f.defaultAdContainer.getVisibility());
        f.doneButton.performClick();
        // Saving runs in the background, so the test waits for the result fragment to appear
        // rather than for a single task.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ResultFragment.class.getName()) != null);
        idle(100);
        ResultFragment result = (ResultFragment) activity.getSupportFragmentManager().findFragmentByTag(ResultFragment.class.getName());
        String path = result.getArguments().getString(ResultFragment.RESULT_PATH);
        assertEquals(ImageManager.getInstance().getOutputDir(app), new File(path).getParentFile());
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The file is saved at the photo's own 160 by 120 size.
        assertEquals(160, saved.getWidth());
        assertEquals(120, saved.getHeight());
        // The centre pixel (80,60) lies inside the oval. Blue, green and red (shifts 0, 8, 16)
        // must each be within 11 of the engine's result, which allows for lossy encoding; alpha is
        // not compared.
        int expected = f.makeupEngine.getResultBitmap().getPixel(80, 60), actual = saved.getPixel(80, 60);
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Math.abs((expected >> shift & 255) - (actual >> shift & 255)) < 12);
        }
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(path));
        assertEquals(160, ((BitmapDrawable) ((ImageView) result.getView()).getDrawable()).getBitmap().getWidth());
        // Online, a dialog was created and is no longer showing by now; offline, none was created
        // at all.
        assertEquals(online, ShadowDialog.getLatestDialog() != null);
        if (online) assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void doneOfflineSavesAndShowsResult() throws Exception {
        save(false);
    }

    @Test
    public void doneOnlineGoesThroughAdErrorsToResult() throws Exception {
        // Goes online before open, so the fragment sees the network from creation.
        connect(true);
        save(true);
    }
}
