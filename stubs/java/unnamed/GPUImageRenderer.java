/*
 * Stand-in for the GL renderer that draws GPUImageView's image through its filter. The GPU is a
 * device and is not rebuilt here: this renderer keeps what it is given, makes its surface render on
 * request and runs GL-thread work on the surface's own GL thread, but draws nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.opengl.GLSurfaceView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class GPUImageRenderer implements GLSurfaceView.Renderer {

    public enum ScaleType { CENTER_INSIDE, CENTER_CROP }

    /** The renderer last given an image; the GPU read-back stand-in reads that image. */
    public static volatile GPUImageRenderer current;

    public final Context context;
    public GLSurfaceView glSurfaceView;
    public GPUImageFilter filter = new GPUImageFilter();
    public Bitmap image;
    public int rotation;
    public ScaleType scaleType = ScaleType.CENTER_CROP;

    public GPUImageRenderer(Context context) {
        this.context = context;
    }

    public void setGLSurfaceView(GLSurfaceView surfaceView) {
        glSurfaceView = surfaceView;
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setRenderer(this);
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glSurfaceView.requestRender();
    }

    /**
     * The filter is only stored; GPUImage's renderer swaps filters on the GL thread, destroying
     * the old one and initialising the new one.
     */
    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    /**
     * GPUImage's renderer also deletes the image's GL texture here.
     */
    public void deleteImage() {
        image = null;
    }

    /**
     * The bitmap is kept as is; GPUImage's renderer uploads it as a texture on the GL thread.
     */
    public void setImage(Bitmap bitmap) {
        image = bitmap;
        current = this;
        glSurfaceView.requestRender();
    }

    public void setImage(Uri uri) {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            setImage(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setImage(File file) {
        setImage(BitmapFactory.decodeFile(file.getAbsolutePath()));
    }

    public void runOnGLThread(Runnable runnable) {
        glSurfaceView.queueEvent(runnable);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    @Override
    public void onDrawFrame(GL10 gl) {
    }
}
