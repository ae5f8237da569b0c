package com.soldalio.dvbt2.lmeplayer;

/**
 * Asks the main thread to handle a service change when the tuner is turned off; turning it on does
 * nothing.
 */
class TunerStatusListener implements ToggleListener {
    final MainActivity activity;

    TunerStatusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
        if (activity.mainHandler != null) {
            activity.mainHandler.sendEmptyMessage(9);
        }
    }
}
