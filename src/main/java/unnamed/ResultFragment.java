/*
 * Shows one saved image, named by its arguments, in a single ImageView. newInstance packs the
 * result and original paths into the arguments, the same bundle that CreationsFragment builds with
 * it and that HostActivity's share reads. The view decodes the result path to fit 1000 x 1000
 * pixels and shows the host's action bar again.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import tortetro.instaselfiemakeover.beautyplus.prettymakeup.R;

/**
 * The result screen: shows a saved result under the toolbar.
 */
public class ResultFragment extends BaseFragment {
    public static final String RESULT_PATH = "RESULT_PATH";
    public static final String ORIGINAL_PATH = "ORIGINAL_PATH";

    public static ResultFragment newInstance(String resultPath, String originalPath) {
        Bundle args = new Bundle();
        args.putString(RESULT_PATH, resultPath);
        args.putString(ORIGINAL_PATH, originalPath);
        ResultFragment fragment = new ResultFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The editor hides the toolbar; this screen shows it again for its menu.
        ((HostActivity) getActivity()).getSupportActionBar().show();
        // The layout's root is the ImageView itself, so it is returned as the fragment's whole
        // view.
        ImageView imageView = (ImageView) inflater.inflate(R.layout.frag_result, container, false);
        imageView.setImageBitmap(ImageManager.getInstance().decodeFile(getArguments().getString(RESULT_PATH), 1000, 1000));
        return imageView;
    }
}
