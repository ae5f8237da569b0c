package com.soldalio.dvbt2.lmeplayer;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;

/**
 * Handles a pick in the region dialog: saves the region, clears channels, and shows or hides the
 * manual-scan header.
 */
class ChannelItemClickListener2 implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    ChannelItemClickListener2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        ServiceEntry region;
        // The dialog is dismissed first, so it closes even if a later step throws.
        activity.regionPopup.dismiss();
        boolean bl = false;
        // 8 is View.GONE and 0 is View.VISIBLE; the header stays hidden unless manual scan is
        // allowed.
        int n = 8;
        region = (ServiceEntry)activity.regionItems.get(i);
        activity.regionName = PlayerDataContainer.getResourceString(activity, region.nameResId);
        activity.regionFlagRes = region.flagResId;
        activity.utils.setScanRegion(activity, region.name);
        activity.regionText.setText(activity.regionName);
        activity.regionFlag.setImageResource(activity.regionFlagRes);
        // The channel table is cleared because channels from the old region do not belong to the
        // new one.
        activity.utils.clearChannelTable();
        LinearLayout linearLayout = (LinearLayout)activity.scanPageView.findViewById(R.id.llScanPageHeader);
        View view2 = activity.scanPageView.findViewById(R.id.header_divider);
        // Manual scan paging and its header are shown only when the config allows it and the
        // region is DVB-T2.
        if (ConfigLoader.getEnableManualScan() && activity.utils.isDvbt2Region(activity)) {
            bl = true;
            n = 0;
        }
        if (activity.scanPager != null) {
            activity.scanPager.setPagingEnabled(bl);
        }
        if (linearLayout != null) {
            linearLayout.setVisibility(n);
        }
        if (activity.scanLineImage != null) {
            // When hiding, a zero-distance animation with fillAfter false replaces any running
            // animation, so the view does not stay drawn at a shifted position.
            if (n == 8) {
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f);
                translateAnimation.setFillAfter(false);
                activity.scanLineImage.startAnimation(translateAnimation);
            }
            activity.scanLineImage.setVisibility(n);
        }
        if (view2 == null) return;
        view2.setVisibility(n);
    }
}
