/*
 * When the password dialog is cancelled, this forgets it and redraws the current tab. If a
 * parental authorisation is still pending, it also simulates a click on the reset-password button.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.DialogInterface;

class MainActivityCancelListener implements DialogInterface.OnCancelListener {
    final MainActivity activity;

    MainActivityCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Clearing the field first means a second cancel arriving afterwards finds null and does
        // nothing.
        if (activity.passwordDialog != null) {
            activity.passwordDialog = null;
            activity.showTab(activity.currentTabId);

            if (activity.parentalAuthPending && activity.resetPasswordBtn != null) {
                activity.resetPasswordBtn.performClick();
            }
        }
    }
}
