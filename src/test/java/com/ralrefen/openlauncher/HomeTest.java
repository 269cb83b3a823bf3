/*
 * Starts Home under Robolectric with six installed apps and checks the first screen: the dock and
 * page counts, the first dock label, the slide menu's grid and the notification list's header.
 */
package com.ralrefen.openlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.widget.ItemCellView;
import com.ralrefen.openlauncher.widget.NHeader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Test
    public void startShowsDockPagesSlideMenuAndNotificationHeader() {
        Launcher.installApps(6, 0);
        Home home = Launcher.startHome().get();
        // 6 apps and the launcher's own entry: four in the dock, three on the first page.
        assertEquals(4, home.dock.getChildCount());
        assertEquals(3, home.desktop.getCurrentPage().getChildCount());
        assertEquals("App 0", ((ItemCellView) home.dock.getChildAt(0)).getText().toString());
        RecyclerView apps = home.slideMenuNew.findViewById(R.id.rvApps);
        // The grid lists four entries at start though seven apps exist: one row of its four
        // columns.
        assertEquals(4, apps.getAdapter().getItemCount());
        RecyclerView notifications = home.findViewById(R.id.rvNotifications);
        // The header is the list's first child, ahead of any notification.
        assertTrue(notifications.getChildAt(0) instanceof NHeader);
    }
}
