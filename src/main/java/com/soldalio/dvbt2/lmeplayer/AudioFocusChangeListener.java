/*
 * Reacts to audio focus changes for PlaybackActivity. A transient loss mutes output through the
 * control bar, and regaining focus reapplies the control bar's own mute state. A permanent loss
 * pauses playback, and any other focus code, such as ducking, is ignored.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.media.AudioManager;
import android.util.Log;

class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

    final PlaybackActivity activity;

    AudioFocusChangeListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    public void onAudioFocusChange(int focusChange) {
        if(focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            Log.d(activity.logTag,"Pause playback.");
            activity.controlBar.setMute(true,false);
        } else if(focusChange == AudioManager.AUDIOFOCUS_GAIN) {
            Log.d(activity.logTag,"Resume playback.");
            // Passing isMuted() restores whatever mute state the user had set instead of forcing
            // sound back on.
            activity.controlBar.setMute(activity.controlBar.isMuted(),false);
        } else if(focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            Log.d(activity.logTag,"Lose audio focus, stop playback.");
            activity.pausePlayback();
        }
    }
}
