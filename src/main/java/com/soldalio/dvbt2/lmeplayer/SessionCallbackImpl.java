package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;

class SessionCallbackImpl implements ProgramUpdateListener {
    final EpgActivityEx activity;

    SessionCallbackImpl(EpgActivityEx activityex) {
        activity = activityex;
    }

    @Override
    public void onProgramUpdated() {
        // The progress view is shown 100 ms after any update.
        activity.handler.sendEmptyMessageDelayed(2, 100L);
        // A pending refresh is dropped, so a burst of updates yields one reload,
        // refreshIntervalSec seconds after the last one. A refreshIntervalSec of 5 gives 5000 ms.
        if (activity.handler.hasMessages(11)) {
            activity.handler.removeMessages(11);
        }
        activity.handler.sendEmptyMessageDelayed(11, activity.refreshIntervalSec * 1000);
        Log.i("EpgActivityEx", "=======onProgramUpdate======================="
                + ", check interval is " + activity.refreshIntervalSec + " (s)");
    }
}
