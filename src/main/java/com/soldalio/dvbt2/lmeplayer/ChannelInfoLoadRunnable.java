/*
 * When run, starts a ServiceInfoLoader with the activity as its callback; the null check on
 * channelUpdater keeps a second loader from starting while one is held.
 */
package com.soldalio.dvbt2.lmeplayer;

class ChannelInfoLoadRunnable implements Runnable {

    final PlaybackActivity activity;

    ChannelInfoLoadRunnable(PlaybackActivity activity) {
        this.activity = activity;
    }

    public void run() {
        if (activity.channelUpdater == null) {
            activity.channelUpdater = new ServiceInfoLoader(activity);
            activity.channelUpdater.setCallback(activity);
            activity.channelUpdater.execute();
        }
    }
}
