/*
 * Heads the notification list with time, date, a lock icon and a media line. ButterKnife fills the
 * bound views in onFinishInflate, so every method here needs the view inflated first. refresh and
 * release only toggle the media line's visibility.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.huyanh.base.view.TextViewExt;
import com.launcher.launcher2022.R;
import com.ralrefen.openlauncher.service.NotificationServiceCustom;

/**
 * The notification list's header: time, date, lock icon and whether media is playing.
 */
public class NHeader extends LinearLayout {
    @BindView(R.id.ivLock)
    public ImageView ivLock;
    @BindView(R.id.tvTime)
    TextViewExt tvTime;
    @BindView(R.id.tvDate)
    TextViewExt tvDate;
    @BindView(R.id.tvMedia)
    TextViewExt tvMedia;

    public NHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binds the fields by their resource ids; before this they are null.
        ButterKnife.bind(this);
    }

    public void setTimeAndDate(String time, String date) {
        tvTime.setText(time);
        tvDate.setText(date);
    }

    /**
     * Shows the media line while a media session is active.
     */
    public void updateMediaController(boolean active) {
        // GONE, not INVISIBLE, so the hidden line takes no space.
        tvMedia.setVisibility(active ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the media state again from the notification service.
     */
    public void refresh() {
        // A null static service counts as no media and hides the line.
        updateMediaController(NotificationServiceCustom.myService != null && NotificationServiceCustom.myService.checkMpController());
    }

    /**
     * Lets go of the media state it shows.
     */
    public void release() {
        updateMediaController(false);
    }
}
