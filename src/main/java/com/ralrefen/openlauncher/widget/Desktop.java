/*
 * Pages the desktop sideways with a ViewPager whose adapter serves CellLayout views straight from
 * the pages list. loadPages rebuilds that list from ItemDatabase's visible desktop items,
 * refreshPages trims empty pages from the end, and addItemToPage moves an item's view onto a page.
 * Each change to the list's size is followed by notifyDataSetChanged. swipeEnable gates all touch
 * handling so paging can be switched off.
 */
package com.ralrefen.openlauncher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ralrefen.openlauncher.activity.Home;
import com.ralrefen.openlauncher.model.Item;

import java.util.ArrayList;

import app.popup.ItemDatabase;
import state.ItemStatus;

/**
 * The desktop pages, one CellLayout each, paged sideways.
 */
public class Desktop extends ViewPager {
    /**
     * The adapter reads this list directly and getPages hands it out uncopied, so any size change
     * must be followed by notifyDataSetChanged, or ViewPager throws on the unnoticed count change.
     */
    private ArrayList<CellLayout> pages = new ArrayList<>();
    private boolean swipeEnable = true;

    public Desktop(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Pages no longer in the list, such as those dropped by loadPages' clear or by
                // refreshPages, report POSITION_NONE, so ViewPager destroys them on the next
                // notifyDataSetChanged.
                int position = pages.indexOf(object);
                return position < 0 ? POSITION_NONE : position;
            }
        });
    }

    public CellLayout getCurrentPage() {
        // Throws if pages is empty; loadPages never leaves it empty because count starts at 1.
        return pages.get(getCurrentItem());
    }

    public ArrayList<CellLayout> getPages() {
        return pages;
    }

    /**
     * Shows the pages that ItemDatabase's desktop items take, at least one.
     */
    public void loadPages() {
        // Example: desktop items on pages 0 and 2 give count 3, leaving page 1 empty; with no
        // desktop items count stays 1.
        int count = 1;
        for (Item item : ItemDatabase.getInstance().getItems(ItemStatus.Visible)) {
            if (item.container == Item.DESKTOP) {
                count = Math.max(count, item.page + 1);
            }
        }
        pages.clear();
        for (int i = 0; i < count; i++) {
            pages.add(new CellLayout(getContext()));
            pages.get(i).refresh(i);
        }
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Drops the empty pages at the end, keeping one.
     */
    public void refreshPages() {
        // Only the tail is trimmed: pages A, empty, C, empty become A, empty, C.
        while (pages.size() > 1 && pages.get(pages.size() - 1).getChildCount() == 0) {
            pages.remove(pages.size() - 1);
        }
        getAdapter().notifyDataSetChanged();
    }

    /**
     * Puts the item at the end of that page, wherever it was on the pages before.
     */
    public void addItemToPage(Item item, int page) {
        // Old views go first, from every page, so the item isn't shown twice once the target page
        // refreshes.
        removeItem(item);
        item.container = Item.DESKTOP;
        item.page = page;
        ItemDatabase.getInstance().deleteItem(item, false);
        ItemDatabase.getInstance().setItemStatus(item, ItemStatus.Visible);
        // page must be an index of pages or this throws; the page is rebuilt after the database
        // writes so it reads the new placement.
        pages.get(page).refresh(page);
    }

    public void removeItem(Item item) {
        for (CellLayout page : pages) {
            Home.removeItemViews(page, item);
        }
    }

    public void removeWidget(Item item) {
        removeItem(item);
    }

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With swipeEnable false both methods report the touch unhandled, so the pager neither
        // takes gestures from its pages nor scrolls.
        return swipeEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnable && super.onTouchEvent(ev);
    }
}
