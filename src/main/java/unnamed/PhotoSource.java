/*
 * Starts the two ways of getting a photo: the gallery picker and the camera. Both use
 * startActivityForResult, so the image comes back in the activity's result callback under request
 * code 201 or 202. The shared instance holds no state, and init only creates it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Where the photos to edit come from.
 */
public class PhotoSource {

    public static PhotoSource instance;

    public static PhotoSource getInstance() {
        if (instance == null) {
            instance = new PhotoSource();
        }
        return instance;
    }

    /** Makes sure the shared instance exists before the editor uses it. */
    public static void init() {
        getInstance();
    }

    /** Opens the gallery's image picker; the picked image comes back for request code 201. */
    public void pickImage(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 201);
    }

    /**
     * Opens the camera to write a photo into a new file of the app's (request code 202) and returns
     * that file's content Uri.
     */
    public Uri takePhoto(Activity activity) {
        // The file is only named here; the code never creates it, and the camera app writes to it.
        File file = new File(activity.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        // A content Uri through the app's FileProvider, under the same authority the share action
        // uses, lets the camera write into the app's cache.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION), 202);
        // The caller keeps this Uri because with EXTRA_OUTPUT the photo lands in that file, not in
        // the result Intent.
        return uri;
    }
}
