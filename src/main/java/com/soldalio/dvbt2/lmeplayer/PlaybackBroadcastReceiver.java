/*
 * Reacts to screen, battery, power and music-command broadcasts, plus two app broadcasts for
 * entering and leaving the background. Screen-off or backgrounding shows the play popup when
 * background playback is off; battery changes update the activity's status and cached
 * batteryPercent; stop or pause music commands pause background playback.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The playback broadcast receiver
 *
 */
class PlaybackBroadcastReceiver extends BroadcastReceiver {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    PlaybackBroadcastReceiver(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Screen-on and resume broadcasts are ignored here.
        if (action.equals("android.intent.action.SCREEN_ON") || action.equals("com.soldalio.resumefrombackground")) {
            return;
        }
        if (action.equals("android.intent.action.SCREEN_OFF") || action.equals("com.soldalio.enterbackground")) {
            if (!ConfigLoader.getBackgroundPlayback()) {
                this.activity.showPlayPopup();
                return;
            }
            return;
        } else if (action.equals("android.intent.action.BATTERY_CHANGED")) {
            // Level becomes a percentage by integer division, so level 45 of scale 50 gives 90;
            // missing extras default to level 0 and scale 100.
            int batteryPct = (intent.getIntExtra("level", 0) * 100) / intent.getIntExtra("scale", 100);
            boolean isCharging = this.activity.isCharging(intent);
            this.activity.updateBatteryStatus(batteryPct, isCharging);
            // Cached so the power connected and disconnected cases, which read no level from their
            // intents, can redraw with the last known percent.
            this.activity.batteryPercent = batteryPct;
            return;
        } else if (action.equals("android.intent.action.ACTION_POWER_CONNECTED")) {
            boolean isCharging = this.activity.isCharging(intent);
            this.activity.updateBatteryStatus(this.activity.batteryPercent, isCharging);
            return;
        } else if (action.equals("android.intent.action.ACTION_POWER_DISCONNECTED")) {
            boolean isCharging = this.activity.isCharging(intent);
            this.activity.updateBatteryStatus(this.activity.batteryPercent, isCharging);
            return;
        } else if (action.equals("com.android.music.musicservicecommand")) {
            String cmd = intent.getStringExtra("command");
            if (cmd != null && (cmd.equals("stop") || cmd.equals("pause"))) {
                // Only pauses when background playback is enabled and isResumed is false;
                // otherwise the command is ignored.
                if (ConfigLoader.getBackgroundPlayback() && !this.activity.isResumed) {
                    this.activity.pausePlayback();
                    return;
                }
                return;
            }
            return;
        }
    }
}
