/*
 * Binds each OptionItem's preview drawable into an image row and marks the row at selectedIndex.
 * Once ChoiceAdapter accepts a tap, onChosen hands the tapped OptionItem itself to the listener.
 * The caller chooses the starting selection.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import tortetro.instaselfiemakeover.beautyplus.prettymakeup.R;

/**
 * Shows a makeup list's choices by their previews, the chosen one marked. A tap chooses the item
 * and hands it to the listener, unless a render is running (the loading view is visible).
 */
public class OptionAdapter extends ChoiceAdapter {
    public OptionItem[] items;
    public OptionSelectListener listener;

    public OptionAdapter(Activity activity, View loadingView, int selectedIndex, OptionItem[] items, OptionSelectListener listener) {
        super(activity, loadingView, selectedIndex, R.layout.item_option);
        this.items = items;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The empty choice (slot 0) has no preview of its own.
        int drawableId = items[position].drawableId;
        ((ImageView) holder.itemView).setImageResource(drawableId != 0 ? drawableId : android.R.drawable.ic_menu_close_clear_cancel);
        // The activated state gives the chosen row its marked look; selection changes rebind the
        // affected rows.
        holder.itemView.setActivated(position == selectedIndex);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    @Override
    public void onChosen(int position) {
        // The listener gets the OptionItem typed as Object and has to cast it back.
        listener.onItemSelected(items[position]);
    }
}
