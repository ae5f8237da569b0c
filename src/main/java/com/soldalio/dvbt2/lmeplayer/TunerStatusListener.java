package com.soldalio.dvbt2.lmeplayer;

/**
 * Asks the main thread to handle a service change once it has happened; a change still in progress
 * does nothing.
 */
class TunerStatusListener implements ToggleListener {
    final MainActivity activity;

    TunerStatusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceChanging() {
    }

    @Override
    public void onServiceChanged() {
        if (activity.mainHandler != null) {
            activity.mainHandler.sendEmptyMessage(9);
        }
    }
}
