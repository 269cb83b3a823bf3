/*
 * The home activity. On creation it binds its views and starts the widget host. It then fills the
 * desktop, dock and slide menu from ItemDatabase's visible items, reloads the app library and app
 * list, and sets up a notification list whose rows after the header can be swiped away. Each item
 * view's long press opens AppItemPopup with a callback that reloads the app list when an item
 * changes. The static instance lets ItemDatabase and the notification service reach the live
 * activity. Window focus stores the window's screen offset into Application for popup placement.
 */
package com.ralrefen.openlauncher.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Intent;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.adapter.NotificationAdapterNew;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.widget.AppItemViewTiny;
import com.ralrefen.openlauncher.widget.AppLibrary;
import com.ralrefen.openlauncher.widget.CellLayout;
import com.ralrefen.openlauncher.widget.Desktop;
import com.ralrefen.openlauncher.widget.Dock;
import com.ralrefen.openlauncher.widget.ItemCellView;
import com.ralrefen.openlauncher.widget.SlideMenuNew;
import com.ralrefen.openlauncher.widget.WidgetContainer;

import java.util.ArrayList;
import java.util.List;

import app.popup.AppItemPopup;
import app.popup.ItemDatabase;
import dialog.GroupNameDialog;
import listener.NotificationClickListener;
import state.ItemStatus;
import util.Logger;

/**
 * The home screen: desktop pages and dock, the slide menu at the start edge and the notification
 * list at the end edge.
 */
public class Home extends AppCompatActivity implements NotificationClickListener {
    /**
     * Id of this activity's AppWidgetHost. Widget ids are allocated under a host id, so it must
     * stay the same for stored widget ids to keep working.
     */
    private static final int APP_WIDGET_HOST_ID = 1024;
    /**
     * Set in onCreate. It is cleared in onDestroy only if it still points to that activity, so an
     * older Home finishing never clears a newer one.
     */
    public static Home instance;

    @BindView(R.id.clDesktop)
    public FrameLayout clDesktop;
    @BindView(R.id.desktop)
    public Desktop desktop;
    @BindView(R.id.dock)
    public Dock dock;
    @BindView(R.id.slideMenuNew)
    public SlideMenuNew slideMenuNew;
    @BindView(R.id.blurView)
    public View blurView;
    @BindView(R.id.appItemViewTiny)
    public AppItemViewTiny appItemViewTiny;
    @BindView(R.id.widgetIvTmp)
    public ImageView widgetIvTmp;
    @BindView(R.id.appLibrary)
    public AppLibrary appLibrary;
    @BindView(R.id.rvNotifications)
    RecyclerView rvNotifications;

    private AppWidgetHost appWidgetHost;
    private NotificationAdapterNew notificationAdapter;
    /**
     * True from startEditMode until the Back press that stops the shaking.
     */
    private boolean editMode;
    /**
     * Any item change reported by the popup reloads the slide menu's app list. The changed item
     * itself is not used.
     */
    private AppItemPopup.PopupCallback popupCallback = new AppItemPopup.PopupCallback() {
        @Override
        public void onItemChanged(Item item) {
            onPopupResult(true);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is set before the views are filled, so code reached from fill can already
        // find this Home.
        instance = this;
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        appWidgetHost = new AppWidgetHost(this, APP_WIDGET_HOST_ID);
        // Listening starts before fill creates widget views, and onDestroy stops it.
        appWidgetHost.startListening();

        desktop.loadPages();
        // The dock and the slide menu each show a single page, page 0.
        fill(dock, Item.DOCK, 0);
        fill(slideMenuNew.getSmChild(), Item.SLIDE_MENU, 0);
        // Passing true makes DataRefresher query the package manager again before the library is
        // rebuilt.
        appLibrary.refresh(true);
        refreshAppList();

        notificationAdapter = new NotificationAdapterNew(this, this, true);
        rvNotifications.setLayoutManager(new LinearLayoutManager(this));
        rvNotifications.setAdapter(notificationAdapter);
        // Swipe only. The drag flags are 0 and onMove refuses every move.
        new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
            @Override
            public int getSwipeDirs(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                // The header stays.
                return viewHolder.getAdapterPosition() == 0 ? 0 : super.getSwipeDirs(recyclerView, viewHolder);
            }

            @Override
            public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                return false;
            }

            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                notificationAdapter.removeSwipedItem(viewHolder);
            }
        }).attachToRecyclerView(rvNotifications);
        // The service may connect before or after Home is created. If it is already connected, its
        // current notifications are shown now. Otherwise onListenerConnected pushes them later.
        if (NotificationServiceCustom.myService != null) {
            showNotifications(NotificationServiceCustom.myService.getActiveNotifications());
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Popups are placed in this window, so screen positions are moved by where it lies.
        int[] window = new int[2];
        // Worked example: a window at screen (0, 63) gives offsetX 0 and offsetY -63. A popup at
        // screen y 500 then lands at window y 437.
        getWindow().getDecorView().getLocationOnScreen(window);
        Application.getInstance().offsetX = -window[0];
        Application.getInstance().offsetY = -window[1];
        // Copied from ItemCellView's static value on every focus change.
        Application.getInstance().appOffsetY = ItemCellView.topPadding;
    }

    @Override
    protected void onDestroy() {
        notificationAdapter.releaseHeader();
        appWidgetHost.stopListening();
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    /**
     * Puts the visible items that ItemDatabase holds for that container and page into parent.
     */
    public void fill(ViewGroup parent, int container, int page) {
        // The children are cleared first, so calling fill again replaces views rather than
        // duplicating them. All visible items are read for each call and filtered here by
        // container and page.
        parent.removeAllViews();
        for (Item item : ItemDatabase.getInstance().getItems(ItemStatus.Visible)) {
            if (item.container == container && item.page == page) {
                parent.addView(itemView(item));
            }
        }
    }

    private View itemView(Item item) {
        View view;
        if (item.getType() == Item.Type.WIDGET) {
            // A widget's view is built by the host from its stored widget id. Every other type
            // becomes an ItemCellView.
            AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(item.widgetValue);
            view = new WidgetContainer(this, item, appWidgetHost.createView(this, item.widgetValue, info));
        } else {
            view = new ItemCellView(this, item);
        }
        view.setOnLongClickListener(v -> {
            preparePopup();
            // The item is taken from the view's tag, so cell and widget views must be tagged with
            // their Item.
            AppItemPopup.showItemPopup(this, v, (Item) v.getTag(), popupCallback, true, true);
            return true;
        });
        return view;
    }

    public static void removeItemViews(ViewGroup parent, Item item) {
        // The loop walks backwards so that removing a child does not shift indices still to be
        // visited. Matching is by id, so every view of that item is removed.
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            Object tag = parent.getChildAt(i).getTag();
            if (tag instanceof Item && item.getId().equals(((Item) tag).getId())) {
                parent.removeViewAt(i);
            }
        }
    }

    private List<View> homeCells() {
        // A new list is made, so adding desktop cells never modifies the list the dock returned.
        List<View> cells = new ArrayList<>(dock.getAllCells());
        for (CellLayout page : desktop.getPages()) {
            cells.addAll(page.getAllCells());
        }
        return cells;
    }

    /**
     * The home icons shake until Back ends the edit mode.
     */
    public void startEditMode() {
        editMode = true;
        for (View cell : homeCells()) {
            // Each cell gets its own animation, swinging between -3 and 3 degrees about its centre
            // for 120 ms each way. It reverses forever until clearAnimation stops it.
            RotateAnimation shake = new RotateAnimation(-3, 3, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            shake.setDuration(120);
            shake.setRepeatMode(Animation.REVERSE);
            shake.setRepeatCount(Animation.INFINITE);
            cell.startAnimation(shake);
        }
    }

    @Override
    public void onBackPressed() {
        // Home stays; Back only ends the edit mode.
        if (editMode) {
            editMode = false;
            for (View cell : homeCells()) {
                cell.clearAnimation();
            }
        }
    }

    /**
     * Opens the widget provider's configure screen for that widget, where it has one.
     */
    public void editWidget(int widgetId) {
        AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(widgetId);
        // Widgets whose provider has no configure activity are left as they are.
        if (info != null && info.configure != null) {
            Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
            intent.setComponent(info.configure);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
            startActivity(intent);
        }
    }

    public void deleteWidget(int widgetId) {
        appWidgetHost.deleteAppWidgetId(widgetId);
    }

    public void renameItem(Item item) {
        GroupNameDialog.show(item, this, name -> {
            item.setLabel(name);
            // updateItem writes only label and status, so the item keeps its container and page.
            ItemDatabase.getInstance().updateItem(item, ItemStatus.Visible.ordinal());
            refreshItem(item);
        });
    }

    public void refreshItem(Item item) {
        for (View cell : homeCells()) {
            // Only ItemCellViews are updated. Widget containers keep their views.
            if (cell instanceof ItemCellView && item.getId().equals(((Item) cell.getTag()).getId())) {
                ((ItemCellView) cell).setItem(item);
            }
        }
    }

    public void refreshAppList() {
        slideMenuNew.search();
    }

    /**
     * The blur behind the menu fades in from clear.
     */
    public void preparePopup() {
        // Only the alpha is reset here. onPopupDismissed hides the view with GONE.
        blurView.setAlpha(0f);
    }

    public void onPopupResult(boolean changed) {
        if (changed) {
            refreshAppList();
        }
    }

    public void onPopupDismissed() {
        blurView.setVisibility(View.GONE);
    }

    public void showNotifications(StatusBarNotification[] sbns) {
        // The whole list is rebuilt on each call, so notifications removed elsewhere disappear
        // from it too.
        notificationAdapter.notifications.clear();
        notificationAdapter.notifications.addAll(NotificationAdapterNew.buildNotificationList(sbns));
        notificationAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNotificationClick(StatusBarNotification sbn) {
        try {
            // A notification without a content intent does nothing when clicked. A cancelled
            // PendingIntent is logged instead of being thrown.
            if (sbn.getNotification().contentIntent != null) {
                sbn.getNotification().contentIntent.send();
            }
        } catch (PendingIntent.CanceledException e) {
            Logger.e("onNotificationClick", e);
        }
    }
}
