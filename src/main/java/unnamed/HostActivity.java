/*
 * Hosts one fragment at a time in R.id.container and owns the toolbar menu. Screens are swapped
 * with replace, either built by class name through the fragment factory or passed in ready-made,
 * and optionally put on the back stack. The menu made in onCreateOptionsMenu is kept so
 * showMenuItems can toggle sharing later. Sharing reads the result path from the fragment tagged
 * with ResultFragment's class name, a tag that showFragment provides.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.io.File;

import tortetro.instaselfiemakeover.beautyplus.prettymakeup.R;

/**
 * An activity that shows one fragment at a time in its container, under its toolbar.
 */
public class HostActivity extends AppCompatActivity {

    /**
     * Set only in onCreateOptionsMenu and null until then, so showMenuItems has to run after the
     * menu exists.
     */
    public Menu menu;

    /**
     * Shows the fragment of that class, tagged with its class name. A non-null backStackName puts
     * the change on the back stack under that name.
     */
    public void showFragment(String className, String backStackName, Bundle args) {
        // The factory builds the fragment from its class name with the no-argument constructor, so
        // args are the only way to pass data in.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), className);
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, className);
        // With no name the change stays off the back stack, and Back will not return to the
        // previous screen.
        if (backStackName != null) {
            transaction.addToBackStack(backStackName);
        }
        transaction.commit();
    }

    /**
     * The tag doubles as the back stack name, so that entry can be found by the same string.
     */
    public void replaceFragment(String tag, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /** The result screen's items, hidden until showMenuItems shows them. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_result, menu);
        this.menu = menu;
        return true;
    }

    public void showMenuItems(boolean show) {
        menu.findItem(R.id.action_share).setVisible(show);
    }

    /** Up goes back; share sends the result that the result screen shows. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == R.id.action_share) {
            // Expects a ResultFragment in the manager under its class-name tag, with RESULT_PATH
            // in its arguments.
            String path = getSupportFragmentManager().findFragmentByTag(ResultFragment.class.getName())
                    .getArguments().getString(ResultFragment.RESULT_PATH);
            // A copy in the app's cache, which the FileProvider serves.
            File copy = new File(ImageManager.getInstance().getPathFromUri(this, Uri.fromFile(new File(path)), ".jpg"));
            // The read grant lets the receiving app open the content Uri that the chooser hands
            // it.
            Intent intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                    .putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", copy))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, item.getTitle()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
