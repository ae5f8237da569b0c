/*
 * Receives a confirmed color from the picker and stores it for one of three subtitle color rows.
 * The view's id picks both the session key and the swatch ImageView in the subtitle dialog to
 * repaint; ColorRowClickListener opens the picker with that row view.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

/**
 * Color picked listener
 *
 */
class ColorPickedListener implements ColorCallback {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    ColorPickedListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onColorConfirmed(View view, int color) {
        String pkg_view_id_name = view.getResources().getResourceEntryName(view.getId());
        // %x prints the int as two's-complement hex, so opaque red, 0xFFFF0000, logs as #ffff0000.
        Log.i(this.activity.logTag, String.format("colorChanged --- view:%s, color:#%x", pkg_view_id_name, color));
        switch (view.getId()) {
            case R.id.rlFontColor:
                // The session keeps the color as text from colorToString, while the swatch gets
                // the raw int; both change so the dialog shows the stored value.
                this.activity.session.setString("subtitlefontcolor", PlayerDataContainer.colorToString(color));
                ((ImageView) this.activity.subtitleDialog.getWindow().findViewById(R.id.ivFontColor)).setBackgroundColor(color);
                return;
            case R.id.rlBackgroundColor:
                this.activity.session.setString("subtitlebackgroundcolor", PlayerDataContainer.colorToString(color));
                ((ImageView) this.activity.subtitleDialog.getWindow().findViewById(R.id.ivBackgroundColor)).setBackgroundColor(color);
                return;
            case R.id.rlWindowColor:
                this.activity.session.setString("subtitlewindowcolor", PlayerDataContainer.colorToString(color));
                ((ImageView) this.activity.subtitleDialog.getWindow().findViewById(R.id.ivWindowColor)).setBackgroundColor(color);
                return;
            // Views other than the three color rows change nothing.
            default:
                return;
        }
    }
}
