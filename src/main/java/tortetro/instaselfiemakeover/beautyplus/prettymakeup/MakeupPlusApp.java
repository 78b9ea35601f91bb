package tortetro.instaselfiemakeover.beautyplus.prettymakeup;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

import unnamed.cd;
import unnamed.gd0;
import unnamed.nc0;
import unnamed.tc0;
import unnamed.uc0;
import unnamed.vc0;

public class MakeupPlusApp extends Application {
    public uc0 imageLoader;

    public Runnable warmupTask = new WarmupTask();

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network counts as unavailable. The query needs the ACCESS_NETWORK_STATE
        // permission.
        return connectivityManager.getActiveNetworkInfo() != null
                && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public final tc0 buildDisplayOptions() {
        tc0.b imdbuilder = new tc0.b();
        imdbuilder.A(R.color.black);
        imdbuilder.z(R.color.black);
        imdbuilder.u(true);
        imdbuilder.v(true);
        imdbuilder.x(true);
        return imdbuilder.t();
    }


    public void initImageLoader(Context context) {
        vc0.b config = new vc0.b(context);
        config.A(Thread.NORM_PRIORITY - 2);
        config.v();
        config.w(new nc0());

        // 50 * 1024 * 1024 = 52,428,800.
        config.x(50 * 1024 * 1024);
        config.z(gd0.FIFO);

        config.u(buildDisplayOptions());
        imageLoader = uc0.h();
        imageLoader.i(config.t());
    }

    @Override
    public void onCreate() {
        super.onCreate();

        CalligraphyConfig.initDefault(new CalligraphyConfig.Builder()
                .setDefaultFontPath("fonts/RUBIK-MEDIUM.TTF")
                .setFontAttrId(R.attr.fontPath)
                .build());
        // imageLoader is assigned inside initImageLoader, so this must run before the c() and b()
        // calls below and before onLowMemory uses the field.
        initImageLoader(getApplicationContext());
        imageLoader.c();
        imageLoader.b();
        cd mInstance = cd.d(this);
        mInstance.c();

        // Started only after mInstance.c() returns, so that call completes on the main thread
        // before b() runs on the worker.
        new Thread(warmupTask).start();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        imageLoader.c();
        imageLoader.b();
    }

    public class WarmupTask implements Runnable {
        @Override
        public void run() {
            cd.d(MakeupPlusApp.this).b();
        }
    }
}
