/*
 * Exercises the long-press item menu on a Robolectric-started Home. Each test seeds apps, widgets
 * or stored items through Launcher and ItemDatabase, starts Home, long-presses a dock, page,
 * widget or slide-menu view, then clicks a menu row found by its label. It then checks the static
 * AppItemPopup.popupWindow, the activity started next, the latest toast or dialog, and which
 * status list now holds the item. Launcher.idle is called after each action and before its checks.
 */
package com.ralrefen.openlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;
import com.ralrefen.openlauncher.widget.CellLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.popup.AppItemPopup;
import app.popup.DataRefresher;
import app.popup.ItemDatabase;
import state.ItemStatus;

@RunWith(RobolectricTestRunner.class)
public class ItemPopupTest {
    /**
     * Set by startHome; clickRow and pagingEnabled read it, so they need startHome to have run.
     */
    private Home home;

    @Before
    public void start() {
        // Six apps for every test; with the launcher's own entry the dock holds four and the first
        // page three, its first view being test.app4, as later asserts show.
        Launcher.installApps(6, 0);
    }

    private Home startHome() {
        home = Launcher.startHome().get();
        return home;
    }

    private void longPress(View view) {
        // A long click through the view's own listener, not a touch sequence;
        // removeFromSlideMenuGoesStraightToUninstall covers the real touch path.
        view.performLongClick();
        Launcher.idle();
    }

    private static TextView find(View view, String text) {
        // Depth-first and exact: the first TextView in child order whose whole text equals text
        // wins, else null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void clickRow(int row) {
        // Resolves the row label from the resource in home, so rows are matched in the test
        // locale's language; a missing row fails with a NullPointerException.
        find(AppItemPopup.popupWindow.getContentView(), home.getString(row)).performClick();
        Launcher.idle();
    }

    private boolean pagingEnabled() {
        // Desktop returns false for every touch while swiping is disabled, so a false answer to
        // this synthetic down at (10, 10) means paging is off.
        return home.desktop.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void longPressOnPageAppOpensMenuBesideItAndDismissRestores() {
        startHome();
        View app = home.desktop.getCurrentPage().getChildAt(0);
        longPress(app);
        assertTrue(AppItemPopup.popupWindow.isShowing());
        assertEquals(R.style.Popup3DTouchAnimationTopLeft, AppItemPopup.popupWindow.getAnimationStyle());
        assertEquals(View.VISIBLE, home.blurView.getVisibility());
        assertFalse(pagingEnabled());
        // After dismissal everything the long press changed must be undone: the field cleared, the
        // anchor visible, the tiny view and blur hidden, and paging back on.
        AppItemPopup.dismissPopup();
        Launcher.idle();
        assertNull(AppItemPopup.popupWindow);
        assertEquals(View.VISIBLE, app.getVisibility());
        assertEquals(View.GONE, home.appItemViewTiny.getVisibility());
        assertEquals(View.GONE, home.blurView.getVisibility());
        assertTrue(pagingEnabled());
    }

    private View slideMenuApp(int index) {
        // Index among the grid's laid-out children, so it matches the adapter position only while
        // the list starts at its top.
        RecyclerView apps = home.slideMenuNew.findViewById(R.id.rvApps);
        return apps.getChildAt(index);
    }

    @Test
    public void placementFollowsWhereTheItemIs() {
        // Widget 7 lands after the three page apps as child 3; widget 8 becomes the slide menu's
        // only widget.
        Launcher.addWidget(7, Item.DESKTOP);
        Launcher.addWidget(8, Item.SLIDE_MENU);
        startHome();
        // The dock opens above the icon; a page's right column and widgets below them; the slide
        // menu's apps drop down from the tile.
        View[] anchors = {home.dock.getChildAt(0), home.desktop.getCurrentPage().getChildAt(2),
                home.desktop.getCurrentPage().getChildAt(3), home.slideMenuNew.getSmChild().getChildAt(0), slideMenuApp(0)};
        // Aligned with anchors by index; -1 is PopupWindow's default, meaning no animation style
        // was set for the slide-menu app.
        int[] styles = {R.style.Popup3DTouchAnimationBottomLeft, R.style.Popup3DTouchAnimationTopRight,
                R.style.Popup3DTouchAnimationTopLeft, R.style.Popup3DTouchAnimationTopLeft, -1};
        for (int i = 0; i < anchors.length; i++) {
            longPress(anchors[i]);
            assertTrue(AppItemPopup.popupWindow.isShowing());
            assertEquals(styles[i], AppItemPopup.popupWindow.getAnimationStyle());
            AppItemPopup.dismissPopup();
            Launcher.idle();
            // Each anchor must be visible again after dismissal, before the next one is pressed.
            assertEquals(View.VISIBLE, anchors[i].getVisibility());
        }
    }

    @Test
    public void eachTypeGetsItsRows() {
        Launcher.addWidget(7, Item.DESKTOP);
        startHome();
        // Expected row labels per anchor, in English; the count check makes sure no other rows
        // appear.
        String[][] rows = {
                {"Rename", "App info", "Share", "Remove", "Hide App", "Edit Home Screen", "Close"},
                {"Edit Widget", "Remove", "Close"}};
        View[] anchors = {home.dock.getChildAt(0), home.desktop.getCurrentPage().getChildAt(3)};
        for (int i = 0; i < anchors.length; i++) {
            longPress(anchors[i]);
            RecyclerView list = AppItemPopup.popupWindow.getContentView().findViewById(R.id.popup_window_app_item_rcView);
            assertEquals(rows[i].length, list.getAdapter().getItemCount());
            for (String row : rows[i]) assertNotNull(row, find(list, row));
            AppItemPopup.dismissPopup();
        }
        // A slide-menu app swaps the home-screen editing row for Add to Home.
        longPress(slideMenuApp(0));
        assertNotNull(find(AppItemPopup.popupWindow.getContentView(), "Add to Home"));
        assertNull(find(AppItemPopup.popupWindow.getContentView(), "Edit Home Screen"));
    }

    @Test
    public void editHomeScreenShakesIconsUntilBack() {
        startHome();
        longPress(home.dock.getChildAt(0));
        // Choosing the row closes the menu and sets icons animating in the dock and on the page.
        clickRow(R.string.edit_home_screen);
        assertNull(AppItemPopup.popupWindow);
        assertNotNull(home.dock.getChildAt(1).getAnimation());
        assertNotNull(home.desktop.getCurrentPage().getChildAt(0).getAnimation());
        // Back ends the editing mode and clears the animations.
        home.onBackPressed();
        assertNull(home.dock.getChildAt(1).getAnimation());
    }

    @Test
    public void editWidgetOpensItsConfigureScreen() {
        Launcher.addWidget(7, Item.DESKTOP);
        startHome();
        longPress(home.desktop.getCurrentPage().getChildAt(3));
        clickRow(R.string.edit_widget);
        // The configure intent goes to the widget provider's configure activity and carries widget
        // id 7.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE, intent.getAction());
        assertEquals("test.app0.Configure", intent.getComponent().getClassName());
        assertEquals(7, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    private void answerName(String label, String name) {
        // The field is found by its prefilled text, so label must be the item's current label; the
        // positive button then submits name.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), label)).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Launcher.idle();
    }

    private static Item stored(String id, ItemStatus status) {
        // Linear search of one status list by id; null when the id is not in it.
        for (Item item : ItemDatabase.getInstance().getItems(status)) {
            if (item.getId().equals(id)) return item;
        }
        return null;
    }

    private static ItemStatus statusOf(String id) {
        // Tries statuses in enum order; null means the id is in no list at all, so the item was
        // removed from the store rather than marked Delete.
        for (ItemStatus status : ItemStatus.values()) {
            if (stored(id, status) != null) return status;
        }
        return null;
    }

    @Test
    public void renameSavesAndShowsTheNewLabelAndRefusesAnEmptyOne() {
        // Stored as Visible before Home starts, the group follows the three apps as page child 3.
        Item group = new Item(Item.Type.GROUP, "group/1", "Games", null, null);
        ItemDatabase.getInstance().setItemStatus(group, ItemStatus.Visible);
        startHome();
        TextView app = (TextView) home.dock.getChildAt(0);
        longPress(app);
        clickRow(R.string.rename);
        answerName("App 0", "Mail");
        assertEquals("Mail", app.getText().toString());
        longPress(app);
        clickRow(R.string.rename);
        // An empty answer is refused, so both the view and the stored label keep Mail.
        answerName("Mail", "");
        assertEquals("Mail", app.getText().toString());
        assertEquals("Mail", stored("test.app0/test.app0.Main", ItemStatus.Visible).getLabel());

        TextView groupView = (TextView) home.desktop.getCurrentPage().getChildAt(3);
        longPress(groupView);
        clickRow(R.string.rename);
        answerName("Games", "Play");
        assertEquals("Play", groupView.getText().toString());
        assertEquals("Play", stored("group/1", ItemStatus.Visible).getLabel());
    }

    @Test
    public void appInfoOpensTheSystemDetailsScreen() {
        // Gives the shadow package manager an activity that handles the details intent with a
        // package URI, so the intent can resolve.
        IntentFilter filter = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("package");
        ComponentName settings = new ComponentName("com.android.settings", "com.android.settings.Details");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(settings);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(settings, filter);
        startHome();
        longPress(home.dock.getChildAt(1));
        clickRow(R.string.app_info);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        // Dock child 1 is test.app1, named by a package: URI.
        assertEquals("package:test.app1", intent.getDataString());
    }

    private void removeFromHomeDialog(View anchor, int choice) {
        longPress(anchor);
        clickRow(R.string.remove);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Each choice is a view id in the custom dialog; whichever is clicked, the dialog must
        // close.
        dialog.findViewById(choice).performClick();
        Launcher.idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void removeFromHomeOffersUninstallRemoveAndCancel() {
        startHome();
        View app = home.desktop.getCurrentPage().getChildAt(0);
        removeFromHomeDialog(app, R.id.tvCancel);
        // Cancel leaves the very same view at index 0.
        assertEquals(app, home.desktop.getCurrentPage().getChildAt(0));
        removeFromHomeDialog(app, R.id.tvDelete);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, intent.getAction());
        // tvDelete only asks the system to uninstall; the view stays, which is why the same view
        // can be pressed again.
        assertEquals("package:test.app4", intent.getDataString());
        removeFromHomeDialog(app, R.id.tvRemove);
        assertEquals(ItemStatus.Delete, statusOf("test.app4/test.app4.Main"));
        // tvRemove marks the app Delete and drops its view, taking the page from three views to
        // two, without starting anything.
        assertEquals(2, home.desktop.getCurrentPage().getChildCount());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void systemAppsAndTheLauncherItselfAreNotUninstalled() {
        // Adds one app flagged as a system app.
        Launcher.installApps(1, ApplicationInfo.FLAG_SYSTEM);
        startHome();
        Item launcher = new Item(Item.Type.APP, "own/home", "Home", home.getPackageName(), Home.class.getName());
        ItemDatabase.getInstance().setItemStatus(launcher, ItemStatus.Visible);
        // Rebuilds the pages so the launcher item stored after start is shown.
        home.desktop.loadPages();
        removeFromHomeDialog(home.desktop.getCurrentPage().getChildAt(3), R.id.tvDelete);
        // Uninstalling the view at page child 3 is refused with a toast.
        assertEquals(home.getString(R.string.do_not_uninstall_launcher_app), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        longPress(slideMenuApp(0));
        clickRow(R.string.remove);
        assertEquals(home.getString(R.string.do_not_uninstall_launcher_app), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
        // The launcher's settings entry goes to the uninstall screen.
        home.slideMenuNew.<EditText>findViewById(R.id.etSearch).setText("Launcher");
        Launcher.idle();
        longPress(slideMenuApp(0));
        clickRow(R.string.remove);
        // Filtering moves that entry to grid index 0.
        assertEquals(Intent.ACTION_DELETE, shadowOf(home).getNextStartedActivity().getAction());
    }

    @Test
    public void removeFromSlideMenuGoesStraightToUninstall() {
        startHome();
        // Pressed, held and lifted as a finger does: the long press takes the touch, so no tap
        // launches the app.
        View app = slideMenuApp(2);
        // Down at time 0 and up with event time 2000 ms, well past the long-press timeout, at the
        // same point so it isn't a drag.
        app.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Launcher.idle();
        app.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 5, 5, 0));
        Launcher.idle();
        assertNull(shadowOf(home).getNextStartedActivity());
        // The menu opened by the held press is already showing, so the row can be clicked
        // directly.
        clickRow(R.string.remove);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, intent.getAction());
        assertEquals("package:test.app2", intent.getDataString());
    }

    @Test
    public void removeDeletesShortcutsAndWidgets() {
        Item shortcut = new Item(Item.Type.SHORTCUT, "shortcut/1", "Call", "test.app1", null);
        // Stored Visible before start, the shortcut sits at page child 3, with widget 7 after it
        // at 4.
        ItemDatabase.getInstance().setItemStatus(shortcut, ItemStatus.Visible);
        Launcher.addWidget(7, Item.DESKTOP);
        Launcher.addWidget(8, Item.SLIDE_MENU);
        startHome();
        longPress(home.desktop.getCurrentPage().getChildAt(3));
        clickRow(R.string.remove);
        assertEquals(home.getString(R.string.shortcut_dialog_delete_success), ShadowToast.getTextOfLatestToast());
        // With the shortcut gone the widget has moved up to child 3, so the same index is pressed
        // again.
        longPress(home.desktop.getCurrentPage().getChildAt(3));
        clickRow(R.string.remove);
        assertEquals(home.getString(R.string.widget_delete_success), ShadowToast.getTextOfLatestToast());
        longPress(home.slideMenuNew.getSmChild().getChildAt(0));
        clickRow(R.string.remove);
        assertEquals(3, home.desktop.getCurrentPage().getChildCount());
        assertEquals(0, home.slideMenuNew.getSmChild().getChildCount());
        // Shortcuts and widgets leave every status list, unlike an app's remove, which marks it
        // Delete.
        assertNull(statusOf("shortcut/1"));
        assertNull(statusOf("widget/7"));
        assertNull(statusOf("widget/8"));
    }

    @Test
    public void addToHomePutsTheAppOnTheLastPage() {
        Item app1 = stored("test.app1/test.app1.Main", ItemStatus.Visible);
        // Marked Delete before start, so App 1 is off the dock, which shows three items.
        ItemDatabase.getInstance().setItemStatus(app1, ItemStatus.Delete);
        startHome();
        assertEquals(3, home.dock.getChildCount());
        longPress(slideMenuApp(1));
        clickRow(R.string.add_to_home);
        assertEquals(ItemStatus.Visible, statusOf(app1.getId()));
        CellLayout last = home.desktop.getPages().get(home.desktop.getPages().size() - 1);
        // The added app must be the last view of the last page.
        assertEquals("App 1", ((TextView) last.getChildAt(last.getChildCount() - 1)).getText().toString());
        assertEquals(home.getString(R.string.home_search_popup_add_to_home_done), ShadowToast.getTextOfLatestToast());
    }

    /**
     * answer is the dialog button to press, BUTTON_POSITIVE or BUTTON_NEGATIVE.
     */
    private void hide(View anchor, int answer) {
        longPress(anchor);
        clickRow(R.string.hide_app);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(answer).performClick();
        Launcher.idle();
    }

    @Test
    public void hideAppAfterYesTakesItOffHomeAndTheLists() {
        startHome();
        View app = home.desktop.getCurrentPage().getChildAt(0);
        // No keeps the app Visible and keeps DataRefresher's seven apps, the six plus the launcher
        // entry.
        hide(app, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ItemStatus.Visible, statusOf("test.app4/test.app4.Main"));
        assertEquals(7, DataRefresher.getInstance(home).getApps().size());
        hide(app, DialogInterface.BUTTON_POSITIVE);
        assertEquals(ItemStatus.Gone, statusOf("test.app4/test.app4.Main"));
        assertEquals(2, home.desktop.getCurrentPage().getChildCount());
        // Gone takes it out of DataRefresher and the app library too, and a search for its label
        // finds nothing.
        assertEquals(6, DataRefresher.getInstance(home).getApps().size());
        assertEquals(6, home.appLibrary.getAdapter().getCount());
        home.slideMenuNew.<EditText>findViewById(R.id.etSearch).setText("App 4");
        Launcher.idle();
        assertEquals(0, home.slideMenuNew.<RecyclerView>findViewById(R.id.rvApps).getAdapter().getItemCount());
    }

    @Test
    public void shareSendsTheStoreLink() {
        startHome();
        longPress(home.dock.getChildAt(2));
        clickRow(R.string.share);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the store link built from dock child 2's package, test.app2.
        assertEquals("https://play.google.com/store/apps/details?id=test.app2", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void closeRowClosesTheMenu() {
        startHome();
        longPress(home.dock.getChildAt(0));
        // Kept before the click because clickRow's dismissal nulls the static field, and the
        // window itself must be shown as closed.
        PopupWindow popup = AppItemPopup.popupWindow;
        clickRow(R.string.close);
        assertFalse(popup.isShowing());
        assertNull(AppItemPopup.popupWindow);
    }
}
