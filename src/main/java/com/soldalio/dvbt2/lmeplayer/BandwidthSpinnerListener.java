/*
 * Swaps the frequency spinner's adapter whenever a bandwidth is picked, so the frequencies offered
 * for a manual scan follow the chosen bandwidth.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

/**
 * Spinner listener.
 */
class BandwidthSpinnerListener implements android.widget.AdapterView.OnItemSelectedListener {
    final MainActivity activity;

    BandwidthSpinnerListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        // The label is read back from the bandwidth adapter by position. Each of "6", "7" and "8"
        // picks its own frequency adapter, compared ignoring case; any other label leaves the
        // current frequency list in place.
        String item = activity.bandwidthAdapter.getItem(position);
        Log.i(MainActivity.logTag, "[SpBW] selected item: " + item);

        if (item.equalsIgnoreCase("6")) {
            activity.freqSpinner.setAdapter(activity.freqAdapter);
        } else if (item.equalsIgnoreCase("7")) {
            activity.freqSpinner.setAdapter(activity.freqAdapter7);
        } else if (item.equalsIgnoreCase("8")) {
            activity.freqSpinner.setAdapter(activity.freqAdapter8);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.i(MainActivity.logTag, "[SpBW] onNothingSelected");
    }
}
