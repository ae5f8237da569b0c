/*
 * Reacts to system and app broadcasts for MainActivity. Screen-on and resume broadcasts power the
 * tuner bridge on in tuner mode one. Screen-off and enter-background broadcasts close the live
 * tuner unless background playback is configured, and power the bridge off in that mode. Exit and
 * play-current broadcasts call straight into the activity, and phone state changes mute the
 * session while a call rings and restore it when idle.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.soldalio.usbtuner.Bridge;

class SystemEventReceiver extends BroadcastReceiver {
    final MainActivity activity;

    SystemEventReceiver(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(MainActivity.logTag, "receive action:" + action + " intent:" + intent.toURI());
        // The nested checks route screen on or resume to the last else, screen off or background
        // to the middle else, and every other action to the chain inside.
        if (!action.equals(Intent.ACTION_SCREEN_ON) && !action.equals("com.soldalio.resumefrombackground")) {
            if (!action.equals(Intent.ACTION_SCREEN_OFF) && !action.equals("com.soldalio.enterbackground")) {
                if (action.equals("com.soldalio.exitapp")) {
                    Log.i(MainActivity.logTag, "receive BROADACTION_EXIT, context:" + context);
                    activity.exitApp();
                } else if (action.equals("com.soldalio.playcurrentservice")) {
                    Log.i(MainActivity.logTag, "receive BROADACTION_PLAYCURRENTSERVICE, context:" + context);
                    activity.playCurrentChannel();
                } else if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
                    // The incoming number is read only for logging; routing uses the call state
                    // from TelephonyManager.
                    String incomingNumber = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                    TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
                    int state = telephonyManager.getCallState();
                    Log.i(MainActivity.logTag, "receive TelephonyManager.ACTION_PHONE_STATE_CHANGED, state: " + state + ", phoneNumber: " + incomingNumber);
                    switch (state) {
                        case TelephonyManager.CALL_STATE_IDLE:
                            Log.i(MainActivity.logTag, "CALL_STATE_IDLE --- " + incomingNumber);
                            // callMuted and savedMuteState work as a pair: ringing saves the
                            // session's mute value once and forces 1, and idle writes the saved
                            // value back only if ringing muted it. E.g. already muted (1) before a
                            // call: 1 is saved and 1 is restored, so the user's mute stays.
                            if (activity.callMuted && activity.session != null) {
                                activity.session.setValue("mute", activity.savedMuteState);
                            }
                            // Cleared even without a session, so the next ring saves a fresh
                            // value.
                            activity.callMuted = false;
                            break;
                        case TelephonyManager.CALL_STATE_RINGING:
                            Log.i(MainActivity.logTag, "CALL_STATE_RINGING --- " + incomingNumber);
                            // Skipped when already muted, so a repeated ringing broadcast cannot
                            // save the forced 1 over the user's original value.
                            if (!activity.callMuted) {
                                if (activity.session != null) {
                                    activity.savedMuteState = activity.session.getValue("mute");
                                    activity.session.setValue("mute", 1);
                                }
                            }
                            activity.callMuted = true;
                            break;
                        case TelephonyManager.CALL_STATE_OFFHOOK:
                            // Offhook leaves mute as ringing set it, and the restore waits for
                            // idle; an outgoing call, which reaches offhook without ringing, never
                            // mutes.
                            Log.i(MainActivity.logTag, "CALL_STATE_OFFHOOK --- " + incomingNumber);
                            break;
                        default:
                            break;
                    }
                }
            } else {
                if (activity.container != null) {
                    // With background playback configured, the live tuner stays open when the
                    // screen turns off or the app goes to the background.
                    if (!ConfigLoader.getBackgroundPlayback()) {
                        activity.container.closeLivingTuner("MainActivity-onReceive");
                    }
                }
                if (ConfigLoader.getTunerModeOne()) {
                    Bridge.getBridge().PowerOff();
                }
            }
        } else {
            if (ConfigLoader.getTunerModeOne()) {
                Bridge.getBridge().PowerOn();
            }
        }
    }
}
