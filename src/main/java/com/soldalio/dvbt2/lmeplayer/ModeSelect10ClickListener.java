package com.soldalio.dvbt2.lmeplayer;

import android.view.View;
import android.widget.RadioButton;

/**
 * Sets the parental age to 10 and applies it; all five radio buttons are unchecked here, so the
 * clicked view keeps its own state.
 */
class ModeSelect10ClickListener implements View.OnClickListener {
    final MainActivity activity;
    final RadioButton radio0;
    final RadioButton radio1;
    final RadioButton radio2;
    final RadioButton radio3;
    final RadioButton radio4;

    ModeSelect10ClickListener(MainActivity mainActivity, RadioButton r0,
                              RadioButton r1, RadioButton r2, RadioButton r3, RadioButton r4) {
        this.activity = mainActivity;
        this.radio0 = r0;
        this.radio1 = r1;
        this.radio2 = r2;
        this.radio3 = r3;
        this.radio4 = r4;
    }

    @Override
    public void onClick(View v) {
        radio0.setChecked(false);
        radio1.setChecked(false);
        radio2.setChecked(false);
        radio3.setChecked(false);
        radio4.setChecked(false);

        // Saving the age before applying it means the session sees the new value.
        ParentalControlPrefs.getInstance().setParentalAge(activity, 10);
        ParentalControlPrefs.getInstance().applyParentalSettings(activity, activity.session);
    }
}
