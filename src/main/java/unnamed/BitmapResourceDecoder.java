/*
 * Gives Glide a decode step for Bitmaps that are already in memory: the input bitmap is wrapped as
 * a Resource as it is.
 */
package unnamed;

import android.graphics.Bitmap;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Util;

/**
 * Wraps an already decoded Bitmap without scaling. Width, height and options are ignored, and
 * handles accepts every source.
 */
public final class BitmapResourceDecoder implements ResourceDecoder<Bitmap, Bitmap> {

    @Override
    public Resource<Bitmap> decode(Bitmap source, int width, int height,
                                         Options options) {
        return new BitmapResource(source);
    }

    @Override
    public boolean handles(Bitmap source, Options options) {
        return true;
    }

    public static final class BitmapResource implements Resource<Bitmap> {
        public final Bitmap bitmap;

        public BitmapResource(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public Class<Bitmap> getResourceClass() {
            return Bitmap.class;
        }

        @Override
        public Bitmap get() {
            return bitmap;
        }

        @Override
        public int getSize() {
            // Glide computes the reported size from the bitmap's dimensions and pixel format, so a
            // resource whose bitmap is null fails here.
            return Util.getBitmapByteSize(bitmap);
        }

        /**
         * The bitmap is neither recycled nor pooled, so it stays under the control of the code
         * that supplied it.
         */
        @Override
        public void recycle() {
            // Do nothing.
        }
    }
}
