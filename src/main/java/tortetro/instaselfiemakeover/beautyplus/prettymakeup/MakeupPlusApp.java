/*
 * Sets up app-wide services once at process start: a default font for Calligraphy, a Universal
 * Image Loader singleton with memory and disk caching, and cache clearing for both image
 * libraries. onCreate initialises the loader first, then empties its caches and Glide's memory
 * cache on the main thread, then starts WarmupTask to empty Glide's disk cache on a worker thread.
 * onLowMemory later empties the loader's caches again through the shared imageLoader field.
 */
package tortetro.instaselfiemakeover.beautyplus.prettymakeup;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class MakeupPlusApp extends Application {
    /**
     * The Universal Image Loader singleton; it stays null until initImageLoader runs, and onCreate
     * and onLowMemory both dereference it.
     */
    public ImageLoader imageLoader;

    public Runnable warmupTask = new WarmupTask();

    /**
     * True only when an active network exists and reports itself connected; a device with no
     * active network gives null and so false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Each image shows black while loading and on failure, is cached in memory and on disk, and is
     * rotated according to its EXIF data.
     */
    public final DisplayImageOptions buildDisplayOptions() {
        DisplayImageOptions.Builder imdbuilder = new DisplayImageOptions.Builder();
        imdbuilder.showImageOnLoading(R.color.black);
        imdbuilder.showImageOnFail(R.color.black);
        imdbuilder.cacheInMemory(true);
        imdbuilder.cacheOnDisk(true);
        imdbuilder.considerExifParams(true);
        return imdbuilder.build();
    }


    public void initImageLoader(Context context) {
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);
        // Thread.NORM_PRIORITY is 5, so loader threads run at priority 3, below normal UI work.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        // Keeps a single decoded size per image in the memory cache, not one entry per requested
        // size.
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());

        // 50 * 1024 * 1024 = 52,428,800 bytes of disk cache, with file names from the MD5
        // generator above.
        config.diskCacheSize(50 * 1024 * 1024);
        config.tasksProcessingOrder(QueueProcessingType.FIFO);

        // These options apply to every display call that passes none of its own.
        config.defaultDisplayImageOptions(buildDisplayOptions());
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(config.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/RUBIK-MEDIUM.TTF")
                .setFontAttrId(R.attr.fontPath)
                .build());
        // imageLoader is assigned inside initImageLoader, so this must run before the
        // clearMemoryCache() and clearDiskCache() calls below and before onLowMemory uses the field.
        initImageLoader(getApplicationContext());
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
        Glide.get(this).clearMemory();

        // Started only after Glide's clearMemory() returns, so that call completes on the main
        // thread before clearDiskCache() runs on the worker.
        new Thread(warmupTask).start();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Only the Universal Image Loader caches are cleared here; Glide's caches are left as they
        // are.
        imageLoader.clearMemoryCache();
        imageLoader.clearDiskCache();
    }

    public class WarmupTask implements Runnable {
        @Override
        public void run() {
            // Glide's clearDiskCache does blocking disk work and must run off the main thread,
            // which is why it sits in a Runnable started on its own thread.
            Glide.get(MakeupPlusApp.this).clearDiskCache();
        }
    }
}
