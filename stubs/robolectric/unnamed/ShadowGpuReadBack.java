/*
 * Stand-in for the GPU's read-back in Robolectric runs, where every GLES20 call does nothing: a
 * shadow of android.opengl.GLES20 (keeping Robolectric's own ShadowGLES20 methods) whose
 * glReadPixels hands back the image that the GPUImageRenderer stand-in holds, scaled to the area
 * read, bottom row first, in GL's byte order as GPUImageView reads it: the byte order of an
 * ARGB_8888 bitmap's pixels, which is RGBA on a device (Robolectric's host graphics keep them as
 * BGRA). Registered for every test in src/test/resources/robolectric.properties.
 */
package unnamed;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@Implements(GLES20.class)
public class ShadowGpuReadBack extends ShadowGLES20 {

    /**
     * The x, y, format and type arguments are ignored here, unlike GLES20.
     */
    @Implementation
    protected static void glReadPixels(int x, int y, int width, int height, int format, int type,
            Buffer pixels) {
        GPUImageRenderer renderer = GPUImageRenderer.current;
        // Without an image the buffer is left unwritten, while GLES20 fills it from the
        // framebuffer.
        if (renderer == null || renderer.image == null) {
            return;
        }
        ByteBuffer frame = ByteBuffer.allocate(width * height * 4);
        Bitmap.createScaledBitmap(renderer.image, width, height, true)
                .copy(Bitmap.Config.ARGB_8888, false).copyPixelsToBuffer(frame);
        ByteBuffer bytes = ByteBuffer.allocate(frame.capacity()).order(ByteOrder.nativeOrder());
        for (int row = height - 1; row >= 0; row--) {
            bytes.put(frame.array(), row * width * 4, width * 4);
        }
        bytes.flip();
        if (pixels instanceof IntBuffer) {
            ((IntBuffer) pixels).duplicate().put(bytes.asIntBuffer());
        } else {
            ((ByteBuffer) pixels).duplicate().put(bytes);
        }
    }
}
