/*
 * Toggles the playback activity's aspect-ratio mode on each click: mode 1 becomes 2 when
 * ConfigLoader's display mode is 0 and 0 otherwise, while any other mode becomes 1. The button
 * image is swapped to match the new mode.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class AspectRatioClickListener implements View.OnClickListener {
    final PlaybackActivity activity;

    AspectRatioClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.resetControlBarTimeout();
        if (1 == this.activity.getAspectRatioMode()) {
            if (ConfigLoader.getDisplayMode() == 0) {
                this.activity.saveAspectRatioMode(2);
            } else {
                this.activity.saveAspectRatioMode(0);
            }
            this.activity.controlBar.setButtonImage(R.id.btn_tc_disp, R.drawable.btn_disp_lettbox);
        } else {
            this.activity.saveAspectRatioMode(1);
            this.activity.controlBar.setButtonImage(R.id.btn_tc_disp, R.drawable.btn_disp_stretch);
        }
        // Runs after the new mode is saved, so the surface layout reads the updated value.
        this.activity.layoutSurface();
    }
}
