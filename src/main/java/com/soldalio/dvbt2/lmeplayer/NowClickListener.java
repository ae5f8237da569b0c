/*
 * Asks the EPG activity to show its present event when the view is clicked.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class NowClickListener implements android.view.View.OnClickListener
{
    final EpgActivityEx activity;

    NowClickListener(EpgActivityEx activityex)
    {
        activity = activityex;
    }

    @Override
    public void onClick(View view)
    {
        activity.showPresentEvent();
    }
}
