package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.lanmetia.ishow.algorithm.Makeup;

/**
 * Skeleton (to be filled: issue D): renders makeup onto a face photo from its landmarks.
 */
public class MakeupEngine {
    public boolean autoBeauty = true;
    public boolean hasEyeFeatures;

    public int lipstickColor;
    public int lipstickIntensity;
    public int blushColor;
    public Makeup.a blushShape;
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

    public MakeupEngine(Activity activity, Bitmap bitmap, PointF[] landmarks) {
        resultBitmap = bitmap;
    }

    public void smooth(float strength) {
    }

    public void render() {
    }

    public Bitmap getResultBitmap() {
        return resultBitmap;
    }
}
