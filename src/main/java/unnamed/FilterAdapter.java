package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tortetro.instaselfiemakeover.beautyplus.prettymakeup.R;

/**
 * Shows the photo filters by name, the chosen one marked (at first no filter, item 0). A tap
 * chooses the filter and tells the callback, unless a render is running.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {

    /** Told of the filter chosen and its position in the list. */
    public interface FilterSelectCallback {
        void onFilterSelected(FilterManager.FilterItem item, int i);
    }

    public Activity activity;
    public View loadingView;
    public List<FilterManager.FilterItem> items;
    public FilterSelectCallback callback;
    public int selectedIndex;

    public FilterAdapter(Activity activity, View loadingView, List<FilterManager.FilterItem> items, FilterSelectCallback callback) {
        this.activity = activity;
        this.loadingView = loadingView;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_filter, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position).name);
        holder.itemView.setActivated(position == selectedIndex);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public Holder(View view) {
            super(view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || loadingView.getVisibility() == View.VISIBLE) {
                return;
            }
            notifyItemChanged(selectedIndex);
            selectedIndex = position;
            notifyItemChanged(position);
            callback.onFilterSelected(items.get(position), position);
        }
    }
}
