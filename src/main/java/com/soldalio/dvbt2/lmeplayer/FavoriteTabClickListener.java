/*
 * Records the favorite tab as the activity's currentTabId, then shows it, so later
 * showTab(currentTabId) calls reopen this tab.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class FavoriteTabClickListener implements View.OnClickListener {
    final MainActivity activity;

    FavoriteTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.currentTabId = R.id.tab_favorite;
        activity.showTab(activity.currentTabId);
    }
}
