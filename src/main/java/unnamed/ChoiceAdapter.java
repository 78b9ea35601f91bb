/*
 * Base for the editor's selectable lists: subclasses bind rows and report choices, and this class
 * handles the tap. A tap is ignored while the shared loading view is visible. Otherwise the
 * selection moves by rebinding the old and new rows, and onChosen gets the new position.
 * Subclasses mark a row by comparing its position with selectedIndex when they bind it.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A list of choices, the chosen one marked. A tap chooses an item and hands it on through
 * onChosen, unless a render is running (the loading view is visible).
 */
public abstract class ChoiceAdapter extends RecyclerView.Adapter<ChoiceAdapter.Holder> {
    public Activity activity;
    public View loadingView;
    /**
     * Position of the marked row; the constructor sets the first one and each accepted tap
     * replaces it.
     */
    public int selectedIndex;
    public int itemLayout;

    public ChoiceAdapter(Activity activity, View loadingView, int selectedIndex, int itemLayout) {
        this.activity = activity;
        this.loadingView = loadingView;
        this.selectedIndex = selectedIndex;
        this.itemLayout = itemLayout;
    }

    public abstract void onChosen(int position);

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the row the parent's layout params;
        // the RecyclerView attaches it later.
        return new Holder(LayoutInflater.from(activity).inflate(itemLayout, parent, false));
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Holder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // NO_POSITION comes when the holder's row has been removed or its position is not
            // settled yet, so there is nothing to choose.
            if (position == RecyclerView.NO_POSITION || loadingView.getVisibility() == View.VISIBLE) {
                return;
            }
            // Rebinding the old row first, then the new one after selectedIndex moves, unmarks one
            // row and marks the other. A tap on the row already chosen rebinds it and still calls
            // onChosen.
            notifyItemChanged(selectedIndex);
            selectedIndex = position;
            notifyItemChanged(position);
            onChosen(position);
        }
    }
}
