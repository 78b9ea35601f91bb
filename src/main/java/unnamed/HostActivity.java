package unnamed;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import tortetro.instaselfiemakeover.beautyplus.prettymakeup.R;

/**
 * An activity that shows one fragment at a time in its container, under its toolbar.
 */
public class HostActivity extends AppCompatActivity {

    /**
     * Shows the fragment of that class, tagged with its class name. A non-null backStackName puts
     * the change on the back stack under that name.
     */
    public void showFragment(String className, String backStackName, Bundle args) {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), className);
        fragment.setArguments(args);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, className);
        if (backStackName != null) {
            transaction.addToBackStack(backStackName);
        }
        transaction.commit();
    }

    public void replaceFragment(String tag, Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    public void showMenuItems(boolean show) {
    }
}
