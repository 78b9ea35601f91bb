/*
 * Lets Glide load thumbnails of MediaStore images as input streams, using Glide's ThumbFetcher.
 * handles accepts only MediaStore URIs, and buildLoadData returns load data only when the
 * requested size counts as a thumbnail size. The nested factory builds a new loader from the
 * stored Context each time Glide asks for one.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.load.data.mediastore.ThumbFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class UriStreamLoader implements ModelLoader<Uri, InputStream> {
    public final Context appContext;

    public UriStreamLoader(Context context) {
        // Only the application context is kept, not the context that was passed in.
        appContext = context.getApplicationContext();
    }

    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(Uri uri, int width, int height, Options options) {
        // Whether a size counts as a thumbnail is decided by MediaStoreUtil. For other sizes the
        // method returns null, which tells Glide this loader has no data for the request, so other
        // loaders can handle it.
        if (MediaStoreUtil.isThumbnailSize(width, height)) {
            return new ModelLoader.LoadData<>(new ObjectKey(uri), ThumbFetcher.buildImageFetcher(appContext, uri));
        }
        return null;
    }

    @Override
    public boolean handles(Uri uri) {
        // handles looks only at the URI, so a MediaStore URI is accepted here even when
        // buildLoadData later returns null for its size.
        return MediaStoreUtil.isMediaStoreUri(uri);
    }

    public static class UriStreamLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {
        public final Context context;

        public UriStreamLoaderFactory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            // Each call to build creates a new loader, and each loader takes the application
            // context from the stored context.
            return new UriStreamLoader(context);
        }

        @Override
        public void teardown() {
        }
    }
}
