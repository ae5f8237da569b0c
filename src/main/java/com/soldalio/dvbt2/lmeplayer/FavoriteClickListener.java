/*
 * Toggles the current service's favorite mark. It checks whether the service key has a stored
 * entry, shows the unchecked icon if it does or the checked icon if it does not, and then stores
 * the inverted flag.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.view.View;

class FavoriteClickListener implements View.OnClickListener {

    final PlaybackActivity activity;

    FavoriteClickListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        Log.e(activity.logTag,"Favorite Icon Clicked");
        String id=activity.getCurrentServiceKey();
        boolean exists= CommonUtils.hasStorageEntry(activity.getApplicationContext(),id);
        int icon=R.drawable.favorite_unchecked;
        if(exists)
        {
            icon=R.drawable.favorite_unchecked;
            activity.controlBar.setBackground(R.id.favorite_icon,icon);
        }
        else
        {
            icon=R.drawable.favorite_checked;
            activity.controlBar.setBackground(R.id.favorite_icon,icon);
        }
        // Example: if the key was stored, exists is true, so the unchecked icon is shown and false
        // is written back.
        CommonUtils.updateStorageEntry(activity.getApplicationContext(),id, !exists);

    }
}
