/*
 * Shows a grid of predefined icon previews, loading drawables named predefined_1 upward with
 * ImageLoader, and marks one of them as selected. The item count comes from an integer resource,
 * so it must match how many such drawables exist. A tap anywhere on a tile passes its adapter
 * position to the click listener. setSelectedIcon moves the marker by rebinding the old and new
 * tiles. An ad view type and holder are declared, but getItemViewType returns only the grid item
 * type.
 */
package com.garreza.icon.shortcutapp.AdapterFolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.garreza.icon.shortcutapp.R;

public class PredefinedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_AD = 0;
    public static final int VIEW_TYPE_GRID_ITEM = 1;
    private static final int NATIVE_POSITION = 2;

    Context context;
    LayoutInflater inflater;
    ImageLoaderConfiguration loaderConfiguration;
    DisplayImageOptions loaderDisplayOptions;
    ImageLoader imageLoader;
    /**
     * Static, so every instance shares the listener passed to the newest constructor.
     */
    private static PredefinedClickListener predefinedClickListener;

    /**
     * Position of the marked tile; it starts at 0, and a negative value means no tile is marked.
     */
    int selectedIcon = 0;

    public PredefinedAdapter(Context context, PredefinedClickListener predefinedClickListener) {
        this.context = context;

        this.predefinedClickListener = predefinedClickListener;

        // ImageLoader Initialize Start
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        loaderConfiguration = new ImageLoaderConfiguration.Builder(context)
                .build();

        // RGB_565 decodes without an alpha channel, at two bytes per pixel instead of the four of
        // ARGB_8888; with caching off, each bind decodes the drawable again.
        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();
        // ImageLoader Initialize End
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Any view type other than the ad code gets a grid tile, so a holder is always returned.
        switch (viewType) {
            case VIEW_TYPE_AD:
                View adView = inflater.inflate(R.layout.list_native_ad_predefined, parent, false);
                viewHolder = new ViewHolderAd(adView);
                break;
            case VIEW_TYPE_GRID_ITEM:
                View gridItem = inflater.inflate(R.layout.layout_predefined_item, parent, false);
                viewHolder = new ViewHolderGridItem(gridItem);
                break;
            default:
                View gridItemDef = inflater.inflate(R.layout.layout_predefined_item, parent, false);
                viewHolder = new ViewHolderGridItem(gridItemDef);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case VIEW_TYPE_AD:
                break;
            case VIEW_TYPE_GRID_ITEM:
                ViewHolderGridItem gridItem = (ViewHolderGridItem) holder;
                // Positions are zero-based and names one-based: position 0 loads predefined_1, and
                // with number_of_predefined_icons at 12 the last tile loads predefined_12. If no
                // drawable has the name, getIdentifier returns 0.
                imageLoader.displayImage("drawable://" + context.getResources().getIdentifier("predefined_" + (position + 1), "drawable", context.getPackageName()),
                                        gridItem.iconPreview,
                                        loaderDisplayOptions);
                // Both states are set because a recycled holder keeps whatever visibility it had.
                if(selectedIcon == position) {
                    gridItem.iconSelect.setVisibility(View.VISIBLE);
                } else {
                    gridItem.iconSelect.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Read from resources on every call.
        return context.getResources().getInteger(R.integer.number_of_predefined_icons);
    }

    @Override
    public int getItemViewType(int position) {
        // Ad slots are disabled; every position is a grid item
        return VIEW_TYPE_GRID_ITEM;
    }

    public class ViewHolderAd extends RecyclerView.ViewHolder {

        RelativeLayout adClick;
        TextView adTitle;
        TextView adButton;
        RelativeLayout adChoise;

        public ViewHolderAd(View itemView) {
            super(itemView);

            adClick = itemView.findViewById(R.id.list_native_click);
            adTitle = itemView.findViewById(R.id.list_native_title);
            adButton = itemView.findViewById(R.id.list_native_cta);
            adChoise = itemView.findViewById(R.id.list_native_choise);
        }
    }

    public class ViewHolderGridItem extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView iconPreview;
        ImageView iconSelect;

        public ViewHolderGridItem(View itemView) {
            super(itemView);

            iconPreview = itemView.findViewById(R.id.predefined_icon);
            iconSelect = itemView.findViewById(R.id.icon_item_select);

            // The whole item is the click target here, while GridAdapter listens only on the
            // image.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position may be RecyclerView.NO_POSITION while the item is being removed.
            predefinedClickListener.predefinedClickListener(v, getAdapterPosition());
        }
    }

    public interface PredefinedClickListener {
        void predefinedClickListener(View view, int position);
    }

    public void setSelectedIcon(int position) {
        // The old tile is notified before the field changes and the new one after, and negative
        // positions are skipped, so setSelectedIcon(-1) only clears the marker.
        if(selectedIcon >= 0) {
            notifyItemChanged(selectedIcon);
        }
        selectedIcon = position;
        if(selectedIcon >= 0) {
            notifyItemChanged(selectedIcon);
        }
    }
}
