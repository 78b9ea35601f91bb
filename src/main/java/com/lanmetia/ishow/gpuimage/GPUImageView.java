/*
 * Hosts a GLSurfaceView in a FrameLayout, drives it with a GPUImageRenderer, and can read the
 * rendered frame back into a Bitmap. ratio fixes the view's aspect in onMeasure, and forcedSize,
 * while set, makes the inner RenderSurface measure at an exact size. The sized capture sets
 * forcedSize, waits on a semaphore for a layout at that size and for a GL frame, reads the pixels
 * through the plain capture, then clears forcedSize and lays out again. Setters forward to the
 * renderer.
 */
package com.lanmetia.ishow.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.io.File;
import java.nio.IntBuffer;
import java.util.concurrent.Semaphore;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import unnamed.GPUImageRenderer;

/**
 * A simple {@link FrameLayout} containing a {@link GLSurfaceView} and convenience methods to set
 * the image, scale type, and filter of that surface view.
 */
public class GPUImageView extends FrameLayout {

    public GLSurfaceView surfaceView;
    public GPUImageFilter filter;
    /**
     * Width-to-height ratio; 0 leaves measuring to the parent's specs.
     */
    public float ratio = 0.0f;
    public GPUImageRenderer renderer;
    /**
     * Non-null only during capture(width, height); RenderSurface measures at exactly this size
     * while it is set.
     */
    public Point forcedSize = null;

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio != 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Fits the largest box of the given ratio inside the offered size: 1000x1000 with
            // ratio 1.5 gives 1000 / 1.5 = 666.7, which is below 1000, so height becomes 667.
            if (width / ratio < height) {
                height = Math.round(width / ratio);
            } else {
                width = Math.round(height * ratio);
            }
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public final void init(Context context, AttributeSet attrs) {
        // A RenderSurface rather than a plain GLSurfaceView, so forcedSize can override its
        // measurement.
        surfaceView = new RenderSurface(context, attrs);
        addView(surfaceView);
        renderer = new GPUImageRenderer(getContext());
        renderer.setGLSurfaceView(surfaceView);
    }

    public void setFilter(final GPUImageFilter filter) {
        this.filter = filter;
        renderer.setFilter(filter);
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    public void requestRender() {
        surfaceView.requestRender();
    }

    public void setRotation(final int rotation) {
        renderer.setRotation(rotation);
        requestRender();
    }

    public void setScaleType(GPUImageRenderer.ScaleType scaleType) {
        renderer.setScaleType(scaleType);
    }


    public void setRatio(float ratio) {
        this.ratio = ratio;
        // Requests a new layout so onMeasure applies the new ratio.
        surfaceView.requestLayout();
        renderer.deleteImage();
    }

    public void setImage(final Bitmap bitmap) {
        renderer.setImage(bitmap);
    }

    public void setImage(final Uri uri) {
        renderer.setImage(uri);
    }

    public void setImage(final File file) {
        renderer.setImage(file);
    }

    public static GLSurfaceView getSurfaceView(GPUImageView gpuImageView) {
        return gpuImageView.surfaceView;
    }

    /**
     * Reads the current frame from the surface into a bitmap of the surface's measured size.
     */
    public Bitmap capture() throws InterruptedException {
        // Starts with no permits, so the acquire below blocks until the GL task has read the
        // pixels.
        final Semaphore waiter = new Semaphore(0);
        final int width = surfaceView.getMeasuredWidth();
        final int height = surfaceView.getMeasuredHeight();
        final int size = width * height;
        final int[] pixelMirroredArray = new int[size];
        renderer.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                IntBuffer pixelBuffer = IntBuffer.allocate(size);
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixelBuffer);
                int[] pixelArray = pixelBuffer.array();
                int[] row = new int[width];
                // GL rows come bottom-up, so write them into the result in reverse order
                for (int i = 0; i < height; i++) {
                    int offset = i * width;
                    // Row i of the read buffer is written to row height-1-i of the result: with
                    // width 4 and height 3 (size 12), offset 0 goes to 8 and offset 8 goes to 0.
                    int mirroredOffset = size - width - offset;
                    System.arraycopy(pixelArray, offset, row, 0, width);
                    System.arraycopy(pixelMirroredArray, mirroredOffset, pixelArray, offset, width);
                    System.arraycopy(row, 0, pixelMirroredArray, mirroredOffset, width);
                }
                waiter.release();
            }
        });
        requestRender();
        // Blocks the calling thread until the GL task releases the permit.
        waiter.acquire();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Copies the glReadPixels bytes unchanged into the ARGB_8888 bitmap.
        bitmap.copyPixelsFromBuffer(IntBuffer.wrap(pixelMirroredArray));
        return bitmap;
    }

    /**
     * Lays the surface out at the given size, captures it and restores the normal layout.
     * Must not be called from the UI thread.
     */
    public Bitmap capture(final int width, final int height) throws InterruptedException {
        // The method blocks while waiting for a layout pass and for the GL thread, so it refuses
        // to run on the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Do not call this method from the UI thread!");
        }
        forcedSize = new Point(width, height);
        // One semaphore serves both waits; each acquire takes the single permit released by the
        // step before it.
        final Semaphore waiter = new Semaphore(0);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A layout pass that ran before the surface was measured at the forced size (one
                // already pending when the listener was added) is not the one waited for.
                if (surfaceView.getMeasuredWidth() != width || surfaceView.getMeasuredHeight() != height) return;
                // Before Jelly Bean only the older removeGlobalOnLayoutListener name exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    GPUImageView.this.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    GPUImageView.this.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                waiter.release();
            }
        });
        // Posted so that requestLayout runs on the UI thread, where the forced size is then
        // applied.
        post(new LayoutRequester());
        waiter.acquire();
        // An empty GL task plus a render request: the acquire returns once the GL thread has run
        // the task, after the layout at the new size.
        renderer.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                waiter.release();
            }
        });
        requestRender();
        waiter.acquire();
        // Reads at the surface's measured size, which now equals the forced width and height.
        Bitmap bitmap = capture();
        // Clears the forced size and requests a layout again so the view goes back to its normal
        // measurement.
        forcedSize = null;
        post(new LayoutRequester());
        requestRender();
        return bitmap;
    }

    /**
     * Posted to the UI thread to request a new layout of the surface view.
     */
    public class LayoutRequester implements Runnable {
        @Override
        public void run() {
            getSurfaceView(GPUImageView.this).requestLayout();
        }
    }

    public class RenderSurface extends GLSurfaceView {
        public RenderSurface(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // While forcedSize is set, the parent's specs are replaced with exact ones at that
            // size.
            if (forcedSize != null) {
                super.onMeasure(MeasureSpec.makeMeasureSpec(forcedSize.x, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(forcedSize.y, MeasureSpec.EXACTLY));
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }
    }
}
