/*
 * Starts EpgActivityEx without waiting for a result and sets a push-up enter and exit animation.
 * overridePendingTransition must come right after startActivity to apply to that transition.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Intent;
import android.view.View;

class EpgLaunchClickListener implements View.OnClickListener {
    final MainActivity activity;

    EpgLaunchClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.setClass(activity, EpgActivityEx.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
    }
}
