/*
 * Shows a grid of app tiles from a list that callers fill through getApps, limited to four tiles
 * when collapsed and eight when expanded. Outside search mode the first tile gets an iOS- or
 * Android-style background, and every other tile gets none. A tap launches the app and then calls
 * the close listener; a long press opens the app item popup and keeps Home informed.
 * toggleExpanded and setSearchMode each change one flag and rebind every row.
 */
package com.ralrefen.openlauncher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.App;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.AppItemViewTiny;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;

import listener.CloseListener;

import app.popup.AppItemPopup;
import app.popup.AppLauncher;

public class SlideMenuApplications extends RecyclerView.Adapter<SlideMenuApplications.AppSearchViewHolder> {
    private Context context;
    private boolean expanded = false;
    private boolean searchMode;
    /**
     * getApps returns this list itself, so callers change the tiles by editing it and then
     * refreshing the adapter.
     */
    private ArrayList<App> apps = new ArrayList<>();
    private CloseListener closeListener;

    public SlideMenuApplications(Context context) {
        this.context = context;
    }

    /**
     * Switches between showing at most four and at most eight apps, and returns the new state.
     */
    public boolean toggleExpanded() {
        expanded = !expanded;
        notifyDataSetChanged();
        return expanded;
    }

    public ArrayList<App> getApps() {
        return apps;
    }

    public void setSearchMode(boolean searchMode) {
        this.searchMode = searchMode;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(AppSearchViewHolder viewHolder, int position) {
        App item = apps.get(position);
        viewHolder.appItemViewTiny.setApp(item);
        viewHolder.tvLabel.setText(item.getLabel());

        // Only the first tile outside search mode gets a background, picked by
        // Application.isIosStyle. Clearing it in the else branch also resets recycled tiles.
        if (!searchMode && position == 0) {
            if (Application.getInstance().isIosStyle()) {
                viewHolder.rlIcon.setBackgroundResource(R.drawable.home_search_app_open_bg_ios);
            } else {
                viewHolder.rlIcon.setBackgroundResource(R.drawable.home_search_app_open_bg_android);
            }
        } else {
            viewHolder.rlIcon.setBackground(null);
        }
    }

    @Override
    public AppSearchViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new AppSearchViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_search_applications_item, viewGroup, false));
    }

    public void setCloseListener(CloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public int getItemCount() {
        if (expanded) {
            // Never more than the list holds. With 3 apps, 3 tiles show whether expanded or not;
            // with 10 apps, 4 show collapsed and 8 expanded.
            return Math.min(apps.size(), 4 * 2);
        } else {
            return Math.min(apps.size(), 4);
        }
    }

    class AppSearchViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.appItemViewTiny)
        AppItemViewTiny appItemViewTiny;
        @BindView(R.id.rlIcon)
        RelativeLayout rlIcon;
        @BindView(R.id.tvLabel)
        TextViewExt tvLabel;

        public AppSearchViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores positions that are negative or past the end, e.g. after the
                    // list shrank.
                    if (apps.size() <= getAdapterPosition() || getAdapterPosition() < 0)
                        return;

                    App item = apps.get(getAdapterPosition());
                    AppLauncher.launch(context, item);
                    if (closeListener != null) {
                        closeListener.onClose();
                    }
                }
            });
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves a long press on an invalid position unhandled.
                    if (apps.size() <= getAdapterPosition() || getAdapterPosition() < 0)
                        return false;

                    Home home = Home.instance;
                    if (home != null) {
                        // Home is called before the popup opens, and again, with true, when the
                        // popup reports a changed item.
                        home.preparePopup();
                    }
                    App item = apps.get(getAdapterPosition());
                    // The adapter's context is cast to Activity here, so it must be an Activity
                    // for long presses to work.
                    AppItemPopup.showItemPopup(
                            ((Activity) context),
                            v,
                            Item.newAppItem(item),
                            new AppItemPopup.PopupCallback() {
                                @Override
                                public void onItemChanged(Item item) {
                                    Home home = Home.instance;
                                    if (home != null) {
                                        home.onPopupResult(true);
                                    }
                                }
                            },
                            true,
                            false
                    );
                    return true;
                }
            });
            ButterKnife.bind(AppSearchViewHolder.this, view);
        }

    }
}
