/*
 * Feeds a RecyclerView of status-bar notifications where row 0 is a fixed header (view type -1)
 * and row r shows notifications.get(r - 1), so every position conversion here adds or subtracts
 * one. buildNotificationList turns the active StatusBarNotification array into that list: recent
 * entries first, then a TITLE_OLD divider, then older entries grouped by package. Row clicks edit
 * the shared notifications list in place and then send matching change notifications. A group row
 * expands into a TITLE_GROUP title followed by its children, and that title can collapse or
 * dismiss them; the divider's delete button clears everything after it. Dismissals go through
 * NotificationServiceCustom.myService, by key on Lollipop and later and by package, tag and id
 * before that, and the header view is only known once row 0 has bound.
 */
package com.ralrefen.openlauncher.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralrefen.openlauncher.model.SbnExtNew;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;
import com.ralrefen.openlauncher.widget.NHeader;
import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import listener.NotificationClickListener;

import device.DeviceScreen;

import util.AppUtils;
import util.BackgroundExecutor;
import util.Logger;

import app.popup.LauncherUtils;

import app.popup.LauncherSettings;

public class NotificationAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static long animationDuration = 120;
    /**
     * Index i here is adapter row i + 1. The list is public, so outside code can fill it, and
     * every edit made in this class is followed by a notify call so the rows stay in step.
     */
    public ArrayList<SbnExtNew> notifications = new ArrayList<>();
    private Context context;
    private NotificationClickListener notificationListener;
    private PackageManager packageManager;
    /**
     * Chooses the lock or unlock icon on the header, and whether title rows get theme text
     * colours.
     */
    private boolean unlocked = false;
    /**
     * Bound to the looper of the thread that builds the adapter; clearOldNotifications posts its
     * new list and refresh through it because that work runs on BackgroundExecutor.
     */
    private Handler handler = new Handler();
    /**
     * Set only when the header row binds in onBindViewHolder and null before that, which is why
     * the public header methods check it.
     */
    private NHeader header = null;

    /**
     * Caches the PackageManager that group title rows use to look up app labels.
     */
    public NotificationAdapterNew(Context context, NotificationClickListener notificationListener, boolean unlocked) {
        this.context = context;
        this.packageManager = context.getPackageManager();
        this.notificationListener = notificationListener;
        this.unlocked = unlocked;
    }

    /**
     * Sorts sbns in place, newest first, and keeps only those that LauncherUtils.checkNotification
     * reports as NOTIFICATION_SHOWN; below KitKat it returns an empty list. Example: post ages of
     * 2, 20, 30 and 40 minutes, where the last three come from packages A, A and B. The 2-minute
     * one gets its own entry, A's two share one entry (created by the 20-minute one, which is seen
     * first) and B gets one, giving [2-minute entry, TITLE_OLD, A, B].
     */
    public static ArrayList<SbnExtNew> buildNotificationList(StatusBarNotification[] sbns) {
        ArrayList<SbnExtNew> list = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Arrays.sort(sbns, new Comparator<StatusBarNotification>() {
                @Override
                public int compare(StatusBarNotification lhs, StatusBarNotification rhs) {
                    // Negating the comparison puts larger post times, the newest, first.
                    return Long.compare(lhs.getPostTime(), rhs.getPostTime()) * -1;
                }
            });

            // Recent notifications stay as separate entries.
            ArrayList<SbnExtNew> recentNotifications = new ArrayList<>();
            for (StatusBarNotification sbn : sbns) {
                if (LauncherUtils.checkNotification(DeviceScreen.getInstance(), sbn) == LauncherUtils.NOTIFICATION_SHOWN) {
                    // notifications older than 15 minutes are grouped by package
                    if (System.currentTimeMillis() - sbn.getPostTime() > 15 * 60 * 1000) {
                        boolean added = false;
                        // Linear search over the groups built so far. Only old entries are in list
                        // at this point, so an old notification never joins a recent entry from
                        // the same package.
                        for (SbnExtNew group : list) {
                            if (group.getPackageName().equals(sbn.getPackageName())) {
                                group.addSbn(sbn);
                                added = true;
                                break;
                            }
                        }
                        if (!added) {
                            list.add(new SbnExtNew(sbn));
                        }
                    } else {
                        recentNotifications.add(new SbnExtNew(sbn));
                    }
                }
            }
            // The divider is added only when at least one old group exists, so when the list is
            // built it never sits at the end with nothing below it.
            if (list.size() > 0) {
                recentNotifications.add(new SbnExtNew(SbnExtNew.ITEM_TYPE.TITLE_OLD));
            }
            // Inserting at index 0 puts the recent entries, still newest first, ahead of the
            // divider and the old groups.
            list.addAll(0, recentNotifications);
        }

        return list;
    }

    /**
     * Called only from lockHeaderAsync, which has already checked that header is set.
     */
    private void applyLock(boolean lock) {
        header.updateMediaController(lock);
    }

    private void refreshHeader() {
        header.refresh();
    }

    public void releaseHeader() {
        if (header != null) {
            header.release();
        }
    }

    public void removeSwipedItem(RecyclerView.ViewHolder viewHolder) {
        try {
            // Subtract one for the header row. Swiping the header gives -1, so get throws and the
            // outer catch logs it.
            int pos = viewHolder.getAdapterPosition() - 1;
            // Cancels every notification the entry holds, so a swiped group dismisses all its
            // members. If no service is running, the entry is still removed from the list.
            for (StatusBarNotification sbn : notifications.get(pos).getList()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && NotificationServiceCustom.myService != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Cancelling by key is available from Lollipop; older releases use
                        // package, tag and id.
                        NotificationServiceCustom.myService.cancelNotification(sbn.getKey());
                    } else {
                        NotificationServiceCustom.myService.cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
                    }
                }
            }
            notifications.remove(pos);
            try {
                // If the swipe leaves the TITLE_OLD divider last, no old entries remain below it,
                // so it is dropped. On an empty list get(-1) throws and is ignored.
                SbnExtNew last = notifications.get(notifications.size() - 1);
                if (last.getType() == SbnExtNew.ITEM_TYPE.TITLE_OLD) {
                    notifications.remove(last);
                }
            } catch (Exception ignored) {
            }
            // A full refresh is used because either one row or two rows may have gone.
            notifyDataSetChanged();
        } catch (Exception e) {
            Logger.e("onSwipe Notification Adapter", e);
        }
    }

    public void lockHeaderAsync(final boolean lock) {
        if (header != null) {
            // post runs the work on the header view's thread, so these two methods can be called
            // from other threads.
            header.post(() -> applyLock(lock));
        }
    }

    public void refreshHeaderAsync() {
        if (header != null) {
            header.post(() -> refreshHeader());
        }
    }

    /**
     * Writes to the header directly, without posting, and does nothing until the header row has
     * bound.
     */
    public void setHeaderText(String alarm, String date) {
        if (header != null) {
            header.setTimeAndDate(alarm, date);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header uses view type -1, which no ordinal can equal because ordinals start at 0.
        if (position == 0) {
            return -1;
        }
        // Every other row uses its entry type's ordinal, which onCreateViewHolder and
        // onBindViewHolder compare against.
        return notifications.get(position - 1).getType().ordinal();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // Dispatches on the holder's own view type, so each branch's cast matches the holder that
        // onCreateViewHolder built.
        int viewType = viewHolder.getItemViewType();
        try {
            if (viewType == -1) {
                HeaderHolder holder = (HeaderHolder) viewHolder;
                // Capturing the bound header here is what makes lockHeaderAsync,
                // refreshHeaderAsync, setHeaderText and releaseHeader act.
                header = holder.nHeader;
                // In 24-hour mode kk gives hours 01 to 24. The header's 12-hour pattern has no
                // am/pm marker, unlike the item rows below.
                String time = AppUtils.formatTime(System.currentTimeMillis(), LauncherSettings.getInstance().use24HourFormat() ? "kk:mm" : "hh:mm");
                String date = LauncherUtils.getDayOfWeek() + ", " + LauncherUtils.getMonth() + " " + LauncherUtils.getDayOfMonth();
                holder.nHeader.setTimeAndDate(time, date);
                // Media controls follow what the running service's checkMpController reports;
                // without the service this step is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && NotificationServiceCustom.myService != null) {
                    holder.nHeader.updateMediaController(NotificationServiceCustom.myService.checkMpController());
                }
                if (unlocked) {
                    holder.nHeader.ivLock.setImageResource(R.drawable.control_center_ic_unlock);
                } else {
                    holder.nHeader.ivLock.setImageResource(R.drawable.control_center_ic_lock);
                }
                return;
            } else if (viewType == SbnExtNew.ITEM_TYPE.NOTIFICATION.ordinal()) {
                ItemHolder holder = (ItemHolder) viewHolder;
                // pos - 1 maps the adapter row back to a list index.
                SbnExtNew item = notifications.get(pos - 1);
                holder.tvTime.setText(AppUtils.formatTime(item.getPostTime(), LauncherSettings.getInstance().use24HourFormat() ? "kk:mm" : "hh:mm a"));
                holder.ivIcon.setImageDrawable(item.getIcon());

                // An empty title or message hides its view. The VISIBLE branch matters because a
                // recycled holder may have been hidden by an earlier bind.
                if (TextUtils.isEmpty(item.getTitle())) {
                    holder.tvTitle.setVisibility(View.GONE);
                } else {
                    holder.tvTitle.setVisibility(View.VISIBLE);
                    holder.tvTitle.setText(item.getTitle());
                }

                if (TextUtils.isEmpty(item.getMsg())) {
                    holder.tvMsg.setVisibility(View.GONE);
                } else {
                    holder.tvMsg.setVisibility(View.VISIBLE);
                    holder.tvMsg.setText(item.getMsg());
                }
                holder.ivIconSmall.setImageDrawable(item.getIconSmall());
            } else if (viewType == SbnExtNew.ITEM_TYPE.GROUP.ordinal()) {
                GroupHolder holder = (GroupHolder) viewHolder;
                SbnExtNew item = notifications.get(pos - 1);
                holder.tvTime.setText(AppUtils.formatTime(item.getPostTime(), LauncherSettings.getInstance().use24HourFormat() ? "kk:mm" : "hh:mm a"));
                holder.ivIcon.setImageDrawable(item.getIcon());

                if (TextUtils.isEmpty(item.getTitle())) {
                    holder.tvTitle.setVisibility(View.GONE);
                } else {
                    holder.tvTitle.setVisibility(View.VISIBLE);
                    holder.tvTitle.setText(item.getTitle());
                }

                if (TextUtils.isEmpty(item.getMsg())) {
                    holder.tvMsg.setVisibility(View.GONE);
                } else {
                    holder.tvMsg.setVisibility(View.VISIBLE);
                    holder.tvMsg.setText(item.getMsg());
                }
                holder.ivIconSmall.setImageDrawable(item.getIconSmall());
            } else if (viewType == SbnExtNew.ITEM_TYPE.TITLE_GROUP.ordinal()) {
                TitleGroupViewHolder holder = (TitleGroupViewHolder) viewHolder;
                try {
                    // Shows the app label in upper case. If the lookup fails, the exception is
                    // swallowed and the text view keeps whatever it already held.
                    ApplicationInfo ai = packageManager.getApplicationInfo(notifications.get(pos - 1).getPackageName(), PackageManager.GET_META_DATA);
                    String applicationName = (String) packageManager.getApplicationLabel(ai);
                    holder.tvAppName.setText(applicationName.toUpperCase());
                } catch (Exception ignored) {
                }

                // Text colour follows the theme only in the unlocked state; when locked, the
                // layout's own colour stays.
                if (unlocked) {
                    if (LauncherSettings.getInstance().isDarkTheme())
                        holder.tvAppName.setTextColor(Color.WHITE);
                    else
                        holder.tvAppName.setTextColor(ContextCompat.getColor(context, R.color.label_text_color_black));
                }
            } else if (viewType == SbnExtNew.ITEM_TYPE.TITLE_OLD.ordinal()) {
                TitleViewHolder holder = (TitleViewHolder) viewHolder;
                try {
                    if (unlocked) {
                        if (LauncherSettings.getInstance().isDarkTheme())
                            holder.tvTitle.setTextColor(Color.WHITE);
                        else
                            holder.tvTitle.setTextColor(ContextCompat.getColor(context, R.color.label_text_color_black));
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (Exception e) {
            Logger.e("onBindViewHolder Notification Adapter", e);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the header, NOTIFICATION, GROUP or TITLE_GROUP, such as
        // TITLE_OLD, gets the divider layout.
        if (viewType == -1)
            return new HeaderHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item_header, parent, false));
        else if (viewType == SbnExtNew.ITEM_TYPE.NOTIFICATION.ordinal()) {
            return new ItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_item, parent, false));
        } else if (viewType == SbnExtNew.ITEM_TYPE.GROUP.ordinal()) {
            return new GroupHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_group, parent, false));
        } else if (viewType == SbnExtNew.ITEM_TYPE.TITLE_GROUP.ordinal()) {
            return new TitleGroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_group_title, parent, false));
        } else
            return new TitleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_title, parent, false));
    }

    @Override
    public int getItemCount() {
        // One extra row for the header, so the count is 1 even with no notifications.
        return notifications.size() + 1;
    }

    class HeaderHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.nHeader)
        NHeader nHeader;

        public HeaderHolder(View view) {
            super(view);
            // An empty listener makes the row clickable, so taps on it are consumed and do
            // nothing.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ButterKnife.bind(HeaderHolder.this, view);
        }
    }

    class ItemHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivIcon)
        ImageView ivIcon;
        @BindView(R.id.ivIconSmall)
        ImageView ivIconSmall;
        @BindView(R.id.tvMsg)
        TextViewExt tvMsg;
        @BindView(R.id.tvTime)
        TextViewExt tvTime;
        @BindView(R.id.tvTitle)
        TextViewExt tvTitle;

        public ItemHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition returns -1 while a row is being removed, which makes p
                    // negative; that case is ignored.
                    int p = getAdapterPosition() - 1;
                    if (p < 0) return;
                    try {
                        // Only the entry's first notification is passed to the listener. The entry
                        // then leaves the list, and the removal is announced at adapter row p + 1.
                        StatusBarNotification sbn = notifications.get(p).getList().get(0);

                        if (sbn != null && notificationListener != null) {
                            notificationListener.onNotificationClick(sbn);
                        }

                        notifications.remove(p);
                        notifyItemRemoved(p + 1);
                    } catch (Exception e) {
                        Logger.e("itemHolder", e);
                    }
                }
            });
            ButterKnife.bind(ItemHolder.this, view);
        }
    }

    class GroupHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivIcon)
        ImageView ivIcon;
        @BindView(R.id.ivIconSmall)
        ImageView ivIconSmall;
        @BindView(R.id.tvMsg)
        TextViewExt tvMsg;
        @BindView(R.id.tvTime)
        TextViewExt tvTime;
        @BindView(R.id.tvTitle)
        TextViewExt tvTitle;

        public GroupHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int p = getAdapterPosition() - 1;
                    // Also rejects positions past the end of the list, which would otherwise throw
                    // on get.
                    if (p < 0 || notifications.size() <= p)
                        return;

                    try {
                        SbnExtNew sbnGroupItem = notifications.get(p);
                        // The group entry becomes a TITLE_GROUP title for the same package, and
                        // its children are inserted right after it. Example: a group at list index
                        // 3 holding two notifications becomes a title at row 4, with rows 5 and 6
                        // inserted.
                        notifications.set(p, new SbnExtNew(SbnExtNew.ITEM_TYPE.TITLE_GROUP, sbnGroupItem.getPackageName()));
                        notifications.addAll(p + 1, sbnGroupItem.getListSbnExtNew());
                        // Adapter rows are list indices + 1 because of the header.
                        notifyItemChanged(p + 1);
                        // The count comes from getList(), while the inserted items come from
                        // getListSbnExtNew(); the two must be the same size for this range to
                        // match the list.
                        notifyItemRangeInserted(p + 2, sbnGroupItem.getList().size());
                    } catch (Exception e) {
                        Logger.e("expand groupItem", e);
                    }
                }
            });
            ButterKnife.bind(GroupHolder.this, view);
        }
    }

    class TitleGroupViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivDelete)
        ImageView ivDelete;
        @BindView(R.id.llShowLess)
        LinearLayout llShowLess;
        @BindView(R.id.tvAppName)
        TextViewExt tvAppName;

        public TitleGroupViewHolder(View view) {
            super(view);
            // Taps on the title row itself do nothing; only its two buttons act.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ButterKnife.bind(this, view);
            llShowLess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Collapses an expanded group. The NOTIFICATION entries of the same package
                    // that follow the title directly are folded back into one entry, which holds
                    // each entry's first notification.
                    int pos = getAdapterPosition() - 1;
                    if (pos < 0) return;
                    SbnExtNew title = notifications.get(pos);
                    // Acts only on a title row; a stale position that points at another type is
                    // ignored.
                    if (title.getType() != SbnExtNew.ITEM_TYPE.TITLE_GROUP) return;

                    SbnExtNew newItem = new SbnExtNew(SbnExtNew.ITEM_TYPE.NOTIFICATION);
                    int oldSize = notifications.size();
                    int index = pos + 1;
                    // removing an item shifts the next one into index, so index stays
                    while (index < notifications.size()) {
                        SbnExtNew item = notifications.get(index);
                        // Stops at the first entry of another type or package, so only the run
                        // right after the title is collected.
                        if (item.getType() == SbnExtNew.ITEM_TYPE.NOTIFICATION && item.getPackageName().equals(title.getPackageName())) {
                            if (item.getList().size() > 0) {
                                newItem.addSbn(item.getList().get(0));
                            }
                            notifications.remove(item);
                        } else break;
                    }

                    // The collapsed entry takes the title's place in the list.
                    notifications.set(pos, newItem);
                    // E.g. size 10 with three children after the title gives 7, so 3. index is still pos + 1 here, adapter row index + 1.
                    int removedCount = oldSize - notifications.size();
                    notifyItemChanged(pos + 1);
                    notifyItemRangeRemoved(index + 1, removedCount);
                }
            });

            ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses an expanded group. Starting at the title itself, each consecutive
                    // entry with the title's package is removed, and for each NOTIFICATION entry
                    // its first notification is cancelled through the service.
                    int pos = getAdapterPosition() - 1;
                    if (pos < 0) return;
                    SbnExtNew title = notifications.get(pos);
                    if (title.getType() != SbnExtNew.ITEM_TYPE.TITLE_GROUP) return;

                    // removing an item shifts the next one into pos, so pos stays
                    while (pos < notifications.size()) {
                        SbnExtNew item = notifications.get(pos);
                        // The title shares the package, so it is removed first. The loop ends at
                        // another package or at the end of the list.
                        if (item.getPackageName().equals(title.getPackageName())) {
                            if (item.getType() == SbnExtNew.ITEM_TYPE.NOTIFICATION && item.getList().size() > 0) {
                                StatusBarNotification sbn = item.getList().get(0);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && NotificationServiceCustom.myService != null) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                        NotificationServiceCustom.myService.cancelNotification(sbn.getKey());
                                    } else {
                                        NotificationServiceCustom.myService.cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
                                    }
                                }
                            }

                            notifications.remove(item);
                        } else break;
                    }

                    // A full refresh is used because the title and a varying number of children
                    // were removed.
                    notifyDataSetChanged();
                }
            });
        }
    }

    class TitleViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ivDelete)
        ImageView ivDelete;
        @BindView(R.id.tvTitle)
        TextViewExt tvTitle;

        public TitleViewHolder(View view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            ButterKnife.bind(this, view);
            ivDelete.setOnClickListener(new View.OnClickListener() {
                private void refreshAfterClear() {
                    notifyDataSetChanged();
                }

                // Keeps the entries before the TITLE_OLD divider. From the divider on, it cancels
                // every notification each entry holds and drops the entry, so the divider and all
                // old groups disappear.
                private void clearOldNotifications() {
                    ArrayList<SbnExtNew> newList = new ArrayList<>();
                    // isOld stays true until the divider is reached, and entries are kept while it
                    // is true. From the divider on it is false, and entries are cancelled.
                    boolean isOld = true;
                    // Iterates a snapshot, so changes made to the shared list on the UI thread
                    // during the loop cannot disturb the iteration.
                    for (SbnExtNew item : new ArrayList<>(notifications)) {
                        if (item.getType() == SbnExtNew.ITEM_TYPE.TITLE_OLD) {
                            isOld = false;
                        }

                        if (isOld) {
                            newList.add(item);
                        } else {
                            // If cancelling one entry fails, the error is logged and the loop
                            // moves on to the next entry.
                            try {
                                for (StatusBarNotification sbn : item.getList()) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && NotificationServiceCustom.myService != null) {
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                            NotificationServiceCustom.myService.cancelNotification(sbn.getKey());
                                        } else {
                                            NotificationServiceCustom.myService.cancelNotification(sbn.getPackageName(), sbn.getTag(), sbn.getId());
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                Logger.e("ivDelete", e);
                            }
                        }
                    }
                    // This runs on BackgroundExecutor, so the list is replaced and refreshed
                    // through handler, on the thread that binds the rows.
                    handler.post(() -> {
                        notifications.clear();
                        notifications.addAll(newList);
                        refreshAfterClear();
                    });
                }

                @Override
                public void onClick(View v) {
                    BackgroundExecutor.execute(() -> clearOldNotifications());
                }
            });
        }
    }
}
