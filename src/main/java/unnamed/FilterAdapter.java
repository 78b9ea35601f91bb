/*
 * Binds each FilterItem's name into a text row and marks the row at selectedIndex as activated.
 * Once ChoiceAdapter accepts a tap, onChosen passes the item and its position to the callback.
 * That position matches FilterManager.createFilter's index because getFilters keeps the NAMES
 * order.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import tortetro.instaselfiemakeover.beautyplus.prettymakeup.R;

/**
 * Shows the photo filters by name, the chosen one marked (at first no filter, item 0). A tap
 * chooses the filter and tells the callback, unless a render is running.
 */
public class FilterAdapter extends ChoiceAdapter {

    /** Told of the filter chosen and its position in the list. */
    public interface FilterSelectCallback {
        void onFilterSelected(FilterManager.FilterItem item, int i);
    }

    public List<FilterManager.FilterItem> items;
    public FilterSelectCallback callback;

    public FilterAdapter(Activity activity, View loadingView, List<FilterManager.FilterItem> items, FilterSelectCallback callback) {
        // Row 0, the unfiltered Normal entry, starts out chosen.
        super(activity, loadingView, 0, R.layout.item_filter);
        this.items = items;
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText(items.get(position).name);
        // The activated state gives the chosen row its marked look; every selection change rebinds
        // the affected rows, so the mark stays current.
        holder.itemView.setActivated(position == selectedIndex);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onChosen(int position) {
        callback.onFilterSelected(items.get(position), position);
    }
}
