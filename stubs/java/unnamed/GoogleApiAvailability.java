/*
 * Stand-in for Play services' GoogleApiAvailability. Play services is a program on the device and
 * is not rebuilt here: this stand-in reports the services as available (status 0).
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class GoogleApiAvailability {

    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** 0: the services are available. */
    public int isGooglePlayServicesAvailable(Context context) {
        return 0;
    }

    /** No status can be resolved by the user here. */
    public boolean isUserResolvableError(int status) {
        return false;
    }

    /**
     * Any status gives an empty Dialog here, while Play services' dialog explains the error.
     */
    public Dialog getErrorDialog(Activity activity, int status, int requestCode) {
        return new Dialog(activity);
    }
}
