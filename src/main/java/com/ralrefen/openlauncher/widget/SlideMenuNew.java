/*
 * Wires the slide menu's search box to its app grid: every text change reruns search, which
 * refills the SlideMenuApplications list from DataRefresher and switches search mode. Setup
 * happens once in onFinishInflate, after ButterKnife binding. The close listener clears the
 * search, which through the watcher refills the full list, and then shuts the drawer.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.adapter.SlideMenuApplications;
import com.ralrefen.openlauncher.model.App;

import app.popup.DataRefresher;

/**
 * The slide menu: a search field over the app list, a control for more apps, the widgets and the
 * app library.
 */
public class SlideMenuNew extends LinearLayout {
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.rvApps)
    RecyclerView rvApps;
    @BindView(R.id.tvMore)
    TextViewExt tvMore;
    @BindView(R.id.smChild)
    SMChild smChild;
    SlideMenuApplications applications;

    public SlideMenuNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        applications = new SlideMenuApplications(getContext());
        rvApps.setLayoutManager(new GridLayoutManager(getContext(), 4));
        rvApps.setAdapter(applications);
        tvMore.setOnClickListener(v -> applications.toggleExpanded());
        // An app started from the list closes the menu at once, under the app, and clears the
        // search.
        applications.setCloseListener(() -> {
            // Clearing the text fires afterTextChanged, so the list is reset to every app before
            // the menu next opens.
            etSearch.setText("");
            ((DrawerLayout) getParent()).closeDrawer(this, false);
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                search();
            }
        });
    }

    public SMChild getSmChild() {
        return smChild;
    }

    /**
     * Fills the list from DataRefresher: every app while the search field is empty, else those
     * whose label holds its text.
     */
    public void search() {
        // Both sides are lower-cased and the query trimmed: "  ma " becomes "ma", matching Mail
        // and Camera. An empty query is contained in every label, so all apps pass.
        String text = etSearch.getText().toString().trim().toLowerCase();
        // The adapter's own list is cleared and refilled in place, then notifyDataSetChanged
        // redraws the grid.
        applications.getApps().clear();
        for (App app : DataRefresher.getInstance(getContext()).getApps()) {
            if (app.getLabel().toLowerCase().contains(text)) {
                applications.getApps().add(app);
            }
        }
        applications.notifyDataSetChanged();
        // Search mode follows the trimmed text, so a field holding only spaces counts as no
        // search.
        applications.setSearchMode(!text.isEmpty());
    }
}
