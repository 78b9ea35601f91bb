/*
 * Hosts the app's main screens and routes every way of getting a photo into the makeup editor:
 * gallery pick, camera capture, images shared or sent for editing from other apps, and the
 * saved-creations list. dispatchAction is the single entry point; it records the requested action
 * before checking permissions so that onRequestPermissionsResult can replay it after a grant.
 * Picked or captured images come back through onActivityResult, are turned into a file path by
 * ImageManager, and showSelectedImages opens MakeupFragment with that path. onBackPressed chooses
 * between the editor, Home, and the gallery screens by which tagged fragment is visible.
 */
package tortetro.instaselfiemakeover.beautyplus.prettymakeup.ui;

import android.Manifest;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import unnamed.CreationsFragment;
import unnamed.GalleryFragment;
import unnamed.HomeFragment;
import unnamed.HostActivity;
import unnamed.ImageManager;
import unnamed.MakeupFragment;
import unnamed.PermissionHelper;
import unnamed.PhotoSource;

import tortetro.instaselfiemakeover.beautyplus.prettymakeup.R;

public class MainActivity extends HostActivity {

    /**
     * The value is the same as the field name; it is the action key for images that arrive through
     * an incoming intent.
     */
    public static String ACTION_INTENT_FILTER = "ACTION_INTENT_FILTER";

    public Toolbar toolbar;

    public PhotoSource photoSource;

    /**
     * Set by handleIncomingUri and read by the ACTION_INTENT_FILTER branch, which can run later,
     * when a permission grant replays the action.
     */
    public Uri pendingUri;
    public ImageManager imageFileManager;

    /**
     * Holds the Uri returned by takePhoto until onActivityResult receives request code 202.
     */
    public Uri cameraOutputUri;

    /**
     * The last action passed to dispatchAction, kept so that a later permission grant can run it
     * again.
     */
    public String pendingAction;


    /**
     * Each known action does its work only when checkPermissions passes; otherwise only
     * pendingAction changes. Unknown strings are recorded and otherwise ignored.
     */
    public void dispatchAction(String actionString) {

        pendingAction = actionString;
        if (actionString.equals("EDIT")) {

            if (PermissionHelper.getInstance().checkPermissions(MainActivity.this)) {

                photoSource.pickImage(MainActivity.this);
            }
        } else if (actionString.equals("CAMERA")) {

            if (PermissionHelper.getInstance().checkPermissions(MainActivity.this)) {

                cameraOutputUri = photoSource.takePhoto(MainActivity.this);
            }
        } else if (actionString.equals("BEAUTY_GALLERY_CREATIONS")) {

            if (PermissionHelper.getInstance().checkPermissions(this)) {
                // Fragments are tagged by class name, which is how onBackPressed finds them again.
                showFragment(CreationsFragment.class.getName(), HomeFragment.class.getName(), null);
            }

        } else if (actionString.equals(ACTION_INTENT_FILTER)) {

            if (PermissionHelper.getInstance().checkPermissions(this)) {

                // The field is filled in onCreate, so this lazy fetch only matters if dispatch
                // happens before that.
                if (imageFileManager == null) {

                    imageFileManager = ImageManager.getInstance();
                }
                showSelectedImages(imageFileManager.getPathFromUri(this, pendingUri, ".jpg"));
            }
        }
    }

    /**
     * A null path, for example from a Uri that could not be resolved, leaves the current screen
     * unchanged.
     */
    public final void showSelectedImages(String path) {
        if (path != null) {
            Bundle bundle = new Bundle();
            bundle.putString("SELECTED_IMAGES", path);
            showFragment(MakeupFragment.class.getName(), HomeFragment.class.getName(), bundle);
        }
    }

    public final void handleIncomingUri(Uri uri) {
        // The Uri must be stored before dispatching, because the ACTION_INTENT_FILTER branch reads
        // it from the field rather than from a parameter.
        pendingUri = uri;
        dispatchAction(ACTION_INTENT_FILTER);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // 201: picked from the gallery, 202: captured with the camera
        if (requestCode == 201 && resultCode == RESULT_OK) {

            // A gallery pick is resolved from the returned Intent itself; camera results use the
            // Uri saved when the capture started.
            String path = imageFileManager.getPathFromResult(MainActivity.this, data);

            showSelectedImages(path);

        } else if (requestCode == 202 && resultCode == RESULT_OK) {
            // Null when takePhoto returned nothing, in which case the result is dropped.
            if (cameraOutputUri != null) {
                String path = imageFileManager.getPathFromUri(MainActivity.this, cameraOutputUri, ".jpg");

                showSelectedImages(path);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Looks up each screen by the class-name tag used in showFragment to decide what Back
        // means.
        MakeupFragment makeupFragment = (MakeupFragment) getSupportFragmentManager().findFragmentByTag(MakeupFragment.class.getName());
        Fragment homeFragment = getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
        Fragment galleryMain = getSupportFragmentManager().findFragmentByTag(GalleryFragment.class.getName());

        CreationsFragment galleryCreation = (CreationsFragment) getSupportFragmentManager().findFragmentByTag(CreationsFragment.class.getName());

        // Checks run in a fixed order: the editor first, then Home (which closes the activity),
        // then the gallery, then default handling.
        if (makeupFragment != null && makeupFragment.isVisible()) {

            makeupFragment.goBack();

            // Looked up again after goBack, and Home is shown if it is absent, so leaving the
            // editor never leaves an empty container.
            homeFragment = getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
            if (homeFragment == null) {

                showFragment(HomeFragment.class.getName(), null, null);
            }

        } else if (homeFragment != null && homeFragment.isVisible()) {
            finish();
        } else if (galleryMain != null && galleryMain.isVisible()) {

            if (galleryCreation.isVisible()) {
                galleryCreation.handleBackPressed();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main);

        toolbar = findViewById(R.id.toolbar);

        // Only permissions not yet granted are requested; this request uses code 1, which
        // onRequestPermissionsResult does not handle, so granting here replays nothing.
        ArrayList<String> permissions = new ArrayList<>();

        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_NETWORK_STATE);
        }

        if (!permissions.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    permissions.toArray(new String[permissions.size()]), 1);
        }

        setSupportActionBar(toolbar);

        photoSource = PhotoSource.getInstance();

        imageFileManager = ImageManager.getInstance();


        final Intent intent = getIntent();
        // Edit and send launches go through onNewIntent so that first launch and later delivery
        // share one path; in that case Home is not shown here.
        if (intent != null && intent.getAction() != null && (intent.getAction().equals(Intent.ACTION_EDIT)
                || intent.getAction().equals(Intent.ACTION_SEND))) {
            onNewIntent(intent);
        } else {
            showFragment(HomeFragment.class.getName(), null, null);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (intent != null && intent.getAction() != null) {
            if (intent.getAction().equals(Intent.ACTION_SEND)) {
                // Only the first clip item is used. A null ClipData throws inside the try and is
                // logged, and Home shows when no screen is up yet.
                ClipData clipdata = intent.getClipData();
                try {
                    if (clipdata.getItemCount() > 0) {

                        handleIncomingUri(clipdata.getItemAt(0).getUri());
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    if (getSupportFragmentManager().findFragmentById(R.id.container) == null) {
                        showFragment(HomeFragment.class.getName(), null, null);
                    }
                }
            } else if (intent.getAction().equals(Intent.ACTION_EDIT)) {

                // For ACTION_EDIT the image Uri is the intent's data; a failure is only logged,
                // with no fallback screen.
                try {
                    handleIncomingUri(intent.getData());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only codes 101 and 102 replay the stored action, and only the first grant result is
        // checked.
        switch (requestCode) {
            case 101:
            case 102: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    dispatchAction(pendingAction);
                }
            }
        }
    }
}
