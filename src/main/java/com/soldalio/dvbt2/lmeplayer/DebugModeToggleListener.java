/*
 * Toggles the stored debug mode on every fifth click. It shows or hides the debug device info view
 * to match, shows a toast, and then resets the count.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;
import android.widget.Toast;

class DebugModeToggleListener implements View.OnClickListener {
    final MainActivity activity;

    DebugModeToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.versionTapCount++;
        // The counter is kept on the activity, so clicks add up across calls. The fifth click
        // flips the mode and the count goes back to zero.
        if (activity.versionTapCount >= 5) {
            boolean status = !activity.utils.isDebugMode(activity);
            activity.utils.setDebugMode(activity, status);
            if (status) {
                activity.findViewById(R.id.debug_device_info).setVisibility(View.VISIBLE);
                Toast.makeText(activity, "debug mode", Toast.LENGTH_LONG).show();
            } else {
                activity.findViewById(R.id.debug_device_info).setVisibility(View.GONE);
                Toast.makeText(activity, "common mode", Toast.LENGTH_LONG).show();
            }
            activity.versionTapCount = 0;
        }
    }
}
