/*
 * Click handler bound to one page index at construction. A click moves the scan pager to that
 * page, and does nothing while the pager is null.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class PageSelectClickListener implements View.OnClickListener {
    final MainActivity activity;
    private int position;

    public PageSelectClickListener(MainActivity activity, int index) {
        this.activity = activity;
        position = 0;
        position = index;
    }

    @Override
    public void onClick(View v) {
        if (activity.scanPager != null) {
            activity.scanPager.setCurrentItem(position);
        }
    }
}
