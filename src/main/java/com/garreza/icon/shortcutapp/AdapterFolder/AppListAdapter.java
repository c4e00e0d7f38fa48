/*
 * Shows installed applications from a caller-supplied list of ApplicationInfo as rows, each with
 * the app's icon and label, and highlights one row. Icons and labels are read from the
 * PackageManager on each bind. The label font comes from an asset loaded once in the constructor.
 * A tap on a row sends its adapter position to the click listener, and setSelectedApp rebinds the
 * old and new rows so only one shows the selected background.
 */
package com.garreza.icon.shortcutapp.AdapterFolder;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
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

import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {

    Context context;
    LayoutInflater inflater;
    ImageLoaderConfiguration loaderConfiguration;
    DisplayImageOptions loaderDisplayOptions;
    ImageLoader imageLoader;
    /**
     * Static, so every instance of this adapter shares it; each constructor call replaces it, and
     * every row's click goes to whichever listener was set last.
     */
    private static AppListClickListener appListClickListener;
    List<ApplicationInfo> appList;
    PackageManager packageManager;
    Typeface typeface;

    /**
     * Position of the highlighted row; it starts at 0, so the first app is highlighted before any
     * selection is made.
     */
    int selectedApp = 0;

    public AppListAdapter(Context context, AppListClickListener appListClickListener, List<ApplicationInfo> appList) {

        this.context = context;

        this.appListClickListener = appListClickListener;

        // ImageLoader Initialize Start
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        loaderConfiguration = new ImageLoaderConfiguration.Builder(context)
                .build();

        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(false)
                .cacheOnDisk(false)
                .considerExifParams(true)
                .build();
        // ImageLoader is a process-wide singleton, so this configures the same instance that the
        // other adapters here also initialize.
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();
        // ImageLoader Initialize End

        this.appList = appList;
        this.packageManager = context.getPackageManager();

        // The asset path comes from a string resource; the Typeface is created once here and
        // reused on every bind instead of being loaded per row.
        typeface = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.typeface_name));

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_app_list_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Both branches set a background explicitly because holders are recycled; without that, a
        // row that was once selected would keep btn_sel. Each branch uses the call the running API
        // level offers: getDrawable with a theme argument from Lollipop, setBackground from Jelly
        // Bean, and setBackgroundDrawable below that.
        if (selectedApp == position) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.appBg.setBackground(context.getResources().getDrawable(R.drawable.btn_sel, null));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.appBg.setBackground(context.getResources().getDrawable(R.drawable.btn_sel));
            } else {
                holder.appBg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_sel));
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.appBg.setBackground(context.getResources().getDrawable(R.drawable.btn_normal, null));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.appBg.setBackground(context.getResources().getDrawable(R.drawable.btn_normal));
            } else {
                holder.appBg.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_normal));
            }
        }
        // Icon and label are fetched from the PackageManager each time a row is bound, using the
        // ApplicationInfo at the same position in appList.
        holder.appImage.setImageDrawable(packageManager.getApplicationIcon(appList.get(position)));
        holder.appLabel.setTypeface(typeface);
        holder.appLabel.setText(packageManager.getApplicationLabel(appList.get(position)));

    }

    @Override
    public int getItemCount() {
        return this.appList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView appImage;
        TextView appLabel;
        RelativeLayout appBg;

        public ViewHolder(View itemView) {
            super(itemView);

            appImage = itemView.findViewById(R.id.app_item_image);
            appLabel = itemView.findViewById(R.id.app_item_label);
            appBg = itemView.findViewById(R.id.app_item_bg);

            // The whole row is the click target.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // getAdapterPosition gives the row's current adapter position, which can be
            // RecyclerView.NO_POSITION while the row is being removed; it is passed on unchanged.
            appListClickListener.appListClickListener(view, getAdapterPosition());
        }
    }

    public interface AppListClickListener {
        void appListClickListener(View view, int position);
    }

    public void setSelectedApp(int position) {
        // The old position is notified before selectedApp changes and the new one after; both
        // rebinds run later, so both see the new value. For example, with selectedApp 0,
        // setSelectedApp(3) rebinds row 0 with btn_normal and row 3 with btn_sel.
        notifyItemChanged(selectedApp);
        selectedApp = position;
        notifyItemChanged(selectedApp);
    }
}
