package com.soldalio.dvbt2.lmeplayer;

import android.widget.CompoundButton;

/**
 * Stores the switch's checked state as the parental violence setting and reapplies parental
 * settings to the activity's session on each change.
 */
class ToggleTwoCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    ToggleTwoCheckedListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ParentalControlPrefs.getInstance().setParentalViolence(activity, isChecked);
        ParentalControlPrefs.getInstance().applyParentalSettings(activity, activity.session);
    }
}
