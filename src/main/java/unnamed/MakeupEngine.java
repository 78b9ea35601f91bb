/*
 * Keeps three bitmaps: the untouched photo, a base that smooth() rebuilds, and resultBitmap, which
 * render() replaces. All three start as the photo, so getResultBitmap returns the photo until a
 * render runs. render copies the base and paints lipstick, blush, eye shadow, brows, lashes and
 * irises in that order, each part over the earlier ones. The caller sets the public fields first.
 * Points are read by index: 0 and 1 size the parts, 2 to 4 place the lipstick, 5 and 6 the blush,
 * and pairs from 7 the eye parts.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;

import androidx.core.graphics.ColorUtils;

import com.lanmetia.ishow.algorithm.Makeup;
import com.lanmetia.ishow.algorithm.SkinBox;

/**
 * Renders makeup onto a face photo from its landmarks (in Feature.detectLandmarks's order):
 * smooth() makes the base from the photo, render() draws every chosen part on a copy of the base.
 * A 0 colour or style, a 0 alpha or null eye-shadow layers leave that part out. Part sizes follow
 * the face box's width.
 */
public class MakeupEngine {
    /**
     * When false, smooth() resets the base to the photo instead of blending.
     */
    public boolean autoBeauty = true;
    /** Whether the landmarks hold the eyes, brows and upper lids (points 7 to 12). */
    public boolean hasEyeFeatures;

    public int lipstickColor;
    /** Opacity of the lipstick, 0 to 255. */
    public int lipstickIntensity;
    public int blushColor;
    public Makeup.BlushShape blushShape;
    public float blushAlpha;
    public int browStyle;
    public int browColor;
    public float browAlpha;
    public int eyelashStyle;
    public int eyelashColor;
    public float eyelashAlpha;
    public int irisStyle;
    public int[] eyeShadowLayers;
    public int[] eyeShadowColors;
    public float eyeShadowAlpha;

    public Bitmap resultBitmap;

    private final Resources resources;
    private final Bitmap photo;
    private final PointF[] points;
    private final float faceWidth;
    private Bitmap base;

    public MakeupEngine(Activity activity, Bitmap bitmap, PointF[] landmarks) {
        resources = activity.getResources();
        photo = bitmap;
        base = bitmap;
        resultBitmap = bitmap;
        points = landmarks;
        // Face width in pixels; every part size is a share of it, so point 0 has to be the left
        // side and point 1 the right.
        faceWidth = landmarks[1].x - landmarks[0].x;
        // More than 12 points means index 12 exists, the last index the eye parts read.
        hasEyeFeatures = landmarks.length > 12;
    }

    /**
     * With auto beauty on, the base becomes the photo with each skin pixel mixed toward a blurred
     * copy, by strength / (strength + 100); with it off, the base is the photo.
     */
    public void smooth(float strength) {
        if (!autoBeauty) {
            base = photo;
            return;
        }
        int w = photo.getWidth();
        int h = photo.getHeight();
        // Shrinking to a sixth and scaling back up with filtering gives a cheap blur; max(1, ...)
        // keeps a tiny photo from shrinking to zero pixels.
        Bitmap small = Bitmap.createScaledBitmap(photo, Math.max(1, w / 6), Math.max(1, h / 6), true);
        int[] pixels = new int[w * h];
        int[] blurred = new int[w * h];
        photo.getPixels(pixels, 0, w, 0, 0, w, h);
        Bitmap.createScaledBitmap(small, w, h, true).getPixels(blurred, 0, w, 0, 0, w, h);
        // Example: a strength of 50 gives 50/150, moving skin a third of the way toward the blur;
        // a strength of 0 leaves it unchanged.
        float share = strength / (strength + 100);
        for (int i = 0; i < pixels.length; i++) {
            // Only pixels that SkinBox.isSkin accepts are blended; all others keep the photo's
            // value.
            if (SkinBox.isSkin(pixels[i])) {
                pixels[i] = ColorUtils.blendARGB(pixels[i], blurred[i], share);
            }
        }
        // The base is replaced and the photo is never modified, so smooth can run again with
        // another strength.
        base = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    public void render() {
        // Painting on a mutable copy keeps the base intact for the next render.
        Bitmap result = base.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        if (lipstickColor != 0) {
            paint.setColor(lipstickColor);
            // setAlpha has to follow setColor, because setColor resets alpha from the colour.
            paint.setAlpha(lipstickIntensity);
            float half = (points[4].x - points[3].x) / 2;
            // An oval from corner point 3 to corner point 4, a third of that width tall, centred
            // on point 2's height. Corners at x 100 and 160 give a 60 x 20 oval.
            canvas.drawOval(new RectF(points[3].x, points[2].y - half / 3, points[4].x, points[2].y + half / 3), paint);
        }
        // Only the DISK shape is drawn; any other blush shape leaves the cheeks untouched here.
        if (blushColor != 0 && blushShape == Makeup.BlushShape.DISK) {
            paint.setColor(blushColor);
            // Alphas are floats from 0 to 1 turned into 0 to 255, so 0.5 becomes 127.
            paint.setAlpha((int) (blushAlpha * 255));
            for (int i = 5; i <= 6; i++) {
                // The radius is 0.12 of the face width, 60 px for a 500-px face.
                canvas.drawCircle(points[i].x, points[i].y, 0.12f * faceWidth, paint);
            }
        }
        if (hasEyeFeatures) {
            if (eyeShadowLayers != null) {
                for (int layer = 0; layer < eyeShadowLayers.length; layer++) {
                    // Every layer uses eyeShadowAlpha; eyeShadowColors is read by the same index,
                    // so it needs at least as many entries as there are layers.
                    drawPair(canvas, eyeShadowLayers[layer], eyeShadowColors[layer], eyeShadowAlpha, 11, 0.28f, 0.1f);
                }
            }
            drawPair(canvas, browStyle, browColor, browAlpha, 9, 0.3f, 0.06f);
            drawPair(canvas, eyelashStyle, eyelashColor, eyelashAlpha, 11, 0.25f, 0.04f);
            // A colour of 0 and an alpha of 1 draw the iris mask untinted, at full opacity.
            drawPair(canvas, irisStyle, 0, 1, 7, 0.08f, 0.08f);
        }
        resultBitmap = result;
    }

    /**
     * Draws drawable style, tinted by color unless it is 0, at alpha, centred on the left and
     * right points from index left, sized by shares of the face width.
     */
    private void drawPair(Canvas canvas, int style, int color, float alpha, int left, float width, float height) {
        if (style == 0 || alpha <= 0) {
            return;
        }
        // style is a drawable resource id, decoded again on every call.
        Bitmap mask = BitmapFactory.decodeResource(resources, style);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (color != 0) {
            // SRC_IN keeps the mask's shape and alpha and replaces its colour with color.
            paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        }
        paint.setAlpha((int) (alpha * 255));
        // w and h are half extents: brows at 0.3 x 0.06 of a 400-px face get a 120 x 24 box around
        // each point.
        float w = width * faceWidth / 2;
        float h = height * faceWidth / 2;
        for (int i = left; i <= left + 1; i++) {
            canvas.drawBitmap(mask, null, new RectF(points[i].x - w, points[i].y - h, points[i].x + w, points[i].y + h), paint);
        }
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }
}
