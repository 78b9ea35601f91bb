/*
 * Opens whatever fragment class name arrives as the intent action, passing the intent extras as
 * its arguments, under a toolbar with an Up button. The extra menu items appear only when that
 * fragment is ResultFragment.
 */
package tortetro.instaselfiemakeover.beautyplus.prettymakeup.ui;

import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.widget.Toolbar;

import unnamed.HostActivity;
import unnamed.ImageManager;
import unnamed.ResultFragment;

import tortetro.instaselfiemakeover.beautyplus.prettymakeup.R;

public class SubActivity extends HostActivity {

    public String action;

    public Toolbar toolbar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ImageManager.getInstance();

        // the intent action carries the class name of the fragment to show
        action = getIntent().getAction();
        showFragment(action, null, getIntent().getExtras());
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        super.onPrepareOptionsMenu(menu);
        // A null action compares false here, so menu items stay hidden unless the action names
        // ResultFragment exactly.
        if (ResultFragment.class.getName().equals(action)) {
            showMenuItems(true);
        }
        // Returning true keeps the options menu displayed.
        return true;
    }
}
