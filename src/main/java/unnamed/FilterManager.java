/*
 * Lists the editor's photo filters by name and builds the GPUImage filter for a list index.
 * getFilters wraps NAMES in a new list on each call, and createFilter maps an index to a filter by
 * the same order. NAMES and the switch therefore have to change together.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;

/**
 * The photo filters of the editor, in list order; item 0 is no filter.
 */
public class FilterManager {

    /**
     * The order is the index: 1 Sepia, 2 Mono, 3 Contrast and 4 Vignette must match the cases in
     * createFilter.
     */
    public static final String[] NAMES = {"Normal", "Sepia", "Mono", "Contrast", "Vignette"};

    /** A filter in the list, by its name. */
    public static class FilterItem {
        public String name;

        public FilterItem(String name) {
            this.name = name;
        }
    }

    public static List<FilterItem> getFilters() {
        List<FilterItem> filters = new ArrayList<>();
        for (String name : NAMES) {
            filters.add(new FilterItem(name));
        }
        return filters;
    }

    /** A new filter for item i of getFilters(); the plain GPUImageFilter draws the photo as it is. */
    public static GPUImageFilter createFilter(Context context, int i) {
        // Any index outside 1 to 4, including 0, falls through to the pass-through filter.
        switch (i) {
            case 1:
                return new GPUImageSepiaToneFilter();
            case 2:
                return new GPUImageGrayscaleFilter();
            case 3:
                // A contrast of 1.5 raises contrast above the neutral 1.0.
                return new GPUImageContrastFilter(1.5f);
            case 4:
                return new GPUImageVignetteFilter();
            default:
                return new GPUImageFilter();
        }
    }
}
