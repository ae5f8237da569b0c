/*
 * Slides the scan tab's indicator image when the pager settles on a page. It uses scanPageIndex,
 * the previous page, to pick the direction and then stores the new one. Only pages 0 and 1
 * animate.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final MainActivity activity;

    TabPageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        Log.i(MainActivity.logTag, "onPageSelected --- arg0: " + position);

        Animation animation = null;

        // Case 0 has no break and runs on into case 1's check. Going from page 1 to 0 sets the
        // leftward slide, and the case 1 test then fails because scanPageIndex is 1, so the slide
        // is kept.
        switch (position) {
            case 0:
                if (activity.scanPageIndex == 1) {
                    // Slides from an x offset of cursorHalfWidth back to 0; the case 1 branch
                    // slides from 0 to cursorHalfWidth.
                    animation = new TranslateAnimation(activity.cursorHalfWidth, 0, 0, 0);
                }
            case 1:
                if (activity.scanPageIndex == 0) {
                    animation = new TranslateAnimation(0, activity.cursorHalfWidth, 0, 0);
                }
                break;
            default:
                break;
        }

        // Updated only after the cases ran, since they compare against the page being left.
        activity.scanPageIndex = position;

        if (animation != null) {
            // fillAfter keeps the image at its end offset after the 300 ms slide instead of
            // snapping back.
            animation.setFillAfter(true);
            animation.setDuration(300);
            activity.scanLineImage.startAnimation(animation);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
