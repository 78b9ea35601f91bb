/*
 * Small RecyclerView helper that jumps a list to a position without animation.
 */
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerUtils {

    /** Scrolls the list so that the item at position is in view. */
    public static void setupList(RecyclerView list, int position) {
        list.scrollToPosition(position);
    }
}
