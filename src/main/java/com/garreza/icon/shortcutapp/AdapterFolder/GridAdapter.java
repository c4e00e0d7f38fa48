package com.garreza.icon.shortcutapp.AdapterFolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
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

public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder.
     */
    public static final int VIEW_TYPE_AD = 0;
    public static final int VIEW_TYPE_GRID_ITEM = 1;
    /**
     * Position notified by loadNativeAd.
     */
    private static final int NATIVE_POSITION = 2;

    Context context;
    ImageLoaderConfiguration loaderConfiguration;
    DisplayImageOptions loaderDisplayOptions;
    ImageLoader imageLoader;
    /**
     * Static, so all instances share it; each constructor call or setItemClickListener call
     * replaces it for every adapter of this class.
     */
    private static ItemClickListener itemClickListener;

    /**
     * Mode codes; selected_mode must be one of these, otherwise getItemCount returns 0 and the
     * grid stays empty.
     */
    private static final int MODE_SHAPE = 0;
    private static final int MODE_BG = 1;
    private static final int MODE_STICKER = 2;
    private static final int MODE_FRAME = 3;
    private static final int MODE_GLOW = 4;

    private int SELECTED_MODE = MODE_SHAPE;
    /**
     * Position whose tile shows the selector overlay; its first value comes from the caller at
     * construction.
     */
    private int itemSelected = 0;

    public GridAdapter(Context context, ItemClickListener itemClickListener, int selected_mode, int itemSelected) {
        this.context = context;
        this.itemClickListener = itemClickListener;

        SELECTED_MODE = selected_mode;
        this.itemSelected = itemSelected;

        //ImageLoader start
        loaderConfiguration = new ImageLoaderConfiguration.Builder(this.context)
                .build();

        // Caching is off both in memory and on disk, so every bind decodes the drawable again;
        // ARGB_8888 keeps an alpha channel in the decoded bitmaps.
        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();

        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();
        //ImageLoader end
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Unknown view types fall back to a grid tile, so every path returns a holder.
        switch (viewType) {
            case VIEW_TYPE_AD:
                View adView = inflater.inflate(R.layout.list_native_ad, parent, false);
                viewHolder = new ViewHolderAd(adView);
                break;
            case VIEW_TYPE_GRID_ITEM:
                View gridItem = inflater.inflate(R.layout.grid_item, parent, false);
                viewHolder = new ViewHolderGridItem(gridItem);
                break;
            default:
                View gridItemDef = inflater.inflate(R.layout.grid_item, parent, false);
                viewHolder = new ViewHolderGridItem(gridItemDef);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // The ad branch binds nothing.
        switch (getItemViewType(position)) {
            case VIEW_TYPE_AD:
                break;
            case VIEW_TYPE_GRID_ITEM:
                ViewHolderGridItem gridItem = (ViewHolderGridItem) holder;

                // Each tile's drawable is found by name, as the mode prefix plus the position,
                // through getIdentifier, which yields 0 when no drawable has that name. For
                // example, MODE_BG at position 4 loads background_4, so shape and background names
                // must run from 0 up to the mode's count minus one.
                switch (SELECTED_MODE) {
                    case MODE_SHAPE:
                        imageLoader.displayImage("drawable://" + context.getResources().getIdentifier("shape_" + position, "drawable", context.getPackageName()),
                                gridItem.gridItemImage,
                                loaderDisplayOptions);
                        break;
                    case MODE_BG:
                        imageLoader.displayImage("drawable://" + context.getResources().getIdentifier("background_" + position, "drawable", context.getPackageName()),
                                gridItem.gridItemImage,
                                loaderDisplayOptions);
                        break;
                    case MODE_STICKER:
                        // The first item stands for "no sticker"
                        if (position == 0) {
                            imageLoader.displayImage("drawable://" + context.getResources().getIdentifier("item_nothing", "drawable", context.getPackageName()),
                                    gridItem.gridItemImage,
                                    loaderDisplayOptions);
                        } else {
                            // Real stickers start at position 1: with number_of_stickers at 5, the
                            // tiles are item_nothing and then sticker_1 through sticker_4.
                            imageLoader.displayImage("drawable://" + context.getResources().getIdentifier("sticker_" + position, "drawable", context.getPackageName()),
                                    gridItem.gridItemImage,
                                    loaderDisplayOptions);
                        }
                        break;
                    case MODE_FRAME:
                        // Same layout as stickers: position 0 is the empty choice, and frames are
                        // named from frame_1 upward.
                        if (position == 0) {
                            imageLoader.displayImage("drawable://" + context.getResources().getIdentifier("item_nothing", "drawable", context.getPackageName()),
                                    gridItem.gridItemImage,
                                    loaderDisplayOptions);
                        } else {
                            imageLoader.displayImage("drawable://" + context.getResources().getIdentifier("frame_" + position, "drawable", context.getPackageName()),
                                    gridItem.gridItemImage,
                                    loaderDisplayOptions);
                        }
                        break;
                    case MODE_GLOW:
                        if(position == 0) {
                            imageLoader.displayImage("drawable://" + context.getResources().getIdentifier("item_nothing", "drawable", context.getPackageName()),
                                    gridItem.gridItemImage,
                                    loaderDisplayOptions);
                            // A recycled holder may still carry a glow tile's background.
                            gridItem.gridItemImage.setBackgroundColor(Color.TRANSPARENT);
                        } else {
                            imageLoader.displayImage("drawable://" + context.getResources().getIdentifier("glow_" + position, "drawable", context.getPackageName()),
                                    gridItem.gridItemImage,
                                    loaderDisplayOptions);
                            // Glow tiles get a solid colour behind the image; Context.getColor
                            // exists only from Marshmallow, so older devices read the colour
                            // through Resources.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                gridItem.gridItemImage.setBackgroundColor(context.getColor(R.color.grid_item_bg_color));
                            } else {
                                gridItem.gridItemImage.setBackgroundColor(context.getResources().getColor(R.color.grid_item_bg_color));
                            }
                        }
                        break;
                }

                // Both states are set because holders are recycled; without that, a reused tile
                // would keep a stale overlay.
                if (itemSelected == position) {
                    gridItem.gridItemSelector.setVisibility(View.VISIBLE);
                } else {
                    gridItem.gridItemSelector.setVisibility(View.GONE);
                }

                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Ad slots are disabled; every position is a grid item
        return VIEW_TYPE_GRID_ITEM;
    }

    /**
     * The old position is notified before the field changes and the new one after, so both tiles
     * rebind later against the new value. With itemSelected at 2, setItemSelected(5) hides the
     * overlay on tile 2 and shows it on tile 5.
     */
    public void setItemSelected(int itemSelected) {
        notifyItemChanged(this.itemSelected);

        this.itemSelected = itemSelected;
        notifyItemChanged(this.itemSelected);
    }

    @Override
    public int getItemCount() {
        // The count is read from resources on every call and must match the number of drawables
        // named for the mode.
        switch (SELECTED_MODE) {
            case MODE_SHAPE:
                return context.getResources().getInteger(R.integer.number_of_shapes);
            case MODE_BG:
                return context.getResources().getInteger(R.integer.number_of_backgrounds);
            case MODE_STICKER:
                return context.getResources().getInteger(R.integer.number_of_stickers);
            case MODE_FRAME:
                return context.getResources().getInteger(R.integer.number_of_frames);
            case MODE_GLOW:
                return context.getResources().getInteger(R.integer.number_of_glows);
            default:
                return 0;
        }
    }

    /**
     * Holder for an ad row; it only looks up its views, and nothing in this class binds them.
     */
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

    public class ViewHolderGridItem extends RecyclerView.ViewHolder implements View.OnClickListener{
        ImageView gridItemImage;
        ImageView gridItemSelector;

        public ViewHolderGridItem(View itemView) {
            super(itemView);

            gridItemImage = itemView.findViewById(R.id.grid_item_image);
            // Only the image is the click target, not the whole item view, so taps on the rest of
            // the tile are not reported.
            gridItemImage.setOnClickListener(this);

            gridItemSelector = itemView.findViewById(R.id.grid_item_selector);
        }

        @Override
        public void onClick(View v) {
            // Passes the adapter position, which may be RecyclerView.NO_POSITION while the item is
            // being removed.
            itemClickListener.listViewClickListener(v, getAdapterPosition());
        }
    }

    public interface ItemClickListener {
        void listViewClickListener(View view, int position);
    }

    public void setItemClickListener (ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Because every position binds as a grid tile, this only rebinds tile 2.
     */
    public void loadNativeAd() {
        notifyItemChanged(NATIVE_POSITION);
    }
}
