package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

/**
 * Serves MediaStore URIs, and only at thumbnail sizes.
 */
public class UriStreamLoader implements DataLoader<Uri, InputStream> {
    public final Context appContext;

    public UriStreamLoader(Context context) {
        // Keeps the application context rather than the one passed in, so the loader does not hold
        // a shorter-lived caller's context.
        appContext = context.getApplicationContext();
    }

    @Override
    public DataLoader.LoadResult<InputStream> buildLoad(Uri uri, int width, int height, LoadOptions options) {
        if (MediaStoreUris.isThumbnailSize(width, height)) {
            return new DataLoader.LoadResult<>(new ModelKey(uri), ThumbnailFetcher.create(appContext, uri));
        }
        // Outside thumbnail sizes this returns null, so this loader offers no load for that
        // request.
        return null;
    }

    @Override
    public boolean canLoad(Uri uri) {
        return MediaStoreUris.isMediaStoreUri(uri);
    }

    public static class UriStreamLoaderFactory implements DataLoaderFactory<Uri, InputStream> {
        public final Context context;

        public UriStreamLoaderFactory(Context context) {
            this.context = context;
        }

        @Override
        public DataLoader<Uri, InputStream> create(LoaderFactories multiFactory) {
            return new UriStreamLoader(context);
        }
    }
}
