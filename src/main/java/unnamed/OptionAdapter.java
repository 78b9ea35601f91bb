package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import tortetro.instaselfiemakeover.beautyplus.prettymakeup.R;

/**
 * Shows a makeup list's choices by their previews, the chosen one marked. A tap chooses the item
 * and hands it to the listener, unless a render is running (the loading view is visible).
 */
public class OptionAdapter extends RecyclerView.Adapter<OptionAdapter.Holder> {
    public Activity activity;
    public View loadingView;
    public int selectedIndex;
    public OptionItem[] items;
    public OptionSelectListener listener;

    public OptionAdapter(Activity activity, View loadingView, int selectedIndex, OptionItem[] items, OptionSelectListener listener) {
        this.activity = activity;
        this.loadingView = loadingView;
        this.selectedIndex = selectedIndex;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.item_option, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The empty choice (slot 0) has no preview of its own.
        int drawableId = items[position].drawableId;
        ((ImageView) holder.itemView).setImageResource(drawableId != 0 ? drawableId : android.R.drawable.ic_menu_close_clear_cancel);
        holder.itemView.setActivated(position == selectedIndex);
    }

    @Override
    public int getItemCount() {
        return items.length;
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
            listener.onItemSelected(items[position]);
        }
    }
}
