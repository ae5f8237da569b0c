/*
 * Logs the tapped position and passes the view and position to the activity's favoriteAdapter. The
 * adapter's toggleFavorite then flips that item's favourite state.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final MainActivity activity;

    ItemClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Log.i(MainActivity.logTag, "Item Clicked: " + position);
        activity.favoriteAdapter.toggleFavorite(view, position);
    }
}
