/*
 * Lists the saved results as a grid of square thumbnails. onCreateView reads the output folder
 * through ImageManager, sorts the files newest first and backs a GridView with an ArrayAdapter
 * over them. A tap opens SubActivity on ResultFragment, with the tapped file as both the result
 * and the original. The adapter is kept in a field so the click handler can look up the tapped
 * file.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import tortetro.instaselfiemakeover.beautyplus.prettymakeup.R;
import tortetro.instaselfiemakeover.beautyplus.prettymakeup.ui.SubActivity;

/**
 * My creations: the saved results in ImageManager's output folder, newest first. Opening one shows
 * it on the result screen in SubActivity.
 */
public class CreationsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public ArrayAdapter<File> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_creations, container, false);
        // getOutputDir creates the folder with mkdirs, so on a first visit the array is empty and
        // the grid shows its empty view.
        File[] files = ImageManager.getInstance().getOutputDir(getActivity()).listFiles();
        // The file names carry the save time, so a reversed name order puts the newest first.
        Arrays.sort(files, Collections.reverseOrder());
        // Resource id 0 is never inflated, because getView below builds its own ImageView instead
        // of the default text row.
        adapter = new ArrayAdapter<File>(getActivity(), 0, files) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView imageView = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                // Three thumbnails per screen width: a 1080-px-wide screen gives 360 x 360 cells,
                // and the same size bounds the decode.
                int size = getResources().getDisplayMetrics().widthPixels / 3;
                imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Each bind decodes the file again from disk, scaled down to fit the cell;
                // CENTER_CROP then fills the square.
                imageView.setImageBitmap(ImageManager.getInstance().decodeFile(getItem(position).getPath(), size, size));
                return imageView;
            }
        };
        GridView gridView = view.findViewById(R.id.gvCreations);
        gridView.setEmptyView(view.findViewById(R.id.tvEmpty));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String path = adapter.getItem(position).getPath();
        // SubActivity shows the fragment that its action names, with the extras as its arguments.
        startActivity(new Intent(getActivity(), SubActivity.class).setAction(ResultFragment.class.getName())
                .putExtras(ResultFragment.newInstance(path, path).getArguments()));
    }

    /**
     * Pops the latest back stack entry, returning to the screen shown before it.
     */
    public void handleBackPressed() {
        getFragmentManager().popBackStack();
    }
}
