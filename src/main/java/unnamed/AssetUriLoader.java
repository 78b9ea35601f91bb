package unnamed;

import android.content.res.AssetManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

public class AssetUriLoader<Data> implements DataLoader<Uri, Data> {
    // Length of the "file:///android_asset/" prefix
    public static final int ASSET_PREFIX_LENGTH = 22;
    public final AssetManager assetManager;
    public final AssetFetcherFactory<Data> factory;

    public AssetUriLoader(
            AssetManager assetManager,
            AssetFetcherFactory<Data> factory) {
        this.assetManager = assetManager;
        this.factory = factory;
    }

    @Override
    public DataLoader.LoadResult<Data> buildLoad(Uri model, int width, int height, LoadOptions options) {
        return new DataLoader.LoadResult<>(new ModelKey(model),
                factory.buildFetcher(assetManager, model.toString().substring(ASSET_PREFIX_LENGTH)));
    }

    /**
     * The isEmpty check keeps get(0) from throwing on a file URI with no path segments.
     */
    @Override
    public boolean canLoad(Uri model) {
        return "file".equals(model.getScheme())
                && !model.getPathSegments().isEmpty()
                && "android_asset".equals(model.getPathSegments().get(0));
    }

    public interface AssetFetcherFactory<Data> {
        Fetcher<Data> buildFetcher(AssetManager assetManager, String path);
    }

    public static class FileDescriptorFactory
            implements DataLoaderFactory<Uri, ParcelFileDescriptor>,
            AssetFetcherFactory<ParcelFileDescriptor> {
        public final AssetManager assetManager;

        public FileDescriptorFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        /**
         * multiFactory is unused. The factory passes itself as the fetcher factory, so the loader
         * builds fetchers of this factory's data type.
         */
        @Override
        public DataLoader<Uri, ParcelFileDescriptor> create(LoaderFactories multiFactory) {
            return new AssetUriLoader<>(assetManager, this);
        }

        /**
         * Uses the AssetManager passed in, not the field.
         */
        @Override
        public Fetcher<ParcelFileDescriptor> buildFetcher(AssetManager assetManager, String path) {
            return new AssetDescriptorFetcher(assetManager, path);
        }
    }


    public static class StreamFactory
            implements DataLoaderFactory<Uri, InputStream>, AssetFetcherFactory<InputStream> {
        public final AssetManager assetManager;

        public StreamFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override
        public DataLoader<Uri, InputStream> create(LoaderFactories multiFactory) {
            return new AssetUriLoader<>(assetManager, this);
        }

        @Override
        public Fetcher<InputStream> buildFetcher(AssetManager assetManager, String path) {
            return new AssetStreamFetcher(assetManager, path);
        }
    }
}
