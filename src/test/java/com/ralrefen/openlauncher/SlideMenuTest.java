/*
 * Tests the slide-out app menu held in Home.slideMenuNew, with nine apps installed. The menu first
 * lists four tiles, and the first one has a background. tvMore raises the list to eight. The
 * search field filters by label, so the query "app 7" finds "App 7". Tapping a result starts that
 * app's main activity, closes the drawer and empties the search field.
 */
package com.ralrefen.openlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.Home;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlideMenuTest {
    private Home home;
    private RecyclerView apps;
    private EditText search;

    @Before
    public void start() {
        // Nine apps exceed both the four- and the eight-tile views, so each limit shows.
        Launcher.installApps(9, 0);
        home = Launcher.startHome().get();
        apps = home.slideMenuNew.findViewById(R.id.rvApps);
        search = home.slideMenuNew.findViewById(R.id.etSearch);
    }

    private View tile(int index) {
        // getChildAt indexes only laid-out rows, so callers idle before reading tiles.
        return apps.getChildAt(index).findViewById(R.id.rlIcon);
    }

    @Test
    public void showsFourOrEightAndSearchFindsMatchingApps() {
        assertEquals(4, apps.getChildCount());
        assertNotNull(tile(0).getBackground());
        assertNull(tile(1).getBackground());
        home.slideMenuNew.findViewById(R.id.tvMore).performClick();
        Launcher.idle();
        assertEquals(8, apps.getChildCount());
        // The lowercase query still matches the label "App 7".
        search.setText("app 7");
        Launcher.idle();
        assertEquals(1, apps.getChildCount());
        assertEquals("App 7", ((TextView) apps.getChildAt(0).findViewById(R.id.tvLabel)).getText().toString());
        assertNull(tile(0).getBackground());
    }

    @Test
    public void tapLaunchesTheAppAndClosesTheMenu() {
        DrawerLayout drawer = (DrawerLayout) home.slideMenuNew.getParent();
        // Opening without animation makes isDrawerOpen true at once, so the later false result
        // comes from the tap.
        drawer.openDrawer(home.slideMenuNew, false);
        search.setText("App 3");
        Launcher.idle();
        apps.getChildAt(0).performClick();
        Launcher.idle();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The class name is the activity name set by installApps for test.app3.
        assertEquals("test.app3.Main", intent.getComponent().getClassName());
        assertFalse(drawer.isDrawerOpen(home.slideMenuNew));
        assertEquals("", search.getText().toString());
    }
}
