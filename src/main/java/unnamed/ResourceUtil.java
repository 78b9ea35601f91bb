package unnamed;

import android.content.res.Resources;
import android.content.res.TypedArray;

public class ResourceUtil {

    /** The colours of an array resource, in order. */
    public static int[] getIntArray(Resources res, int arrayId) {
        TypedArray array = res.obtainTypedArray(arrayId);
        int[] colors = new int[array.length()];
        for (int i = 0; i < colors.length; i++) {
            colors[i] = array.getColor(i, 0);
        }
        array.recycle();
        return colors;
    }
}
