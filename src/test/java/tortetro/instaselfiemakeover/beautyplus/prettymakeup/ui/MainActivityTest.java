package tortetro.instaselfiemakeover.beautyplus.prettymakeup.ui;

import static android.Manifest.permission.ACCESS_NETWORK_STATE;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tortetro.instaselfiemakeover.beautyplus.prettymakeup.R;
import unnamed.CreationsFragment;
import unnamed.HomeFragment;
import unnamed.ImageManager;
import unnamed.MakeupFragment;
import unnamed.ResultFragment;

/** The app's start and MainActivity's jobs, run as a user would. Also the README's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The editor's sound plays; FileProvider's roots (cached across tests) follow this test's folders.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** A small JPEG selfie: a skin-coloured face on blue. */
    static File photo() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        Paint skin = new Paint();
        skin.setColor(Color.rgb(224, 172, 140));
        new Canvas(bitmap).drawOval(20, 10, 60, 70, skin);
        File file = File.createTempFile("photo", ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    MainActivity start(Intent intent, boolean granted) {
        if (granted) shadowOf(app).grantPermissions(STORAGE);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** The fragment of that class once the pending changes ran, or null when it isn't visible. */
    static Fragment shown(MainActivity activity, Class<?> type) {
        activity.getSupportFragmentManager().executePendingTransactions();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(type.getName());
        return fragment != null && fragment.isVisible() ? fragment : null;
    }

    static ShadowActivity.IntentForResult tap(MainActivity activity, int button) {
        shown(activity, HomeFragment.class).getView().findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    static void assertEditorOn(MainActivity activity, File photo) throws IOException {
        String path = shown(activity, MakeupFragment.class).getArguments().getString("SELECTED_IMAGES");
        assertArrayEquals(Files.readAllBytes(photo.toPath()), Files.readAllBytes(new File(path).toPath()));
    }

    /** A gallery's content URI serving the photo. */
    Uri galleryUri(File photo) throws IOException {
        Uri uri = Uri.parse("content://media/external/images/media/" + photo.getName());
        shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream(photo));
        return uri;
    }

    static void texts(View view, List<CharSequence> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0) out.add(((TextView) view).getText());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
    }

    @Test
    public void startShowsHomeUnderTheToolbarAndAsksForMissingPermissions() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = (MainActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        int[] home = new int[2];
        shown(activity, HomeFragment.class).getView().getLocationInWindow(home);
        assertTrue(activity.getSupportActionBar().isShowing() && activity.toolbar.getHeight() > 0);
        assertTrue(home[1] >= activity.toolbar.getBottom());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[]{READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, ACCESS_NETWORK_STATE}, request.requestedPermissions);
        assertArrayEquals(new String[]{ACCESS_NETWORK_STATE}, shadowOf(start(null, true)).getLastRequestedPermission().requestedPermissions);

        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        try (OutputStream out = new FileOutputStream("target/home.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<CharSequence> texts = new ArrayList<>();
        texts(screen, texts);
        System.out.println("Screenshot: target/home.png\nOn screen: " + texts);
        assertEquals("[Pretty Makeup, Edit a photo, Take a photo, My creations]", texts.toString());
    }

    @Test
    public void editSendsThePickerAndOpensThePickedPhotoInTheEditor() throws Exception {
        MainActivity activity = start(null, true);
        File photo = photo();
        ShadowActivity.IntentForResult picker = tap(activity, R.id.btnEdit);
        assertEquals(201, picker.requestCode);
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(galleryUri(photo)));
        assertEditorOn(activity, photo);
    }

    @Test
    public void cameraWritesToTheOutputUriAndTheEditorOpensOnThePhoto() throws Exception {
        MainActivity activity = start(null, true);
        File photo = photo();
        ShadowActivity.IntentForResult camera = tap(activity, R.id.btnCamera);
        assertEquals(202, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = activity.getContentResolver().openOutputStream(output)) {
            Files.copy(photo.toPath(), out);
        }
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        assertEditorOn(activity, photo);
    }

    @Test
    public void creationsListTheSavedResultAndOpenItOnTheResultScreenWithItsShareItem() throws Exception {
        MainActivity activity = start(null, true);
        ImageManager images = ImageManager.getInstance();
        String saved = images.saveBitmap(BitmapFactory.decodeFile(photo().getPath()), images.getOutputFile(app).getPath());
        tap(activity, R.id.btnCreations);
        GridView grid = shown(activity, CreationsFragment.class).getView().findViewById(R.id.gvCreations);
        assertEquals(1, grid.getCount());
        grid.performItemClick(grid.getChildAt(0), 0, 0);

        SubActivity sub = Robolectric.buildActivity(SubActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Fragment result = sub.getSupportFragmentManager().findFragmentByTag(ResultFragment.class.getName());
        assertTrue(result.isVisible());
        assertEquals(saved, result.getArguments().getString(ResultFragment.RESULT_PATH));
        assertTrue(sub.toolbar.getMenu().findItem(R.id.action_share).isVisible());
        shadowOf(sub).clickMenuItem(R.id.action_share);
        Intent send = shadowOf(sub).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(Files.readAllBytes(new File(saved).toPath()), sub.getContentResolver().openInputStream(stream).readAllBytes());
    }

    @Test
    public void sharedAndEditIntentsOpenTheEditorOnTheirImage() throws Exception {
        File photo = photo();
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg");
        send.setClipData(ClipData.newRawUri(null, galleryUri(photo)));
        assertEditorOn(start(send, true), photo);
        assertEditorOn(start(new Intent(Intent.ACTION_EDIT, Uri.fromFile(photo)), true), photo);
    }

    @Test
    public void sendWithoutClipDataOrAnUnreadableImageOpensNothing() {
        MainActivity sent = start(new Intent(Intent.ACTION_SEND), true);
        assertNull(shown(sent, MakeupFragment.class));
        assertNull(sent.getSupportFragmentManager().findFragmentById(R.id.container));
        sent.onBackPressed();
        assertTrue(sent.isFinishing());
        MainActivity edited = start(new Intent(Intent.ACTION_EDIT, Uri.fromFile(new File("/missing.jpg"))), true);
        assertNull(edited.getSupportFragmentManager().findFragmentById(R.id.container));
    }

    @Test
    public void deniedPermissionStopsTheActionAndAGrantFor101RerunsIt() {
        MainActivity activity = start(null, false);
        tap(activity, R.id.btnEdit);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertArrayEquals(STORAGE, request.requestedPermissions);
        // Only the permission requests went out (request codes 1 and 101), no picker.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(201, r.requestCode);
        }
        activity.onRequestPermissionsResult(101, STORAGE, new int[]{-1, -1});
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(activity).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(1, STORAGE, new int[]{0, 0});
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.onRequestPermissionsResult(101, STORAGE, new int[]{0, 0});
        assertEquals(201, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void backGoesFromTheEditorToHomeAndFinishesOnHome() throws Exception {
        File photo = photo();
        MainActivity activity = start(null, true);
        ShadowActivity.IntentForResult picker = tap(activity, R.id.btnEdit);
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertNotNull(shown(activity, MakeupFragment.class));
        activity.onBackPressed();
        assertNull(shown(activity, MakeupFragment.class));
        assertNotNull(shown(activity, HomeFragment.class));
        assertTrue(activity.getSupportActionBar().isShowing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Opened from an edit intent, home was never shown: back shows it.
        MainActivity edited = start(new Intent(Intent.ACTION_EDIT, Uri.fromFile(photo)), true);
        edited.onBackPressed();
        assertNotNull(shown(edited, HomeFragment.class));
        assertFalse(edited.isFinishing());
    }
}
