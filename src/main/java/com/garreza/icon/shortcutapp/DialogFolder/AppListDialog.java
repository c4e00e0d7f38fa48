/*
 * Shows an untitled dialog on a transparent window, listing the given ApplicationInfo entries in a
 * vertical RecyclerView, with an OK button that closes it. The chosen row is kept in the public
 * APP_SELECTED field: a prior choice passed in is scrolled to and highlighted on creation, and
 * each row tap from AppListAdapter updates both the highlight and the field. Pressing OK with
 * nothing chosen sets index 0 before dismissing, so APP_SELECTED is at least 0 when the dialog
 * closes through OK.
 */
package com.garreza.icon.shortcutapp.DialogFolder;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garreza.icon.shortcutapp.AdapterFolder.AppListAdapter;
import com.garreza.icon.shortcutapp.R;

import java.util.ArrayList;

public class AppListDialog extends Dialog implements View.OnClickListener, AppListAdapter.AppListClickListener {

    Context context;
    /**
     * -1 means no app chosen; otherwise it is an index into appList.
     */
    public int APP_SELECTED=-1;

    RecyclerView appListRecycler;
    ImageView okButton;
    AppListAdapter appListAdapter;
    ArrayList<ApplicationInfo> appList;

    public AppListDialog(Context context, ArrayList<ApplicationInfo> appList,int APP_SELECTED) {
        super(context);
        this.context=context;
        this.appList=appList;
        this.APP_SELECTED=APP_SELECTED;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_app_list);
        // Back presses and outside taps don't close it, so OK is the way out here.
        setCancelable(false);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        appListRecycler=findViewById(R.id.app_list_recycler);
        appListAdapter=new AppListAdapter(context,this,appList);
        appListRecycler.setAdapter(appListAdapter);
        appListRecycler.setHasFixedSize(true);
        appListRecycler.setLayoutManager(new LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false));
        appListRecycler.setItemAnimator(new DefaultItemAnimator());
        // A negative index means no earlier choice, so scrolling and highlighting are skipped.
        if(APP_SELECTED>=0)
        {
            appListRecycler.scrollToPosition(APP_SELECTED);
            appListAdapter.setSelectedApp(APP_SELECTED);
        }

        okButton=findViewById(R.id.app_list_ok);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // With no pick made, the first entry is taken as the choice.
        if(APP_SELECTED<0)
        {
            APP_SELECTED=0;
        }

        dismiss();
    }

    @Override
    public void appListClickListener(View v, int position) {

        // The adapter highlights the tapped row; the field keeps the same index for whoever reads
        // it after dismissal.
        appListAdapter.setSelectedApp(position);

        APP_SELECTED= position;

    }
}
