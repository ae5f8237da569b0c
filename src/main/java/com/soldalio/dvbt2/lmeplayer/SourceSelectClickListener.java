/*
 * Reloads the scan regions on every click, then uses one of two RegionListPopup instances that are
 * created on first use and kept on the activity. Each popup's item listener decides what a pick
 * does.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * Shows the region picker, or goes straight to the preset picker when only one scan region exists
 * with countryId 81.
 */
class SourceSelectClickListener implements View.OnClickListener {
    final MainActivity activity;

    SourceSelectClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ServiceEntry region;
        if (activity.regionPopup == null) {
            activity.regionPopup = new RegionListPopup(activity);
        }
        activity.regionItems = activity.utils.getScanRegions();
        // The assignment in the condition runs only when size is 1, so get(0) never reads an empty
        // list.
        if (activity.regionItems.size() == 1 && (region = activity.regionItems.get(0)).countryId == 81) {
            if (activity.countryPopup == null) {
                activity.countryPopup = new RegionListPopup(activity);
            }
            // Kept on the activity because PresetItemClickListener indexes it by the picked
            // position.
            activity.pendingRegions = activity.utils.loadRegions(region.countryId);
            activity.countryPopup.setRegions(activity.pendingRegions);
            activity.countryPopup.setOnItemClickListener(activity.presetItemClickListener);
            // The isShowing check stops a second click from showing an already open popup again.
            if (!activity.countryPopup.isShowing()) {
                activity.countryPopup.show();
            }
            return;
        }
        activity.regionPopup.setRegions(activity.regionItems);
        activity.regionPopup.setOnItemClickListener(activity.regionItemClickListener);
        region = activity.utils.getCurrentRegion(activity);
        // The current region is selected by name, so the list opens on it.
        activity.regionPopup.selectRegionByName(region.name);
        if (!activity.regionPopup.isShowing()) {
            activity.regionPopup.show();
        }
    }
}
