/*
 * Applies a preset region chosen from the country popup. It loads the region into the session,
 * saves it as the preset choice, reloads channel list 104, and refreshes the EPG button and list
 * before closing the popup.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;
import android.widget.AdapterView;

class PresetItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    PresetItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position indexes pendingRegions, which SourceSelectClickListener loads just before it
        // shows this popup.
        ServiceEntry preset = activity.pendingRegions.get(position);
        // The engine command is built as "load preset 81 <regionId>".
        activity.session.execute("load preset " + 81 + " " + preset.regionId);
        // Saved after the engine load, using the same country value as the command.
        PlayerDataContainer.savePresetChannel(activity, true, 81, preset.regionId);
        activity.utils.reloadChannels(104);
        activity.updateEpgButton();
        if (activity.channelAdapter != null) {
            activity.channelAdapter.notifyDataSetInvalidated();
        }
        activity.countryPopup.dismiss();
    }
}
