/*
 * Handles a pick from the region popup. It dismisses the popup, keeps the region's name and flag
 * on the activity, stores the scan region and shows it in the label, and clears the channel table.
 * It then shows or hides the scan page header, scan line and divider together, and turns paging on
 * only for an allowed manual scan.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;

class ChannelItemClickListener2 implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    ChannelItemClickListener2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        ServiceEntry region;
        activity.regionPopup.dismiss();
        boolean pagingEnabled = false;
        // The header stays hidden unless manual scan is allowed.
        int visibility = View.GONE;
        // position indexes regionItems, which SourceSelectClickListener reloads just before it
        // shows this popup.
        region = activity.regionItems.get(position);
        activity.regionName = PlayerDataContainer.getResourceString(activity, region.nameResId);
        activity.regionFlagRes = region.flagResId;
        activity.utils.setScanRegion(activity, region.name);
        activity.regionText.setText(activity.regionName);
        activity.regionFlag.setImageResource(activity.regionFlagRes);
        activity.utils.clearChannelTable();
        LinearLayout pageHeader = (LinearLayout)activity.scanPageView.findViewById(R.id.llScanPageHeader);
        View headerDivider = activity.scanPageView.findViewById(R.id.header_divider);
        // Both conditions must hold; e.g. manual scan enabled in a region that is not DVB-T2
        // leaves paging off and the header GONE.
        if (ConfigLoader.getEnableManualScan() && activity.utils.isDvbt2Region(activity)) {
            pagingEnabled = true;
            visibility = View.VISIBLE;
        }
        if (activity.scanPager != null) {
            activity.scanPager.setPagingEnabled(pagingEnabled);
        }
        if (pageHeader != null) {
            pageHeader.setVisibility(visibility);
        }
        if (activity.scanLineImage != null) {
            if (visibility == View.GONE) {
                // A zero-distance TranslateAnimation with fillAfter false replaces whatever
                // animation the scan line was running, so it is not left moving while hidden.
                TranslateAnimation translateAnimation = new TranslateAnimation(0.0f, 0.0f, 0.0f, 0.0f);
                translateAnimation.setFillAfter(false);
                activity.scanLineImage.startAnimation(translateAnimation);
            }
            activity.scanLineImage.setVisibility(visibility);
        }
        // Each view is null-checked because findViewById returns null when the layout lacks that
        // id.
        if (headerDivider == null) return;
        headerDivider.setVisibility(visibility);
    }
}
