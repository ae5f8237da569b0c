/*
 * Pager adapter over a list of ready-made views. Each page is the view at its index, added to the
 * pager when instantiated and removed when destroyed.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * View list adapter.
 */
class ViewListPagerAdapter extends PagerAdapter {
    final MainActivity activity;
    final ArrayList items;

    ViewListPagerAdapter(MainActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // The page count follows the list's size at the time the pager asks.
        return items.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView((View) items.get(position));
        // Returning the view itself as the page key is what lets isViewFromObject match pages by
        // identity.
        return items.get(position);
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) items.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
