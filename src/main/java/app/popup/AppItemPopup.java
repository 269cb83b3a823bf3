/*
 * Builds and shows the long-press action menu for a launcher item (app, shortcut, group or widget)
 * as a PopupWindow listing actions from AppItemAdapter. showItemPopup inflates the menu and wires
 * each action to Home and ItemDatabase through a PopupMenuListener. It then works out where the
 * menu goes from the anchor's parent (dock, side panel, desktop cell layout or anything else) and
 * stores the result in static anchor fields. showPopupWindow reads those fields, either at once or
 * from inside a press animation that first lifts a copy of the icon or widget. A dismiss listener
 * restores the hidden anchor, re-enables desktop swiping and clears the shared popupWindow
 * reference.
 */
package app.popup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrefen.openlauncher.Application;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.activity.settings.SettingsActivity;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.CellLayout;
import com.ralrefen.openlauncher.widget.Dock;
import com.ralrefen.openlauncher.widget.SMChild;
import com.ralrefen.openlauncher.widget.WidgetContainer;
import com.ralrefen.openlauncher.widget.ItemCellView;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.List;

import adapter.AppItemAdapter;
import adapter.PopupMenuListener;
import device.DeviceScreen;
import dialog.GroupNameDialog;
import state.ItemStatus;
import util.AppUtils;
import util.Logger;
import util.ScreenUtils;

public class AppItemPopup {
    /**
     * The single popup currently open; it is replaced on each showItemPopup call and set to null
     * when the popup is dismissed, so a null value means no menu is showing.
     */
    public static PopupWindow popupWindow;
    /**
     * Wall-clock time in milliseconds of the most recent dismissal, written by the dismiss
     * listener in showItemPopup.
     */
    public static long lastDismissTime;

    // popup window
    private static View anchorView;
    /**
     * Placement mode read by showPopupWindow: showItemPopup sets 1 for absolute placement on the
     * window and 2 for a drop-down offset from the anchor itself.
     */
    private static int anchorMode;
    /**
     * Screen coordinates in mode 1, or drop-down offsets in mode 2; they are static because the
     * popup may be shown later from an animation callback, after showItemPopup has returned.
     */
    private static int anchorX, anchorY;

    /**
     * Entry point for the animation callbacks; passing a real view also fades in the blur and
     * makes that view visible again when the fade ends.
     */
    static void showPopupOnAnchor(View anchorView) {
        showPopupWindow(anchorView);
    }

    /**
     * Abstract class with empty methods, so callers override only the events they care about; the
     * menu actions call these after dismissing the popup.
     */
    public abstract static class PopupCallback {
        public void onAppInfo() {
        }

        public void onUninstalled() {
        }

        public void onShare() {
        }

        public void onItemChanged(Item item) {
        }
    }

    /**
     * Dismisses the popup first and then clears the field, so the next showItemPopup starts with
     * no popup open.
     */
    public static void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }


    // 0: left, 1: middle, 2: right
    private static int getHorizontalSide(int anchorX, int anchorWidth, int popupWidth) {
        // If the popup fits to the right of the anchor's left edge it is left-aligned (0). For
        // example, on a 1080px screen with a 669px popup, an anchorX of 200 gives 869, which fits.
        if (anchorX + popupWidth <= DeviceScreen.getInstance().getWidth()) return 0;
        // Otherwise the popup is pushed against the right edge, and its width is split into thirds
        // to see which third lies under the anchor's centre.
        int xMost = DeviceScreen.getInstance().getWidth() - popupWidth;
        int groupWidth = popupWidth / 3;
        int pointingX = anchorX + anchorWidth / 2;
        // Example: width 1080, popup 669, anchorX 800, anchor width 150. Then xMost is 411, a
        // third is 223 and pointingX is 875; 875 is past 411+446=857, so the result is 2 (right).
        if (pointingX <= xMost + groupWidth) {
            return 0;
        } else if (pointingX <= xMost + groupWidth * 2) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Shows the prepared popupWindow using the mode and coordinates that showItemPopup stored; the
     * parameter only controls the blur fade and the anchor's reappearance.
     */
    private static void showPopupWindow(View anchorView) {
        // Returns without showing when no placement was stored or the popup was dismissed before a
        // deferred show ran.
        if (AppItemPopup.anchorView == null || popupWindow == null)
            return;
        // A null argument is the direct path used when there is no press animation, so the blur
        // fade is skipped.
        if (anchorView != null) {
            // Clears the old listener before cancelling, so cancelling an earlier fade does not
            // fire its end callback on the new one.
            Home.instance.blurView.animate().setListener(null).cancel();
            Home.instance.blurView.animate()
                    .alpha(1f)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            Home.instance.blurView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            // The parameter hides the static field here; the anchor hidden during
                            // the press animation becomes visible again once the blur has fully
                            // faded in.
                            anchorView.setVisibility(View.VISIBLE);
                        }
                    })
                    .start();
        }
        // Mode 1 positions the popup absolutely in the window at anchorX/anchorY. Mode 2 hangs it
        // under the anchor with those values as offsets.
        switch (anchorMode) {
            case 0:
                popupWindow.showAsDropDown(AppItemPopup.anchorView);
                break;
            case 1:
                popupWindow.showAtLocation(AppItemPopup.anchorView, Gravity.LEFT | Gravity.TOP, anchorX, anchorY);
                break;
            case 2:
                popupWindow.showAsDropDown(AppItemPopup.anchorView, anchorX, anchorY);
                break;
        }
    }

    /**
     * @param context  context
     * @param anchor   anchor
     * @param item     item
     * @param callback app 卸载，改label,widget控件等后回调
     * @param focus    popup 是否focus
     * @param hasAnim  添加anim
     */
    public static void showItemPopup(final Activity context, final View anchor, final Item item, final PopupCallback callback, boolean focus, boolean hasAnim) {
        // Closes any menu already open, so at most one is shown, even when the item type below
        // leads to an early return.
        dismissPopup();

        // Only these four item types have a menu; any other type returns with nothing shown.
        if (item.getType() != Item.Type.APP && item.getType() != Item.Type.SHORTCUT && item.getType() != Item.Type.GROUP && item.getType() != Item.Type.WIDGET) {
            return;
        }

        // The new window is stored in the shared static field, which the menu actions,
        // showPopupWindow and the dismiss listener all read later.
        popupWindow = new PopupWindow(context);
        //Get popup window layout
        LayoutInflater inflater = context.getLayoutInflater();
        View popupButtonView = inflater.inflate(R.layout.popup_window_app_item, null);
        popupWindow.setContentView(popupButtonView);
        popupWindow.setOutsideTouchable(true);
        // Without focus the popup does not take key input such as the back key; outside touches
        // still close it.
        if(focus) {
            popupWindow.setFocusable(true);
        }
        // A background drawable is set because PopupWindow uses it for outside-touch and back-key
        // dismissal; an empty BitmapDrawable keeps the window visually transparent.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        RelativeLayout clAll = popupButtonView.findViewById(R.id.popup_window_app_item_all);
        // Right padding of twice the configured popup margin is added around the menu.
        clAll.setPadding(0, 0, LauncherSettings.getInstance().getPopupMargin()*2, 0);
        RecyclerView recyclerView = popupButtonView.findViewById(R.id.popup_window_app_item_rcView);

        // One listener serves every menu row; each action decides for itself whether it applies to
        // the item's type, and each one closes the popup.
        PopupMenuListener popupMenuListener = new PopupMenuListener() {
            @Override
            public void onEditHomeScreen() {
                // Edit mode is entered only from the animated, home-screen variant of the menu.
                if(hasAnim && Home.instance != null) {
                    Home.instance.startEditMode();
                }
                popupWindow.dismiss();
            }

            @Override
            public void onEditWidget() {
                popupWindow.dismiss();
                if (Home.instance != null) {
                    // The popup is dismissed before the widget editor opens, so the editor does
                    // not appear under the menu.
                    Home.instance.editWidget(item.widgetValue);
                }
            }

            @Override
            public void onClose() {
                popupWindow.dismiss();
            }

            @Override
            public void onRename() {
                // Apps and shortcuts are renamed by Home; groups get a name dialog here.
                if (item.getType() == Item.Type.APP || item.getType() == Item.Type.SHORTCUT) {
                    if (Home.instance != null) {
                        Home.instance.renameItem(item);
                    }
                } else if (item.getType() == Item.Type.GROUP) {
                    // The dialog is asynchronous: the label is saved, the database updated and the
                    // item refreshed only in onNamed, after the popup has already been dismissed.
                    GroupNameDialog.show(item, context, new GroupNameDialog.OnGroupNamed() {
                        @Override
                        public void onNamed(String name) {
                            item.setLabel(name);
                            ItemDatabase.getInstance().updateItem(item, 0);
                            if (Home.instance != null) {
                                Home.instance.refreshItem(item);
                            }
                        }
                    });
                }
                popupWindow.dismiss();
                // The callback runs right away, before any group name dialog has been answered.
                if (callback != null) callback.onItemChanged(item);
            }

            @Override
            public void onAppInfo() {
                if (item.getType() == Item.Type.APP || item.getType() == Item.Type.SHORTCUT) {
                    // App info needs a package name; without one only the dismiss and callback
                    // happen.
                    if (!TextUtils.isEmpty(item.getPackageName())) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", item.getPackageName(), null));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // The settings screen starts only if an activity resolves the intent,
                        // which avoids ActivityNotFoundException.
                        if (intent.resolveActivity(context.getPackageManager()) != null) {
                            context.startActivity(intent);
                        }
                    }
                }
                popupWindow.dismiss();
                // The callback still fires even when no settings screen was opened.
                if (callback != null) callback.onAppInfo();
            }


            @Override
            public void onRemove() {
                // Any exception from the removal paths, such as a package lookup failing for an
                // app that is not installed, is logged, and the popup is still dismissed below.
                try {
                    // Only apps with a package can be uninstalled; a shortcut or widget goes to
                    // the branches further down, and a group matches none of them.
                    if (item.getType() == Item.Type.APP && !TextUtils.isEmpty(item.getPackageName())) {
                        if (hasAnim) {
                            // The animated menu asks first with three choices: uninstall, remove
                            // from the home screen only, or cancel. The popup is dismissed below
                            // while this dialog stays open.
                            AlertDialog.Builder builderDelete = new AlertDialog.Builder(context);
                            View dialogLayout = context.getLayoutInflater().inflate(R.layout.activity_home_dialog_remove_app, null);
                            builderDelete.setView(dialogLayout);
                            final AlertDialog dialogDelete = builderDelete.create();
                            dialogDelete.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialogDelete.show();

                            TextViewExt title = dialogLayout.findViewById(R.id.tvTitle);
                            // The title template's "xxxxxx" placeholder is replaced with the
                            // item's label.
                            title.setText(context.getString(R.string.home_dialog_remove_app_title).replace("xxxxxx", item.getLabel()));
                            dialogLayout.findViewById(R.id.tvDelete).setOnClickListener(v -> {
                                try {
                                    // System apps, and the launcher's own package other than its
                                    // SettingsActivity entry, are refused with a toast instead of
                                    // the uninstall screen.
                                    if ((context.getPackageManager().getApplicationInfo(item.getPackageName(), 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                                        Toast.makeText(context, context.getString(R.string.do_not_uninstall_launcher_app), Toast.LENGTH_SHORT).show();
                                    else if (item.getPackageName().equals(context.getPackageName()) && !(item.getClassName().equals(SettingsActivity.class.getName()))) {
                                        Toast.makeText(context, context.getString(R.string.do_not_uninstall_launcher_app), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // Hands the uninstall to the system package deletion
                                        // screen; the app is not removed until the user confirms
                                        // there.
                                        Intent intent = new Intent(Intent.ACTION_DELETE);
                                        intent.setData(Uri.parse("package:" + item.getPackageName()));
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        context.startActivity(intent);
                                    }
                                } catch (Exception e) {
                                    Logger.e("ivDelete", e);
                                }
                                dialogDelete.dismiss();
                            });
                            // "Remove" keeps the app installed: it marks the item deleted in the
                            // database and removes its views.
                            dialogLayout.findViewById(R.id.tvRemove).setOnClickListener(v -> {
                                // The status is written before the views are removed, so the page
                                // refresh below reads the new status.
                                ItemDatabase.getInstance().setItemStatus(item, ItemStatus.Delete);
                                if (Home.instance != null) {
                                    // Only the current desktop page and the dock are scanned;
                                    // views are matched by item id, not by reference.
                                    List<View> listView = Home.instance.desktop.getCurrentPage().getAllCells();
                                    for (View view : listView) {
                                        if (view instanceof ItemCellView && view.getTag() != null && view.getTag() instanceof Item && item.getId().equals(((Item) view.getTag()).getId())) {
                                            Home.instance.desktop.getCurrentPage().removeView(view);
                                        }
                                    }
                                    // The current page is refreshed first, then all pages, so that
                                    // the page layout is rebuilt after the view is removed.
                                    Home.instance.desktop.getCurrentPage().refresh(Home.instance.desktop.getCurrentItem());
                                    Home.instance.desktop.refreshPages();
                                    // The dock is scanned separately, because the same item id can
                                    // have a view there.
                                    List<View> listViewDock = Home.instance.dock.getAllCells();

                                    for (View view : listViewDock) {
                                        if (view instanceof ItemCellView && view.getTag() != null && view.getTag() instanceof Item && item.getId().equals(((Item) view.getTag()).getId())) {
                                            Home.instance.dock.removeView(view);
                                        }
                                    }

                                }
                                dialogDelete.dismiss();
                            });
                            dialogLayout.findViewById(R.id.tvCancel).setOnClickListener(v -> dialogDelete.dismiss());
                        } else {
                            // Without animation there is no confirmation dialog; the same
                            // system-app and own-package checks lead directly to the uninstall
                            // screen.
                            if ((context.getPackageManager().getApplicationInfo(item.getPackageName(), 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0)
                                Toast.makeText(context, context.getString(R.string.do_not_uninstall_launcher_app), Toast.LENGTH_SHORT).show();
                            else if (item.getPackageName().equals(context.getPackageName()) && !(item.getClassName().equals(SettingsActivity.class.getName()))) {
                                Toast.makeText(context, context.getString(R.string.do_not_uninstall_launcher_app), Toast.LENGTH_SHORT).show();
                            } else {
                                Intent intent = new Intent(Intent.ACTION_DELETE);
                                intent.setData(Uri.parse("package:" + item.getPackageName()));
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }
                    } else if (item.getType() == Item.Type.SHORTCUT) {
                        // A shortcut is removed from the dock and desktop views and then deleted
                        // from the database; the success toast is shown first.
                        Toast.makeText(context, R.string.shortcut_dialog_delete_success, Toast.LENGTH_SHORT).show();
                        if (Home.instance != null) {
                            if (Home.instance.dock != null) {
                                Home.instance.dock.removeItem(item);
                            }

                            if (Home.instance.desktop != null) {
                                Home.instance.desktop.removeItem(item);
                                Home.instance.desktop.refreshPages();
                            }
                        }
                        // The database row is deleted even when Home is not available to update
                        // the views.
                        ItemDatabase.getInstance().deleteItem(item, false);

                    } else if (item.getType() == Item.Type.WIDGET) {
                        Toast.makeText(context, R.string.widget_delete_success, Toast.LENGTH_SHORT).show();
                        if (Home.instance != null) {
                            // A widget whose anchor sits in the side panel is removed from that
                            // panel, otherwise from the desktop; in both cases Home.deleteWidget
                            // is given the widget value.
                            if (anchor.getParent() instanceof SMChild) {
                                if (Home.instance.slideMenuNew != null) {
                                    Home.instance.slideMenuNew.getSmChild().removeWidget(item);
                                }
                                Home.instance.deleteWidget(item.widgetValue);
                            } else {
                                if (Home.instance.desktop != null) {
                                    Home.instance.desktop.removeWidget(item);
                                }
                                Home.instance.deleteWidget(item.widgetValue);
                            }
                        }
                        // Like shortcuts, the widget's database row is deleted regardless of
                        // whether any view was updated.
                        ItemDatabase.getInstance().deleteItem(item, false);

                    }
                } catch (Exception e) {
                    Logger.e("onClickUninstall", e);
                }
                // onUninstalled is reported for every removal path, including a refused uninstall
                // or a still-open confirmation dialog.
                popupWindow.dismiss();
                if (callback != null) callback.onUninstalled();
            }

            @Override
            public void onAddToHome() {
                popupWindow.dismiss();
                // Marks the item visible and places it on the last desktop page, whose index is
                // the page count minus one.
                ItemDatabase.getInstance().setItemStatus(item, ItemStatus.Visible);

                if (Home.instance != null) {
                    if (Home.instance.desktop != null) {
                        // With three pages, for example, the item goes to page index 2.
                        Home.instance.desktop.addItemToPage(item, Home.instance.desktop.getPages().size() - 1);
                    }
                }

                Toast.makeText(context, R.string.home_search_popup_add_to_home_done, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onHideApp() {
                // The popup closes before the confirmation appears, so "No" or cancel just leave
                // things as they were.
                popupWindow.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.home_search_popup_hide_app_dialog_title);
                // The message template's "xxxxxx" placeholder is replaced with the item's label.
                builder.setMessage(context.getString(R.string.home_search_popup_hide_app_dialog_msg).replace("xxxxxx", item.getLabel()));
                builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Hiding sets status Gone; the matching views are then removed from the
                        // current page and the dock, as the remove path does.
                        ItemDatabase.getInstance().setItemStatus(item, ItemStatus.Gone);

                        if (Home.instance != null) {
                            // Views are matched by item id, so each view that shows this item on
                            // the current page is removed.
                            List<View> listView = Home.instance.desktop.getCurrentPage().getAllCells();
                            for (View view : listView) {
                                if (view instanceof ItemCellView && view.getTag() != null && view.getTag() instanceof Item && item.getId().equals(((Item) view.getTag()).getId())) {
                                    Home.instance.desktop.getCurrentPage().removeView(view);
                                }
                            }

                            Home.instance.desktop.getCurrentPage().refresh(Home.instance.desktop.getCurrentItem());
                            Home.instance.desktop.refreshPages();

                            List<View> listViewDock = Home.instance.dock.getAllCells();
                            for (View view : listViewDock) {
                                if (view instanceof ItemCellView && view.getTag() != null && view.getTag() instanceof Item && item.getId().equals(((Item) view.getTag()).getId())) {
                                    Home.instance.dock.removeView(view);
                                }
                            }

                            // This toast fills its placeholder with the launcher's app_name
                            // string, not with the hidden item's label.
                            Toast.makeText(Home.instance, Home.instance.getString(R.string.toast_hide_app).replace("xxxxxx", Home.instance.getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
                            // After the views are gone, the data refresher, the app library and
                            // Home's app list are each refreshed so the hidden app disappears from
                            // those lists too.
                            DataRefresher.getInstance(context).refresh();
                            if (Home.instance.appLibrary != null) {
                                Home.instance.appLibrary.refresh(false);
                            }
                            Home.instance.refreshAppList();
                        }
                    }
                });
                builder.setCancelable(true);
                builder.create().show();
            }

            @Override
            public void onShare() {
                if (item.getType() == Item.Type.APP || item.getType() == Item.Type.SHORTCUT) {
                    if (!TextUtils.isEmpty(item.getPackageName())) {
                        // The shared text is a store details link built from the package name,
                        // with an empty subject and a fixed chooser title.
                        String shareText = "https://play.google.com/store/apps/details?id="
                                + item.getPackageName();
                        String shareSubject = "";
                        String chooserTitle = "Choosen Application";

                        AppUtils.share(context, shareText, shareSubject, chooserTitle);
                    }
                }
                popupWindow.dismiss();

                // onShare is reported even when nothing was shared because the item had no
                // package.
                if (callback != null) callback.onShare();
            }
        };

        // The adapter decides which rows appear for this item and for the hasAnim variant, and it
        // reports the menu height used for placement below.
        final AppItemAdapter adapter = new AppItemAdapter(context, item, popupMenuListener, hasAnim);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        // The menu is 62% of the screen width; for example, 1080px gives 669px, the popup width
        // passed to getHorizontalSide.
        layoutParams.width = (int) (DeviceScreen.getInstance().getWidth() * 0.62f);
        recyclerView.setLayoutParams(layoutParams);

        // The adapter gives its height in dp; converting to px lets it be compared with screen
        // coordinates.
        int heightMenu = AppUtils.dpToPx(context, adapter.getContentHeight());
        try {

            // The parent type chooses the placement. Dock items always open the menu above the
            // icon, because the dock sits at the bottom of the screen.
            if (anchor.getParent() instanceof Dock) {
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);

                // Offsets from Application adjust screen coordinates to those used by the popup,
                // and the anchor is moved left by half of the growth from the 1.08 press scale.
                // For example, a 150px icon grows by 12px, so it moves 6px.
                anchorX = location[0] + Application.getInstance().offsetX;
                // shift by half of the icon's scale-up
                anchorX -= (anchor.getWidth()*(1.08f - 1f))/2f;
                // For dock items the icon size, not the cell width, is used as the anchor width
                // for the left, middle or right choice, which picks the matching bottom-anchored
                // animation.
                int dockHorizontalSide = getHorizontalSide(anchorX, LauncherSettings.getInstance().getIconSize(), layoutParams.width);
                switch (dockHorizontalSide) {
                    case 0:
                        popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottomLeft);
                        break;
                    case 1:
                    default:
                        popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottom);
                        break;
                    case 2:
                        popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottomRight);
                        break;
                }

                // The menu sits its own height above the icon, minus half the scale growth and a
                // small 4sdp gap.
                anchorY = location[1] + Application.getInstance().offsetY;
                anchorY -= heightMenu;
                anchorY -= (anchor.getHeight()*(1.08f - 1f))/2f;
                anchorY -= context.getResources().getDimensionPixelSize(R.dimen._4sdp);

                // Placement is absolute on the desktop container.
                anchorMode = 1;
                anchorView = Home.instance.clDesktop;
            } else if (anchor.getParent() instanceof SMChild) {
                // In the side panel only widgets set a placement; the menu goes above the widget
                // if it would run past the panel's bottom, otherwise below it.
                if (item.getType() == Item.Type.WIDGET) {
                    int[] location = new int[2];
                    anchor.getLocationOnScreen(location);
                    anchorX = location[0] + Application.getInstance().offsetX;
                    int pageHorizontalSide = getHorizontalSide(anchorX, anchor.getWidth(), layoutParams.width);
                    // For example, a widget at y=1500 that is 300px tall with a 500px menu reaches
                    // 2300; in a 2000px panel the menu then opens above.
                    if (location[1] + anchor.getHeight() + heightMenu > Home.instance.slideMenuNew.getHeight()) {
                        anchorY = location[1];
                        anchorY -= heightMenu;
                        anchorY += Application.getInstance().offsetY;
                        anchorY -= context.getResources().getDimensionPixelSize(R.dimen._4sdp);
                        switch (pageHorizontalSide) {
                            case 0:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottomLeft);
                                break;
                            case 1:
                            default:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottom);
                                break;
                            case 2:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottomRight);
                                break;
                        }
                    } else {
                        // Below the widget, the top-anchored animation variants are used.
                        anchorY = location[1] + anchor.getHeight();
                        switch (pageHorizontalSide) {
                            case 0:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTopLeft);
                                break;
                            case 1:
                            default:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTop);
                                break;
                            case 2:
                                popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTopRight);
                                break;
                        }
                    }
                    // The panel view serves as the window token for the absolute placement.
                    anchorMode = 1;
                    anchorView = Home.instance.slideMenuNew;
                }
            }
            else if (anchor.getParent() instanceof CellLayout) {

                int[] location = new int[2];
                anchor.getLocationOnScreen(location);

                anchorX = location[0] + Application.getInstance().offsetX;
                anchorX -= (anchor.getWidth()*(1.08f - 1f))/2f;
                int pageHorizontalSide = getHorizontalSide(anchorX, anchor.getWidth(), layoutParams.width);
                // On the desktop the menu flips above the icon when icon plus menu would reach the
                // container's height (at or past it); otherwise it hangs below.
                if (location[1] + anchor.getHeight() + heightMenu >= Home.instance.clDesktop.getHeight()) {
                    anchorY = location[1];
                    anchorY -= heightMenu;
                    anchorY += Application.getInstance().offsetY;
                    anchorY -= (anchor.getHeight()*(1.08f - 1f))/2f;
                    anchorY -= context.getResources().getDimensionPixelSize(R.dimen._4sdp);

                    switch (pageHorizontalSide) {
                        case 0:
                            popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottomLeft);
                            break;
                        case 1:
                        default:
                            popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottom);
                            break;
                        case 2:
                            popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationBottomRight);
                            break;
                    }
                }else {
                    // Below the icon, half the scale growth is added. Apps are also shifted by
                    // appOffsetY and a 4sdp gap.
                    anchorY = location[1] + anchor.getHeight();
                    anchorY += (anchor.getHeight()*(1.08f - 1f))/2f;
                    if(item.getType() == Item.Type.APP){
                        anchorY -= Application.getInstance().appOffsetY;
                        anchorY += context.getResources().getDimensionPixelSize(R.dimen._4sdp);
                    }
                    switch (pageHorizontalSide) {
                        case 0:
                            popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTopLeft);
                            break;
                        case 1:
                        default:
                            popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTop);
                            break;
                        case 2:
                            popupWindow.setAnimationStyle(R.style.Popup3DTouchAnimationTopRight);
                            break;
                    }
                }

                // Desktop placement is absolute on the desktop container, as for the dock.
                anchorMode = 1;
                anchorView = Home.instance.clDesktop;
            } else {
                int[] location = new int[2];
                anchor.getLocationOnScreen(location);
                // Any other parent, such as a list, uses a drop-down from the anchor itself with
                // no horizontal offset.
                anchorMode = 2;
                anchorView = anchor;
                anchorX = 0;
                // The menu drops down if it fits above the navigation bar. For example, on a
                // 2340px screen with a 130px bar, an anchor at y=2000 with a 400px menu reaches
                // 2400, which is past 2210, so the next branch is used.
                if (location[1] + heightMenu <= DeviceScreen.getInstance().getHeight() - ScreenUtils.getInstance().getNavigationBarHeight()) {
                    anchorY = 0;
                } else {
                    // The negative offset moves the drop-down up by the anchor height plus the
                    // menu height, so the menu ends just above the anchor.
                    anchorY = -anchor.getHeight() - heightMenu;
                }
            }

            // Nothing is shown when Home has no instance; desktop swiping is turned off while the
            // menu is open and turned back on in the dismiss listener.
            if (Home.instance != null) {
                if(Home.instance.desktop != null){
                    // Swiping is paused so a page change cannot move the anchor out from under the
                    // open menu.
                    Home.instance.desktop.setSwipeEnable(false);
                }
                if (hasAnim) {
                    try {
                        // For icons, a copy is laid over the real icon and the real icon is
                        // hidden, so the copy can be scaled above the blur.
                        if (anchor instanceof ItemCellView) {
                            ItemCellView itemCellView = (ItemCellView) anchor;
                            Home.instance.appItemViewTiny.setAppItemView(itemCellView);

                            if (anchor.getParent() instanceof Dock) {
                                // The copy is centred horizontally in the cell, because the icon
                                // is narrower than the cell, and offset by the dock's position. It
                                // is lowered by the cell's top padding.
                                Home.instance.appItemViewTiny.setX(
                                  anchor.getX()
                                  + (itemCellView.getWidth() - LauncherSettings.getInstance().getIconSize()) / 2
                                  + Home.instance.dock.getX()
                                );
                                Home.instance.appItemViewTiny.setY(anchor.getY() + ItemCellView.topPadding + Home.instance.clDesktop.getY() + Home.instance.dock.getY());
                            } else {
                                Home.instance.appItemViewTiny.setX(
                                anchor.getX()
                                + (itemCellView.getWidth() - LauncherSettings.getInstance().getIconSize()) / 2
                                + Home.instance.desktop.getX()
                                );
                                Home.instance.appItemViewTiny.setY(anchor.getY() + ItemCellView.topPadding + Home.instance.clDesktop.getY());
                            }

                            // The copy is made opaque again, since the dismiss animation fades it
                            // to zero alpha.
                            Home.instance.appItemViewTiny.setAlpha(1f);
                            Home.instance.appItemViewTiny.setVisibility(View.VISIBLE);
                            // The real icon stays hidden until the blur has faded in or the popup
                            // is dismissed.
                            anchor.setVisibility(View.GONE);

                            // A press-and-lift effect: shrink to 0.94 over 120ms, then grow to
                            // 1.08 over 160ms. The popup is shown as the growth starts, and the
                            // 1.08 value matches the placement offsets above.
                            Home.instance.appItemViewTiny.animate().scaleX(0.94f).scaleY(0.94f)
                                    .setDuration(120)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            Home.instance.appItemViewTiny.animate().scaleX(1.08f).scaleY(1.08f)
                                                    .setDuration(160)
                                                    .setListener(new AnimatorListenerAdapter() {
                                                        @Override
                                                        public void onAnimationStart(Animator animation) {
                                                            super.onAnimationStart(animation);
                                                            // Showing from the animation is why the placement is
                                                            // held in static fields; the guard in
                                                            // showPopupWindow covers a popup that was dismissed
                                                            // in the meantime.
                                                            showPopupOnAnchor(anchor);
                                                        }
                                                    })
                                                    .start();
                                        }
                                    }).start();

                        } else if (anchor instanceof WidgetContainer) {
                            // Side-panel widgets skip the lift animation and show the popup
                            // straight away.
                            if (anchor.getParent() instanceof SMChild) {
                                showPopupWindow(null);
                            } else {
                                try {
                                    // The widget is snapshotted through its drawing cache. The
                                    // bitmap is copied so the image outlives the cache, which is
                                    // turned off again right after.
                                    anchor.setDrawingCacheEnabled(true);
                                    Bitmap cacheBitmap = Bitmap.createBitmap(anchor.getDrawingCache());
                                    anchor.setDrawingCacheEnabled(false);
                                    Home.instance.widgetIvTmp.setImageBitmap(cacheBitmap);
                                    // The temporary image is positioned only for widgets outside
                                    // the dock.
                                    if (!(anchor.getParent() instanceof Dock)) {
                                        Home.instance.widgetIvTmp.setX(anchor.getX() + Home.instance.desktop.getX());
                                        Home.instance.widgetIvTmp.setY(anchor.getY() + Home.instance.clDesktop.getY());
                                    }
                                    Home.instance.widgetIvTmp.setAlpha(1f);
                                    Home.instance.widgetIvTmp.setVisibility(View.VISIBLE);
                                    // The real widget is hidden behind its snapshot during the
                                    // same press-and-lift sequence as icons.
                                    anchor.setVisibility(View.GONE);

                                    Home.instance.widgetIvTmp.animate()
                                            .scaleX(0.94f).scaleY(0.94f)
                                            .setDuration(120)
                                            .setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    super.onAnimationEnd(animation);
                                                    Home.instance.widgetIvTmp.animate()
                                                            .scaleX(1.08f).scaleY(1.08f)
                                                            .setDuration(160)
                                                            .setListener(new AnimatorListenerAdapter() {
                                                                @Override
                                                                public void onAnimationStart(Animator animation) {
                                                                    super.onAnimationStart(animation);
                                                                    showPopupOnAnchor(anchor);
                                                                }
                                                            })
                                                            .start();
                                                }
                                            })
                                            .start();
                                } catch (Throwable e) {
                                    // If the snapshot fails, the temporary image is cleared and
                                    // the popup is shown without animation.
                                    Logger.logThrowable("show widgetivTmp", e);
                                    Home.instance.widgetIvTmp.setImageDrawable(null);
                                    showPopupWindow(null);
                                }
                            }
                        } else {
                            showPopupWindow(null);
                        }
                    } catch (Exception e) {
                        Logger.d("hiện icTmp " + e.getMessage());
                        showPopupWindow(null);
                    }
                } else {
                    showPopupWindow(null);
                }
            }

        } catch (Exception e) {
            Logger.e("show popup window", e);
        }

        // The listener is set after the show attempt; it runs for every kind of dismissal,
        // including those from dismissPopup and from menu actions.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The time is recorded before anything else, so other code can compare against the
                // most recent dismissal.
                lastDismissTime = System.currentTimeMillis();
                // Clearing the shared field makes a deferred showPopupWindow call give up, and
                // stops later dismiss calls from reaching this window.
                if (popupWindow != null)
                    popupWindow = null;
                // Desktop swiping is restored whichever way the popup closed.
                if (Home.instance != null) {
                    if(Home.instance.desktop != null){
                        Home.instance.desktop.setSwipeEnable(true);
                    }
                    // Only the animated variant created temporary copies; each visible copy fades
                    // out and shrinks back to scale 1.
                    if (hasAnim) {
                        if (Home.instance.appItemViewTiny.getVisibility() == View.VISIBLE) {
                            Home.instance.appItemViewTiny.animate()
                                    .alpha(0f).scaleX(1f).scaleY(1f)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            super.onAnimationStart(animation);
                                            // The real anchor reappears as soon as the fade
                                            // starts, so it is already in place beneath the fading
                                            // copy.
                                            anchor.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            // Once the copy is gone, Home is told the popup
                                            // interaction has finished; this happens once for each
                                            // temporary view that was visible.
                                            Home.instance.appItemViewTiny.setVisibility(View.GONE);
                                            Home.instance.onPopupDismissed();
                                        }
                                    })
                                    .start();
                        }

                        if (Home.instance.widgetIvTmp.getVisibility() == View.VISIBLE) {
                            Home.instance.widgetIvTmp.animate()
                                    .alpha(0f).scaleX(1f).scaleY(1f)
                                    .setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationStart(Animator animation) {
                                            super.onAnimationStart(animation);
                                            anchor.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            Home.instance.widgetIvTmp.setVisibility(View.GONE);
                                            Home.instance.onPopupDismissed();
                                        }
                                    })
                                    .start();
                        }
                    }
                }
            }
        });
    }
}
