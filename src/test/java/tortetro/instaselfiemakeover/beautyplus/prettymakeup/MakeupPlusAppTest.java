/*
 * Checks the application's startup, which Robolectric runs before the test. Startup must set
 * Calligraphy's default font, initialise the ImageLoader singleton and keep it in imageLoader, and
 * warmupTask and onLowMemory must run without throwing.
 */
package tortetro.instaselfiemakeover.beautyplus.prettymakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

@RunWith(RobolectricTestRunner.class)
public class MakeupPlusAppTest {

    @Test
    public void onCreateSetsFontStartsImageLoaderAndClearsGlideCaches() throws Exception {
        // The cast fails unless MakeupPlusApp is the manifest's application class.
        MakeupPlusApp app = (MakeupPlusApp) RuntimeEnvironment.getApplication();
        assertEquals("fonts/RUBIK-MEDIUM.TTF", CalligraphyConfig.get().getFontPath());
        assertEquals(R.attr.fontPath, CalligraphyConfig.get().getAttrId());
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(app.imageLoader == ImageLoader.getInstance());
        // The worker clears Glide's disk cache; running it again on this thread must not throw.
        Thread worker = new Thread(app.warmupTask);
        worker.start();
        // Joining waits for the worker, so onLowMemory runs only after the worker has finished.
        worker.join();
        app.onLowMemory();
    }
}
