/*
 * Exercises GPUImageView inside a live Robolectric activity. It covers capturing the rendering at
 * a requested size and at the measured size, refusing a sized capture on the main thread, passing
 * a filter to the renderer, and measuring by an aspect ratio. setUp attaches a fresh view and
 * drains the main looper, so the view is laid out before each test.
 */
package com.lanmetia.ishow.gpuimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View.MeasureSpec;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GPUImageViewTest {

    GPUImageView view;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new GPUImageView(activity, null);
        activity.setContentView(view);
        // Draining the looper runs the layout and any work posted by setContentView, so the view
        // has a measured size.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the call on a worker while the main thread keeps idling its looper. */
    Bitmap offMain(Callable<Bitmap> call) throws Exception {
        // A sized capture may not run on the main thread, yet this thread owns the looper. The
        // loop idles the looper every 10 ms for up to 500 rounds while the worker runs, so any
        // work posted there can finish.
        FutureTask<Bitmap> task = new FutureTask<>(call);
        new Thread(task).start();
        for (int i = 0; i < 500 && !task.isDone(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // get rethrows a worker failure wrapped in ExecutionException, or times out after one more
        // second.
        return task.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void captureAtSizeShowsImageUprightThenCaptureUsesMeasuredSize() throws Exception {
        Bitmap image = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        // Rows 2 and 3 turn green and rows 0 and 1 stay red, giving a red top and a green bottom.
        image.setPixels(new int[] {Color.GREEN, Color.GREEN, Color.GREEN, Color.GREEN,
                Color.GREEN, Color.GREEN, Color.GREEN, Color.GREEN}, 0, 4, 0, 2, 4, 2);
        view.setImage(image);
        Bitmap shot = offMain(() -> view.capture(40, 30));
        assertEquals(40, shot.getWidth());
        assertEquals(30, shot.getHeight());
        // At 40x30, y = 3 lies in the top half and y = 26 in the bottom half, so these checks
        // catch a capture that is flipped vertically.
        assertEquals(Color.RED, shot.getPixel(20, 3));
        assertEquals(Color.GREEN, shot.getPixel(20, 26));
        shadowOf(Looper.getMainLooper()).idle();
        shot = offMain(() -> view.capture());
        assertEquals(view.getMeasuredWidth(), shot.getWidth());
        assertEquals(view.getMeasuredHeight(), shot.getHeight());
        assertEquals(Color.RED, shot.getPixel(1, 1));
    }

    @Test
    public void captureAtSizeOnMainThreadThrows() {
        // Called on the test's main thread, the sized capture throws at once.
        assertThrows(IllegalStateException.class, () -> view.capture(10, 10));
    }

    @Test
    public void filterGoesToRendererAndRatioShapesMeasureAndDropsImage() {
        GPUImageFilter filter = new GPUImageFilter();
        view.setFilter(filter);
        assertSame(filter, view.renderer.filter);
        assertSame(filter, view.getFilter());
        view.setImage(Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888));
        view.setRatio(2.0f);
        view.measure(MeasureSpec.makeMeasureSpec(1000, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
        assertEquals(1000, view.getMeasuredWidth());
        // An exact 1000 by 800 spec with ratio 2.0 yields a height of 1000 / 2 = 500, while the
        // width stays at 1000.
        assertEquals(500, view.getMeasuredHeight());
        // After setRatio the renderer is expected to hold no image.
        assertNull(view.renderer.image);
    }
}
