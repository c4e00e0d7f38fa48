/*
 * Binds icon tiles, one per position, from drawables named ic1, ic2 and so on through ImageLoader,
 * and shows a selection marker on one of them. A click on a tile reports its adapter position to
 * the listener. setSelectedIcon moves the marker by rebinding the old and new tiles, and
 * getSelectedIcon reads the current value back.
 */
package com.garreza.icon.shortcutapp.AdapterFolder;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.garreza.icon.shortcutapp.R;

public class IconListAdapter extends RecyclerView.Adapter<IconListAdapter.ViewHolder> {

    Context context;
    LayoutInflater inflater;
    ImageLoaderConfiguration loaderConfiguration;
    DisplayImageOptions loaderDisplayOptions;
    ImageLoader imageLoader;
    /**
     * Static, so every instance shares it; the latest constructor call sets it for all of them.
     */
    private static IconListClickListener iconListClickListener;
    /**
     * Position of the marked tile; a negative value means no tile is marked, and setSelectedIcon
     * then skips notifying it.
     */
    int selectedIcon = 0;

    public IconListAdapter(Context context, IconListClickListener iconListClickListener) {

        this.context = context;

        this.iconListClickListener = iconListClickListener;

        // ImageLoader Initialize Start
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        loaderConfiguration = new ImageLoaderConfiguration.Builder(context)
                .build();

        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();
        // ImageLoader Initialize End

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_icon_recycler_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Resource names are one-based while positions are zero-based, so position 0 loads ic1 and
        // position 4 loads ic5.
        imageLoader.displayImage("drawable://" + context.getResources().getIdentifier("ic" + (position + 1), "drawable", context.getPackageName()),
                                holder.iconImage);
        // Both visibility states are set because a recycled holder keeps whatever state it had.
        if(selectedIcon == position) {
            holder.iconSelect.setVisibility(View.VISIBLE);
        } else {
            holder.iconSelect.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView iconImage;
        ImageView iconSelect;

        public ViewHolder(View itemView) {
            super(itemView);

            iconImage = itemView.findViewById(R.id.icon_item_image);
            iconSelect = itemView.findViewById(R.id.icon_item_select);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            iconListClickListener.iconListClickListener(view, getAdapterPosition());

        }
    }

    public interface IconListClickListener {
        void iconListClickListener(View view, int position);
    }

    public void setSelectedIcon(int position) {
        // The guards let a negative position clear the selection: with selectedIcon at 2,
        // setSelectedIcon(-1) rebinds tile 2 without its marker and notifies nothing for -1.
        if(selectedIcon >= 0) {
            notifyItemChanged(selectedIcon);
        }
        selectedIcon = position;
        if(selectedIcon >= 0) {
            notifyItemChanged(selectedIcon);
        }
    }

    public int getSelectedIcon() {
        // Logs at verbose level on every read.
        Log.v("SELECTED_ICON", "selected icon = " + selectedIcon);
        return selectedIcon;
    }

}
