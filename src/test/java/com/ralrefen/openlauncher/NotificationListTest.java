/*
 * Robolectric tests of the notification list on the home screen. Each test starts Home with two
 * apps and creates a NotificationServiceCustom whose shadow holds six notifications, then connects
 * the listener. The tests then drive the rvNotifications RecyclerView through clicks, touch events
 * and direct adapter calls. screen() drains the looper and writes the laid-out rows as a string,
 * while active() lists the titles still posted, so each test can check both what is shown and what
 * was cancelled. The window is 1200dp tall, which leaves room to lay out every row as a child.
 */
package com.ralrefen.openlauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager;
import android.os.Process;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.adapter.NotificationAdapterNew;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.widget.NHeader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import util.BackgroundExecutor;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class NotificationListTest {
    /**
     * One minute in milliseconds, used for notification ages; for example 40 * MINUTE is 2,400,000
     * ms.
     */
    private static final long MINUTE = 60 * 1000;
    private Home home;
    private NotificationServiceCustom service;
    private RecyclerView list;
    private NotificationAdapterNew adapter;

    /**
     * Posts at the current time minus age, with a content intent whose action is "open." + title,
     * so a test can tell which notification's intent was sent.
     */
    private static StatusBarNotification sbn(String pkg, int id, String title, long age, boolean ongoing) {
        Context context = RuntimeEnvironment.getApplication();
        Notification notification = new Notification.Builder(context, "test")
                .setContentTitle(title)
                .setContentText("About " + title)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setOngoing(ongoing)
                .setContentIntent(PendingIntent.getActivity(context, id, new Intent("open." + title), PendingIntent.FLAG_IMMUTABLE))
                .build();
        // The last argument is the post time, which is what places a notification among the recent
        // or the older ones.
        return new StatusBarNotification(pkg, pkg, id, null, 0, 0, notification, Process.myUserHandle(), null, System.currentTimeMillis() - age);
    }

    /**
     * Two recent, three older than 15 minutes from two packages, and an ongoing one that the list
     * leaves out.
     */
    @Before
    public void start() {
        // Installs test.app0 and test.app1, the packages that post the notifications below.
        Launcher.installApps(2, 0);
        home = Launcher.startHome().get();
        service = Robolectric.buildService(NotificationServiceCustom.class).create().get();
        // Added out of time order, so the order on screen comes from the list's own sorting. A1 (1
        // min) and B1 (2 min) are recent. A2 (20 min) and A3 (30 min) of test.app0 and B2 (40 min)
        // of test.app1 are older.
        StatusBarNotification[] sbns = {sbn("test.app1", 5, "B2", 40 * MINUTE, false), sbn("test.app0", 1, "A1", MINUTE, false),
                sbn("test.app0", 3, "A3", 30 * MINUTE, false), sbn("test.app1", 2, "B1", 2 * MINUTE, false),
                sbn("test.app0", 4, "A2", 20 * MINUTE, false), sbn("test.app1", 6, "Music", 0, true)};
        for (StatusBarNotification sbn : sbns) {
            shadowOf(service).addActiveNotification(sbn);
        }
        // Called only after all six notifications are in the shadow, so every one is active when
        // the service is told it is connected.
        service.onListenerConnected();
        list = home.findViewById(R.id.rvNotifications);
        adapter = (NotificationAdapterNew) list.getAdapter();
    }

    /**
     * The rows on screen: a title each, "+" marking a group.
     */
    private String screen() {
        // Drains the looper first so pending list updates reach the views before they are read.
        Launcher.idle();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows that have tvAppName show their package name there, as the expanded group's
            // heading does with "TEST.APP0". Every other row shows its notification title in
            // tvTitle.
            TextView title = row.findViewById(row.findViewById(R.id.tvAppName) != null ? R.id.tvAppName : R.id.tvTitle);
            // An NHeader row prints as "header", and a FrameLayout row gets "+". In "A2+", for
            // example, that row is test.app0's collapsed group showing its newest notification.
            rows.append(row instanceof NHeader ? "header" : title.getText()).append(row instanceof FrameLayout ? "+ " : " ");
        }
        return rows.toString().trim();
    }

    private View rowView(int position, int id) {
        // This returns null for any position that is not laid out, so each test calls screen()
        // before using it.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String active() {
        ArrayList<String> titles = new ArrayList<>();
        for (StatusBarNotification sbn : service.getActiveNotifications()) {
            titles.add(sbn.getNotification().extras.getString(Notification.EXTRA_TITLE));
        }
        // Sorting in natural order makes the result independent of the service's order, for
        // example "A1 B1 B2 Music".
        titles.sort(null);
        return String.join(" ", titles);
    }

    @Test
    public void recentOnesComeNewestFirstThenOlderGroupedByPackage() {
        // Expected order: the header, then the recent notifications newest first, then "Earlier",
        // then the older ones by package. A2 and A3 fold into one group, B2 stands alone, and the
        // ongoing Music row never appears. With no media session, tvMedia stays hidden.
        assertEquals("header A1 B1 Earlier A2+ B2", screen());
        NHeader header = (NHeader) rowView(0, R.id.nHeader);
        assertFalse(((TextView) header.findViewById(R.id.tvTime)).getText().toString().isEmpty());
        assertTrue(((TextView) header.findViewById(R.id.tvDate)).getText().toString().contains(", "));
        assertEquals(R.drawable.control_center_ic_unlock, shadowOf(header.ivLock.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, header.findViewById(R.id.tvMedia).getVisibility());
    }

    @Test
    public void tapSendsTheNotificationAndTheRowLeaves() {
        screen();
        // Position 0 is the header, 1 is A1 and 2 is B1.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        // The sent content intent is identified by its action, open.B1.
        assertEquals("open.B1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertEquals("header A1 Earlier A2+ B2", screen());
    }

    @Test
    public void groupExpandsAndShowLessFoldsItBack() {
        screen();
        // Position 3 is the "Earlier" row, so position 4 is test.app0's collapsed group.
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Expanding inserts the TEST.APP0 heading at position 4, followed by A2 and A3. The
        // llShowLess control clicked next sits on that heading row.
        assertEquals("header A1 B1 Earlier TEST.APP0 A2 A3 B2", screen());
        rowView(4, R.id.llShowLess).performClick();
        assertEquals("header A1 B1 Earlier A2+ B2", screen());
    }

    @Test
    public void titleDeletesCancelThatPackageOrEveryOlderOne() throws InterruptedException {
        screen();
        list.findViewHolderForAdapterPosition(4).itemView.performClick();
        screen();
        // Delete on the group heading cancels only test.app0's older notifications, A2 and A3. Its
        // recent A1 stays posted, as active() shows.
        rowView(4, R.id.ivDelete).performClick();
        assertEquals("header A1 B1 Earlier B2", screen());
        assertEquals("A1 B1 B2 Music", active());
        // Position 3 is now the "Earlier" row; its delete clears every older notification, leaving
        // B2 as the only one still to go.
        rowView(3, R.id.ivDelete).performClick();
        // The clear runs on BackgroundExecutor's one thread; a later task there marks its end.
        CountDownLatch cleared = new CountDownLatch(1);
        BackgroundExecutor.execute(cleared::countDown);
        assertTrue(cleared.await(10, TimeUnit.SECONDS));
        // Until the UI thread takes the new list, the adapter still holds the rows on screen.
        assertEquals(5, adapter.getItemCount());
        // screen() idles the main looper, which lets the UI thread apply the cleared list.
        assertEquals("header A1 B1", screen());
        // The ongoing Music notification survives both deletes.
        assertEquals("A1 B1 Music", active());
    }

    @Test
    public void swipedRowIsCancelledAndLeaves() {
        screen();
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        // The vertical centre of B1's row, used so every touch event lands on that row.
        float y = row.getY() + row.getHeight() / 2f;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Thirteen moves from x=30 to x=390, each 30 ms apart, make a rightward drag of 380 px
        // that finishes at the ACTION_UP sent at 400 ms.
        for (int x = 30; x <= 390; x += 30) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + x, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 400, MotionEvent.ACTION_UP, 390, y, 0));
        assertEquals("header A1 Earlier A2+ B2", screen());
        // Only B1 was cancelled; every other notification is still active.
        assertEquals("A1 A2 A3 B2 Music", active());
    }

    @Test
    public void headerCallsActOnceItIsBound() {
        // This adapter is never attached to a view, so its header is never bound. These four calls
        // only have to complete without throwing.
        NotificationAdapterNew unbound = new NotificationAdapterNew(home, null, false);
        unbound.lockHeaderAsync(true);
        unbound.refreshHeaderAsync();
        unbound.setHeaderText("07:00", "Monday");
        unbound.releaseHeader();
        screen();
        NHeader header = (NHeader) rowView(0, R.id.nHeader);
        // On the bound adapter, the text shows at once with no idling.
        adapter.setHeaderText("07:00", "Monday");
        assertEquals("07:00", ((TextView) header.findViewById(R.id.tvTime)).getText().toString());
        // Showing tvMedia after a lock needs an idle, while releaseHeader hides it straight away.
        adapter.lockHeaderAsync(true);
        Launcher.idle();
        assertEquals(View.VISIBLE, header.findViewById(R.id.tvMedia).getVisibility());
        adapter.releaseHeader();
        assertEquals(View.GONE, header.findViewById(R.id.tvMedia).getVisibility());
        // Registers a controller with the media session manager, so the next refresh finds an
        // active session and shows tvMedia.
        MediaSession session = new MediaSession(home, "player");
        shadowOf(home.getSystemService(MediaSessionManager.class)).addController(session.getController());
        adapter.refreshHeaderAsync();
        Launcher.idle();
        assertEquals(View.VISIBLE, header.findViewById(R.id.tvMedia).getVisibility());
    }
}
