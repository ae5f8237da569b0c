/*
 * Handles the parental-age button for age 14. It unchecks the five other age buttons, stores age
 * 14 and reapplies parental settings to the activity's session.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;
import android.widget.RadioButton;

class ModeSelect14ClickListener implements View.OnClickListener {
    final MainActivity activity;
    final RadioButton other0;
    final RadioButton other1;
    final RadioButton other2;
    final RadioButton other3;
    final RadioButton other4;

    ModeSelect14ClickListener(MainActivity mainActivity, RadioButton other0,
                              RadioButton other1, RadioButton other2, RadioButton other3, RadioButton other4) {
        this.activity = mainActivity;
        this.other0 = other0;
        this.other1 = other1;
        this.other2 = other2;
        this.other3 = other3;
        this.other4 = other4;
    }

    @Override
    public void onClick(View v) {
        // Clearing all five others leaves only the clicked button checked, so the six buttons act
        // as one exclusive choice.
        other0.setChecked(false);
        other1.setChecked(false);
        other2.setChecked(false);
        other3.setChecked(false);
        other4.setChecked(false);

        // The age is stored before applyParentalSettings runs on activity.session.
        ParentalControlPrefs.getInstance().setParentalAge(activity, 14);
        ParentalControlPrefs.getInstance().applyParentalSettings(activity, activity.session);
    }
}
