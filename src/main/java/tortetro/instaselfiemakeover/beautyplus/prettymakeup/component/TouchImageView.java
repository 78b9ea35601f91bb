/*
 * A plain ImageView subclass with only the constructor that layout inflation uses, so it can be
 * placed in XML layouts; it adds no behaviour of its own.
 */
package tortetro.instaselfiemakeover.beautyplus.prettymakeup.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The image view that shows the original photo over the result while the compare view is held.
 */
public class TouchImageView extends ImageView {

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
