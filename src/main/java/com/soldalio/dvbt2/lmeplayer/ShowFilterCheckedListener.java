/*
 * Switches the favorite adapter between listing every item and only favourites, depending on which
 * radio button is checked.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.widget.RadioGroup;

class ShowFilterCheckedListener implements RadioGroup.OnCheckedChangeListener {
    final MainActivity activity;

    ShowFilterCheckedListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        if (checkedId == R.id.radio_show_all) {
            activity.favoriteAdapter.setShowAll(true);
            return;
        }

        // Any other id, including -1 when the group's check is cleared, changes nothing.
        if (checkedId == R.id.radio_show_favorite) {
            activity.favoriteAdapter.setShowAll(false);
        }

    }
}
