/*
 * Tests landmark detection and MakeupEngine rendering on a synthetic face, plus the preset lists
 * offered for each makeup part. Every engine gets a mutable copy of the photo and the landmarks
 * from Feature.detectLandmarks. Its fields and smooth() choose what to apply, render() applies it,
 * and getResultBitmap is compared with the untouched original. Checks are relative: smoothing must
 * lower a row-to-row roughness sum, and a part must move its landmarks toward its colour while
 * every pixel 20 px or more away stays equal.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import com.lanmetia.ishow.algorithm.Feature;
import com.lanmetia.ishow.algorithm.Makeup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import tortetro.instaselfiemakeover.beautyplus.prettymakeup.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeupEngineTest {

    /** A dark blue tint, far from both the skin and the white masks. */
    private static final int TINT = Color.rgb(0, 0, 120);

    /**
     * The activity is only created, which is enough to supply a context and resources.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).create().get();

    /** A 160x160 bluish image with, if asked, a face: an ellipse of two skin tones in rows. */
    private static Bitmap photo(boolean withFace) {
        Bitmap bitmap = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(60, 90, 130));
        // The ellipse is centred at (80, 80) with radii 50 and 60. Alternate rows differ by 30 in
        // red (230 against 200), and these are the steps that roughness() sums.
        for (int y = 20; y < 140 && withFace; y++) {
            for (int x = 30; x < 130; x++) {
                float dx = (x - 80) / 50f, dy = (y - 80) / 60f;
                if (dx * dx + dy * dy <= 1) {
                    bitmap.setPixel(x, y, y % 2 == 0 ? Color.rgb(230, 180, 150) : Color.rgb(200, 140, 110));
                }
            }
        }
        return bitmap;
    }

    /**
     * Sums the absolute red, green and blue differences, ignoring alpha, for a range of 0 to 765.
     */
    private static int distance(int a, int b) {
        return Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                + Math.abs(Color.blue(a) - Color.blue(b));
    }

    @Test
    public void featureFindsLandmarksInsideTheFaceAndNoneWithoutOne() {
        PointF[] points = Feature.detectLandmarks(activity, photo(true), "face.jpg");
        // Thirteen landmarks, all inside the face's bounds widened by one pixel.
        assertEquals(13, points.length);
        for (PointF p : points) {
            assertTrue(p.toString(), new RectF(29, 19, 131, 141).contains(p.x, p.y));
        }
        // Point 9 sits above point 7, and point 7 above point 2, since image y grows downward.
        assertTrue(points[9].y < points[7].y && points[7].y < points[2].y);
        // Without a face the result is an empty array, not null.
        assertEquals(0, Feature.detectLandmarks(activity, photo(false), "none.jpg").length);
    }

    @Test
    public void smoothingSmoothsSkinMoreWithStrengthAndOnlyWithAutoBeauty() {
        Bitmap face = photo(true);
        // The engine edits a copy, so face stays the reference for comparisons.
        MakeupEngine engine = new MakeupEngine(activity, face.copy(Bitmap.Config.ARGB_8888, true), Feature.detectLandmarks(activity, face, ""));
        int[] roughness = new int[3];
        roughness[0] = roughness(face);
        for (int i = 1; i < 3; i++) {
            // Strength 100 is applied, then 1000 on the same engine. Roughness must drop at each
            // step, while the background pixel at (2, 2) stays unchanged.
            engine.smooth(i == 1 ? 100 : 1000);
            engine.render();
            roughness[i] = roughness(engine.getResultBitmap());
            assertEquals(face.getPixel(2, 2), engine.getResultBitmap().getPixel(2, 2));
        }
        assertTrue(roughness[0] + " > " + roughness[1] + " > " + roughness[2],
                roughness[0] > roughness[1] && roughness[1] > roughness[2]);
        engine.autoBeauty = false;
        // With autoBeauty off, even the strongest smoothing leaves the result equal to the input.
        engine.smooth(1000);
        engine.render();
        assertTrue(engine.getResultBitmap().sameAs(face));
    }

    /** Sum of the red steps between rows in the middle of the face. */
    private static int roughness(Bitmap bitmap) {
        int sum = 0;
        // The 40x40 square starting at (60, 60) lies inside the face, so before smoothing every
        // pair differs by 30 and the sum is 40 * 40 * 30 = 48000.
        for (int y = 60; y < 100; y++) {
            for (int x = 60; x < 100; x++) {
                sum += Math.abs(Color.red(bitmap.getPixel(x, y)) - Color.red(bitmap.getPixel(x, y + 1)));
            }
        }
        return sum;
    }

    @Test
    public void eachPartPaintsOnlyItsRegionTowardItsColourAndAZeroChoiceNothing() {
        Bitmap face = photo(true);
        PointF[] points = Feature.detectLandmarks(activity, face, "");
        // The lens part is judged against the colour of the iris drawable at (24, 24) instead of
        // against TINT.
        int lens = BitmapFactory.decodeResource(activity.getResources(), R.drawable.e1).getPixel(24, 24);
        // lipstick, blush, brows, lashes, lenses, eye shadow: their landmarks (Feature's order)
        int[][] anchors = {{2}, {5, 6}, {9, 10}, {11, 12}, {7, 8}, {11, 12}};
        for (int part = 0; part < anchors.length; part++) {
            int colour = part == 4 ? lens : TINT;
            // Each part runs twice on a fresh engine: switched off it must leave the image
            // identical, and switched on it must act near its anchors only.
            for (boolean on : new boolean[] {false, true}) {
                MakeupEngine engine = new MakeupEngine(activity, face.copy(Bitmap.Config.ARGB_8888, true), points);
                engine.autoBeauty = false;
                // With autoBeauty off this smoothing changes nothing, so every difference comes
                // from the chosen part.
                engine.smooth(500);
                choose(engine, part, on);
                engine.render();
                Bitmap result = engine.getResultBitmap();
                if (!on) {
                    assertTrue("part " + part, result.sameAs(face));
                    continue;
                }
                for (int a : anchors[part]) {
                    int x = (int) points[a].x, y = (int) points[a].y;
                    // At each anchor, the result must be strictly closer to the target colour than
                    // the original was.
                    assertTrue("part " + part, distance(colour, result.getPixel(x, y)) < distance(colour, face.getPixel(x, y)));
                }
                for (int y = 0; y < 160; y++) {
                    for (int x = 0; x < 160; x++) {
                        boolean near = false;
                        for (int a : anchors[part]) {
                            // A pixel counts as near when it is under 20 px from any anchor of the
                            // part.
                            near |= Math.hypot(x - points[a].x, y - points[a].y) < 20;
                        }
                        assertTrue("part " + part + " at " + x + "," + y, near || result.getPixel(x, y) == face.getPixel(x, y));
                    }
                }
            }
        }
    }

    private static void choose(MakeupEngine engine, int part, boolean on) {
        // Colour 0, style 0 or null layers switch a part off. Every other setting is filled in, so
        // only this switch decides whether the part paints.
        int colour = on ? TINT : 0;
        engine.lipstickIntensity = 180;
        engine.blushShape = Makeup.BlushShape.DISK;
        engine.blushAlpha = 0.2f;
        engine.browColor = engine.eyelashColor = TINT;
        engine.browAlpha = engine.eyelashAlpha = engine.eyeShadowAlpha = 0.8f;
        // One colour per eye-shadow layer, matching the two layers set below.
        engine.eyeShadowColors = new int[] {Color.RED, TINT};
        switch (part) {
            case 0: engine.lipstickColor = colour; break;
            case 1: engine.blushColor = colour; break;
            case 2: engine.browStyle = on ? R.drawable.eye_brow_mask_00 : 0; break;
            case 3: engine.eyelashStyle = on ? R.drawable.eye_lash_00 : 0; break;
            case 4: engine.irisStyle = on ? R.drawable.e1 : 0; break;
            default: engine.eyeShadowLayers = on ? new int[] {R.drawable.eye_shadow_001, R.drawable.eye_shadow_002} : null;
        }
    }

    @Test
    public void presetListsHaveTheirSizesAnEmptySlotZeroAndTheDefaultsAtOne() {
        Resources res = activity.getResources();
        MakeupPresets presets = MakeupPresets.getInstance(res);
        OptionItem[][] lists = {presets.getLipsticks(), presets.getBlushes(), presets.getBrows(),
                presets.getEyelashes(), presets.getIrises(), presets.getEyeShadows()};
        // Expected list sizes, in the same order as lists.
        int[] sizes = {26, 29, 29, 11, 37, 21};
        // The defaults are the first lip and blush colours, the first brow and lash images, and
        // e1. The eye-shadow default has value 0 and is described by its layers instead.
        int[] defaults = {ResourceUtils.getIntArray(res, R.array.lip_colors)[0],
                ResourceUtils.getIntArray(res, R.array.blush_colors)[0], R.drawable.eye_brow_mask_00,
                R.drawable.eye_lash_00, R.drawable.e1, 0};
        for (int i = 0; i < lists.length; i++) {
            assertEquals(sizes[i], lists[i].length);
            // Slot 0 is the empty choice, with value 0, no layers and no drawable. Slot 1 holds
            // each part's default, and every later slot has a drawable.
            assertEquals(0, lists[i][0].value);
            assertNull(lists[i][0].layers);
            assertEquals(0, lists[i][0].drawableId);
            assertEquals(defaults[i], lists[i][1].value);
            for (int j = 1; j < sizes[i]; j++) {
                assertTrue(lists[i][j].drawableId != 0);
            }
        }
        int[] shadowColors = ResourceUtils.getIntArray(res, R.array.eye_shadow_colors);
        // The first eye-shadow preset stacks three layer images, paired with the first three
        // eye_shadow_colors.
        assertArrayEquals(new int[] {R.drawable.eye_shadow_001, R.drawable.eye_shadow_002, R.drawable.eye_shadow_003}, lists[5][1].layers);
        assertArrayEquals(new int[] {shadowColors[0], shadowColors[1], shadowColors[2]}, lists[5][1].layerColors);
    }
}
