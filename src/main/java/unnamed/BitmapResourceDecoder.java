package unnamed;

import android.graphics.Bitmap;

/**
 * Wraps an already decoded Bitmap without scaling. Width, height and options are ignored, and
 * canDecode accepts every source.
 */
public final class BitmapResourceDecoder implements Decoder<Bitmap, Bitmap> {

    @Override
    public LoadedResource<Bitmap> decode(Bitmap source, int width, int height,
                                         LoadOptions options) {
        return new BitmapResource(source);
    }

    @Override
    public boolean canDecode(Bitmap source, LoadOptions options) {
        return true;
    }

    public static final class BitmapResource implements LoadedResource<Bitmap> {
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
            return ImageUtil.getBitmapByteSize(bitmap);
        }

        /**
         * The bitmap is not recycled here. It stays with whoever supplied it.
         */
        @Override
        public void release() {
            // Do nothing.
        }
    }
}
