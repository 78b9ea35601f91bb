/*
 * Shows the home layout with three buttons and maps each tap to an action string that
 * MainActivity's dispatchAction handles. Building the view also shows the host's action bar again.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import tortetro.instaselfiemakeover.beautyplus.prettymakeup.R;
import tortetro.instaselfiemakeover.beautyplus.prettymakeup.ui.MainActivity;

/**
 * The home screen: edit a photo from the gallery, take one, or see my creations.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The editor hides the toolbar; home shows it again.
        ((HostActivity) getActivity()).getSupportActionBar().show();
        View view = inflater.inflate(R.layout.frag_home, container, false);
        view.findViewById(R.id.btnEdit).setOnClickListener(this);
        view.findViewById(R.id.btnCamera).setOnClickListener(this);
        view.findViewById(R.id.btnCreations).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View view) {
        // btnCreations takes the last branch, and so would any other view id wired to this
        // listener.
        String action = view.getId() == R.id.btnEdit ? "EDIT"
                : view.getId() == R.id.btnCamera ? "CAMERA" : "BEAUTY_GALLERY_CREATIONS";
        ((MainActivity) getActivity()).dispatchAction(action);
    }
}
