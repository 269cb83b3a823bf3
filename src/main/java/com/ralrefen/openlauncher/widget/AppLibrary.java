/*
 * A ListView of app labels from DataRefresher, shown in simple one-line rows. The adapter is
 * rebuilt on each refresh.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralrefen.openlauncher.model.App;

import java.util.ArrayList;

import app.popup.DataRefresher;

/**
 * The app library: the labels of the apps that DataRefresher holds.
 */
public class AppLibrary extends ListView {
    public AppLibrary(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With reload, DataRefresher reads the apps from the package manager first.
     */
    public void refresh(boolean reload) {
        // The instance is shared per application context, so every caller sees the same app list.
        DataRefresher dataRefresher = DataRefresher.getInstance(getContext());
        if (reload) {
            dataRefresher.refresh();
        }
        ArrayList<String> labels = new ArrayList<>();
        for (App app : dataRefresher.getApps()) {
            labels.add(app.getLabel());
        }
        // A new adapter is built on each call. Labels keep DataRefresher's order, sorted by label
        // and without hidden apps.
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, labels));
    }
}
