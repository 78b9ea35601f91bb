/*
 * Checks JNILibCurve's landmark detection and its three warps on synthetic 100x120 faces drawn by
 * face(). loadSource fills detectionResult and the eye coordinates leftX, leftY, rightX and
 * rightY. Each stretch warps around points derived from that state, or detects again on its own
 * input when its last argument is true. centres() turns the landmarks into the two points a
 * stretch should move. assertWarpedAt then requires every changed pixel to lie within warpWidth of
 * one of those points, and both points to be touched.
 */
package com.elverix.face.stretch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.FaceDetectionResult;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JNILibCurveTest {

    /**
     * Every bitmap here is W by H, because pixels() and assertWarpedAt turn an index i into x = i
     * % W and y = i / W.
     */
    static final int W = 100, H = 120;
    final Context ctx = RuntimeEnvironment.getApplication();

    /** A skin oval (red rising left to right) centred at x=cx with dark eyes, on blue. */
    static Bitmap face(int cx) {
        int[] c = new int[W * H];
        for (int i = 0; i < c.length; i++) {
            // u and v scale the offset from (cx, 60) by the radii 30 and 40, so u*u + v*v > 1
            // means outside the oval; with cx = 50, pixel (80, 60) gives u = 1, v = 0 and is still
            // skin.
            double u = (i % W - cx) / 30.0, v = (i / W - 60) / 40.0;
            // Eyes are rows 50 to 54 at 10 to 14 columns from cx on either side, so x 36..40 and
            // 60..64 when cx = 50.
            boolean eye = Math.abs(i / W - 52) < 3 && Math.abs(Math.abs(i % W - cx) - 12) < 3;
            // The oval test comes first, so eyes appear only inside the face; skin red is 140 plus
            // x, from 140 to 239. face(-1000) puts the centre far off the canvas and yields plain
            // blue.
            c[i] = u * u + v * v > 1 ? 0xff2040c0 : eye ? Color.rgb(60, 40, 30) : Color.rgb(140 + i % W, 100, 80);
        }
        return Bitmap.createBitmap(c, W, H, Bitmap.Config.ARGB_8888);
    }

    static int[] pixels(Bitmap b) {
        int[] p = new int[W * H];
        b.getPixels(p, 0, W, 0, 0, W, H);
        return p;
    }

    Bitmap stretch(JNILibCurve j, int m, Bitmap b, boolean again) {
        return m == 0 ? j.stretchFace(ctx, b, 10, again)
                : m == 1 ? j.stretchJaw(ctx, b, 6, again) : j.stretchCheek(ctx, b, 6, again);
    }

    /** Where each stretch warps: the eyes, the face sides below the cheeks, the cheeks. */
    static float[] centres(JNILibCurve j, int m) {
        FaceDetectionResult r = j.detectionResult;
        // The cast applies to the sum, so the division by 2 is integer: an edge y of 70 and a
        // middle y of 75 give 72.
        float jaw = j.warpWidth / 2, cheekL = (int) (r.leftEdge.y + r.middle.y) / 2;
        float cheekR = (int) (r.rightEdge.y + r.middle.y) / 2;
        // The face stretch uses the eyes. The jaw stretch uses points 2 px inside the face edges,
        // half the warp width below the side landmarks. The cheek stretch uses the side x at the
        // cheek row.
        return m == 0 ? new float[] {j.leftX, j.leftY, j.rightX, j.rightY}
                : m == 1 ? new float[] {r.leftEdge.x + 2, r.leftSide.y + jaw, r.rightEdge.x - 2, r.rightSide.y + jaw}
                : new float[] {r.leftSide.x, cheekL, r.rightSide.x, cheekR};
    }

    /** Pixels changed near both centres, and none farther than the warp radius from them. */
    static void assertWarpedAt(int[] before, Bitmap out, int radius, float[] c) {
        assertEquals(W, out.getWidth());
        assertEquals(H, out.getHeight());
        int[] after = pixels(out);
        boolean[] hit = new boolean[2];
        for (int i = 0; i < after.length; i++) {
            if (after[i] == before[i]) continue;
            boolean near = false;
            for (int k = 0; k < 2; k++) {
                // The chained assignment marks every centre within reach, so a pixel lying between
                // two close centres counts for both.
                if (Math.hypot(i % W - c[2 * k], i / W - c[2 * k + 1]) <= radius) near = hit[k] = true;
            }
            assertTrue("changed far away at " + i % W + "," + i / W, near);
        }
        // Both centres must have changed pixels, so a warp applied to one side only fails.
        assertTrue(hit[0] && hit[1]);
    }

    @Test
    public void loadSourceSetsLandmarksAndKeepsThemWithoutAFace() {
        JNILibCurve j = new JNILibCurve();
        assertTrue(j.loadSource(ctx, face(50)));
        FaceDetectionResult r = j.detectionResult;
        assertTrue(r.hasFace);
        // The eyes must straddle the oval centre at x = 50, lie inside the oval and share one row.
        assertTrue(j.leftX > 25 && j.leftX < 50 && j.rightX > 50 && j.rightX < 75);
        assertTrue(j.leftY > 30 && j.leftY < 60 && j.rightY == j.leftY);
        assertTrue(r.leftEdge.x < r.leftSide.x && r.leftSide.x < r.middle.x);
        assertTrue(r.middle.x < r.rightSide.x && r.rightSide.x < r.rightEdge.x);

        // A face-free input returns false and leaves the earlier result object and the eye
        // coordinates as they were.
        assertFalse(j.loadSource(ctx, face(-1000)));
        assertSame(r, j.detectionResult);
        assertTrue(j.leftX > 25 && j.leftX < 50);
    }

    @Test
    public void stretchesWarpNearTheirRegionOnlyAndDetectAgainWhenAsked() {
        for (int m = 0; m < 3; m++) {
            // Each pass starts from a fresh instance, so landmarks never carry over between
            // stretch kinds.
            JNILibCurve j = new JNILibCurve();
            j.loadSource(ctx, face(50));
            Bitmap in = face(50);
            int[] before = pixels(in);
            // With false, the stretch reuses the landmarks that loadSource found on an identical
            // image.
            assertWarpedAt(before, stretch(j, m, in, false), j.warpWidth, centres(j, m));

            in = face(35);
            before = pixels(in);
            // The face has moved to cx = 35, and only a fresh detection can place the eyes around
            // x = 35. centres() is read after the stretch, so it uses the new landmarks.
            Bitmap out = stretch(j, m, in, true);
            assertTrue("detected again", j.leftX < 35 && j.rightX > 35);
            assertWarpedAt(before, out, j.warpWidth, centres(j, m));
        }
    }

    @Test
    public void withoutAFaceEachStretchReturnsItsInput() {
        JNILibCurve j = new JNILibCurve();
        assertFalse(j.loadSource(ctx, face(-1000)));
        for (int m = 0; m < 3; m++) {
            Bitmap in = face(50);
            // Without landmarks, each stretch hands back the very same bitmap and does not recycle
            // it, even when asked to detect again.
            assertSame(in, stretch(j, m, in, true));
            assertFalse(in.isRecycled());
        }
    }

    @Test
    public void bytesToArgbAndToUnsigned() {
        // toUnsigned maps a byte to 0..255, so 0xFF reads as 255, not -1.
        assertEquals(255, JNILibCurve.toUnsigned((byte) 0xFF));
        assertEquals(128, JNILibCurve.toUnsigned((byte) 0x80));
        assertEquals(127, JNILibCurve.toUnsigned((byte) 0x7F));
        assertEquals(0, JNILibCurve.toUnsigned((byte) 0));
        // bytesToArgb reads four bytes per pixel as red, green, blue and an ignored fourth byte,
        // and forces alpha to 0xFF: 10 20 30 40 gives 0xFF102030.
        assertArrayEquals(new int[] {0xFF102030, 0xFFFF8000},
                JNILibCurve.bytesToArgb(new byte[] {0x10, 0x20, 0x30, 0x40, (byte) 0xFF, (byte) 0x80, 0, 9}));
        // A trailing group shorter than four bytes still yields a pixel, here opaque black, so six
        // bytes give two pixels.
        assertArrayEquals(new int[] {0xFF010203, 0xFF000000},
                JNILibCurve.bytesToArgb(new byte[] {1, 2, 3, 4, 5, 6}));
        // Empty input gives null, not an empty array.
        assertNull(JNILibCurve.bytesToArgb(new byte[0]));
    }
}
