/*
 * Opens a color picker for a tapped subtitle color row, seeded with that row's saved color. The
 * row id picks the session key to read; the picker gets the activity's colorPickedCallback and the
 * row view itself, and onColorConfirmed in ColorPickedListener switches on the same three row ids
 * to store the result.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.view.View;

/**
 * Color row click listener
 *
 */
class ColorRowClickListener implements View.OnClickListener {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    ColorRowClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String pkg_view_id_name = view.getResources().getResourceEntryName(view.getId());
        Log.i(this.activity.logTag, "clicked: " + pkg_view_id_name);
        // Stays 0 when the row has no saved color or the view is not one of the three rows, so the
        // picker then starts from 0.
        int init_color = 0;
        switch (view.getId()) {
            case R.id.rlFontColor:
                String color = this.activity.session.getString("subtitlefontcolor");
                if (color != null) {
                    // The stored text is read back with parseColor; ColorPickedListener writes it
                    // with colorToString.
                    init_color = PlayerDataContainer.parseColor(color);
                    break;
                }
                break;
            case R.id.rlBackgroundColor:
                color = this.activity.session.getString("subtitlebackgroundcolor");
                if (color != null) {
                    init_color = PlayerDataContainer.parseColor(color);
                    break;
                }
                break;
            case R.id.rlWindowColor:
                color = this.activity.session.getString("subtitlewindowcolor");
                if (color != null) {
                    init_color = PlayerDataContainer.parseColor(color);
                    break;
                }
                break;
        }
        new ColorPickerDialog(this.activity, this.activity.colorPickedCallback, init_color, view).show();
    }
}
