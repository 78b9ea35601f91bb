/*
 * Runs MainActivity through Robolectric the way a user would: launching it, tapping the home
 * buttons, answering permission prompts, returning picker and camera results, sharing a creation
 * and pressing back. start() builds the activity with or without storage granted, and shown()
 * finds a visible fragment by its class-name tag. answer() delivers a permission reply as an
 * activity result. assertEditorOn checks that the editor fragment received a byte-exact copy of
 * the JPEG written in setUp.
 */
package tortetro.instaselfiemakeover.beautyplus.prettymakeup.ui;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static android.app.Activity.RESULT_OK;
import static android.content.Intent.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.*;
import java.lang.reflect.Field;
import java.nio.file.*;
import java.util.Map;

import tortetro.instaselfiemakeover.beautyplus.prettymakeup.R;
import unnamed.*;

/** A user's runs; launch() is the README's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    /**
     * answer() sends one result per entry, in this order.
     */
    static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    final Application app = RuntimeEnvironment.getApplication();
    File photo;

    @Before
    public void setUp() throws Exception {
        // The editor's sound; FileProvider's cached roots go.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        // The field is private and static, so it is reached by reflection, and without clearing it
        // would keep entries from earlier tests.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // A JPEG photo, all skin: a face.
        Bitmap bitmap = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(224, 172, 140));
        photo = File.createTempFile("photo", ".jpg");
        try (OutputStream out = new FileOutputStream(photo)) {
            // assertEditorOn compares raw bytes against this file, so the app must copy the image
            // rather than re-encode it.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    Uri galleryUri() throws IOException {
        Uri uri = Uri.parse("content://media/external/images/media/1");
        // Each call opens a fresh stream over the photo for the resolver to serve at that URI.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream(photo));
        return uri;
    }

    MainActivity start(Intent intent, boolean granted) {
        // Granting before the build means the permission check during setup already sees storage
        // as granted.
        if (granted) shadowOf(app).grantPermissions(STORAGE);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The visible fragment of that class, after pending changes. */
    Fragment shown(HostActivity activity, Class<?> type) {
        // Pending transactions run first, so the lookup sees the state left by the last click or
        // result. Fragments are tagged with their class name, and a hidden fragment counts as
        // absent.
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(type.getName());
        return f != null && f.isVisible() ? f : null;
    }

    IntentForResult tap(MainActivity activity, int button) {
        // Throws a NullPointerException if home is not showing. Returns the next activity started
        // for a result, which is either the picker or camera or a permission prompt.
        shown(activity, HomeFragment.class).getView().findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /** The user's answer: 0 grants, -1 denies. */
    void answer(MainActivity main, IntentForResult request, int result) {
        // Robolectric records a permission request as an activity started for a result. The reply
        // therefore goes back through receiveResult, matched by the request's intent, with the
        // same result for both storage permissions.
        shadowOf(main).receiveResult(request.intent, RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, STORAGE)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result, result}));
    }

    void assertEditorOn(MainActivity activity) throws IOException {
        // The editor's SELECTED_IMAGES argument is a file path whose bytes must equal the photo's.
        String path = shown(activity, MakeupFragment.class).getArguments().getString("SELECTED_IMAGES");
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(Paths.get(path)));
    }

    String texts(View view) {
        // Visible TextView texts are joined depth-first in child order, each followed by '|', so
        // the launch assertion fixes both the texts and their order.
        String t = view instanceof TextView && view.isShown() ? ((TextView) view).getText() + "|" : "";
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            t += texts(((ViewGroup) view).getChildAt(i));
        }
        return t;
    }

    @Test
    public void launch() throws Exception {
        // As the launcher starts it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Building the class named by the launcher intent, then casting it, checks that
        // MainActivity is the launcher entry.
        MainActivity main = (MainActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        int[] home = new int[2];
        shown(main, HomeFragment.class).getView().getLocationInWindow(home);
        assertTrue(main.getSupportActionBar().isShowing());
        // The home fragment's top must not sit above the toolbar's bottom, so the toolbar covers
        // none of it.
        assertTrue(home[1] >= main.toolbar.getBottom());
        var request = shadowOf(main).getLastRequestedPermission();
        // On a first start with nothing granted, request code 1 asks for both storage permissions
        // and network state.
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{STORAGE[0], STORAGE[1], ACCESS_NETWORK_STATE}, request.requestedPermissions);
        // When storage is already granted, the start asks only for network state.
        assertArrayEquals(new String[]{ACCESS_NETWORK_STATE}, shadowOf(start(null, true)).getLastRequestedPermission().requestedPermissions);
        View screen = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The screenshot path is relative to the working directory and needs an existing target
        // folder.
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/home.png\nOn screen: " + texts(screen));
        assertEquals("Pretty Makeup|Edit a photo|Take a photo|My creations|", texts(screen));
    }

    @Test
    public void editPicksAPhoto() throws Exception {
        MainActivity main = start(null, true);
        IntentForResult picker = tap(main, R.id.btnEdit);
        // With storage granted, Edit opens the gallery picker under request code 201.
        assertEquals(201, picker.requestCode);
        assertEquals(ACTION_PICK, picker.intent.getAction());
        // The picked gallery URI must reach the editor as a copy of the photo.
        shadowOf(main).receiveResult(picker.intent, RESULT_OK, new Intent().setData(galleryUri()));
        assertEditorOn(main);
    }

    @Test
    public void cameraTakesAPhoto() throws Exception {
        MainActivity main = start(null, true);
        IntentForResult camera = tap(main, R.id.btnCamera);
        // Camera starts image capture under 202, with an EXTRA_OUTPUT URI chosen by the app; the
        // test writes into that URI as a camera would.
        assertEquals(202, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera writes the photo.
        try (OutputStream out = main.getContentResolver().openOutputStream(camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Files.copy(photo.toPath(), out);
        }
        // The result carries no data, so the app must read the photo back from the output URI it
        // supplied.
        shadowOf(main).receiveResult(camera.intent, RESULT_OK, null);
        assertEditorOn(main);
    }

    @Test
    public void creationsOpenOnTheResultScreen() throws Exception {
        MainActivity main = start(null, true);
        File saved = ImageManager.getInstance().getOutputFile(main);
        // Copying into the file that ImageManager hands out creates exactly one saved creation.
        Files.copy(photo.toPath(), saved.toPath());
        tap(main, R.id.btnCreations);
        GridView grid = shown(main, CreationsFragment.class).getView().findViewById(R.id.gvCreations);
        assertEquals(1, grid.getCount());
        // Clicking the first cell starts SubActivity, which is then built from the intent it would
        // receive.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        SubActivity sub = Robolectric.buildActivity(SubActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(saved.getPath(), shown(sub, ResultFragment.class).getArguments().getString(ResultFragment.RESULT_PATH));
        assertTrue(sub.toolbar.getMenu().findItem(R.id.action_share).isVisible());
        shadowOf(sub).clickMenuItem(R.id.action_share);
        // Share starts a chooser that wraps a send intent in EXTRA_INTENT, and that intent's
        // EXTRA_STREAM must read back the saved bytes.
        Intent send = shadowOf(sub).getNextStartedActivity().getParcelableExtra(EXTRA_INTENT);
        assertArrayEquals(Files.readAllBytes(saved.toPath()), sub.getContentResolver().openInputStream(send.getParcelableExtra(EXTRA_STREAM)).readAllBytes());
    }

    @Test
    public void sharedAndEditedImagesOpen() throws Exception {
        Intent send = new Intent(ACTION_SEND);
        // The shared image travels only in ClipData, with no data URI or stream extra; the edit
        // intent below carries a file URI as its data.
        send.setClipData(ClipData.newRawUri(null, galleryUri()));
        assertEditorOn(start(send, true));
        assertEditorOn(start(new Intent(ACTION_EDIT, Uri.fromFile(photo)), true));
    }

    @Test
    public void unusableIntentsOpenNoEditorAndBackFinishes() {
        MainActivity sent = start(new Intent(ACTION_SEND), true);
        // A send intent with no image falls back to home.
        assertNotNull(shown(sent, HomeFragment.class));
        MainActivity edited = start(new Intent(ACTION_EDIT, Uri.parse("file:///missing.jpg")), true);
        // An edit intent for a nonexistent file leaves the container without a fragment, and back
        // then finishes the activity.
        assertNull(edited.getSupportFragmentManager().findFragmentById(R.id.container));
        edited.onBackPressed();
        assertTrue(edited.isFinishing());
    }

    @Test
    public void grantAfterDenialRerunsTheAction() {
        MainActivity main = start(null, false);
        // The first prompt, made on start, is denied.
        answer(main, shadowOf(main).getNextStartedActivityForResult(), -1);
        IntentForResult request = tap(main, R.id.btnEdit);
        // Without storage, Edit asks again under 101, and after a denial nothing is started.
        assertEquals(101, request.requestCode);
        answer(main, request, -1);
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        request = tap(main, R.id.btnEdit);
        // Storage is granted in the shadow before the reply arrives, so the granted state and the
        // reply agree, and the rerun of Edit then opens the picker.
        shadowOf(main).grantPermissions(STORAGE);
        answer(main, request, 0);
        assertEquals(201, shadowOf(main).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void backGoesHomeThenFinishes() throws Exception {
        MainActivity main = start(null, true);
        // A file URI returned from the picker is accepted as well.
        shadowOf(main).receiveResult(tap(main, R.id.btnEdit).intent, RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertNotNull(shown(main, MakeupFragment.class));
        main.onBackPressed();
        assertNotNull(shown(main, HomeFragment.class));
        // Going back to home shows the action bar again, and a second back finishes the activity.
        assertTrue(main.getSupportActionBar().isShowing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // Home never shown: back shows it.
        MainActivity edited = start(new Intent(ACTION_EDIT, Uri.fromFile(photo)), true);
        edited.onBackPressed();
        assertNotNull(shown(edited, HomeFragment.class));
    }
}
