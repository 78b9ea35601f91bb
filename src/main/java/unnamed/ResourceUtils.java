/*
 * Thin wrappers over ContextCompat for drawables and colours, plus a reader for colour array
 * resources.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

public class ResourceUtils {

    public static Drawable getDrawable(Context context, int id) {
        return ContextCompat.getDrawable(context, id);
    }

    public static int getColor(Context context, int id) {
        return ContextCompat.getColor(context, id);
    }

    /** The colours of an array resource, in order. */
    public static int[] getIntArray(Resources res, int arrayId) {
        TypedArray array = res.obtainTypedArray(arrayId);
        int[] colors = new int[array.length()];
        for (int i = 0; i < colors.length; i++) {
            // 0 is the fallback for an entry with no value, the same 0 that the makeup code treats
            // as no colour.
            colors[i] = array.getColor(i, 0);
        }
        // Once recycled, the TypedArray must not be used again.
        array.recycle();
        return colors;
    }
}
