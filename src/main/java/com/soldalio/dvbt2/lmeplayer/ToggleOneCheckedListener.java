package com.soldalio.dvbt2.lmeplayer;

import android.widget.CompoundButton;

/**
 * Stores the switch's checked state as the parental sex setting and reapplies parental settings to
 * the activity's session on each change.
 */
class ToggleOneCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity activity;

    ToggleOneCheckedListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ParentalControlPrefs.getInstance().setParentalSex(activity, isChecked);
        ParentalControlPrefs.getInstance().applyParentalSettings(activity, activity.session);
    }
}
