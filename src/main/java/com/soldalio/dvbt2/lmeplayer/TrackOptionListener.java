package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.widget.RadioGroup;

import java.util.ArrayList;

/**
 * The track option listener
 *
 */
class TrackOptionListener implements RadioGroup.OnCheckedChangeListener {
    final String thirdLabel;
    final String fourthLabel;
    final String fifthLabel;
    final String firstLabel;
    final String secondLabel;
    final PlaybackActivity activity;
    final ArrayList items;

    /**
     * Initialize instance variables
     *
     * @param activity   The activity
     * @param trackitems The track items
     * @param first      The first item
     * @param second     The second item
     * @param third      The third item
     * @param fourth     The fourth item
     * @param fifth      The fifth item
     */
    TrackOptionListener(PlaybackActivity activity, ArrayList trackitems, String first, String second, String third, String fourth, String fifth) {
        this.activity = activity;
        this.items = trackitems;
        this.firstLabel = first;
        this.secondLabel = second;
        this.thirdLabel = third;
        this.fourthLabel = fourth;
        this.fifthLabel = fifth;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The checked radio id doubles as an index into items, so ids must run 0..n-1 in the same
        // order as the list.
        Log.i(this.activity.logTag, "clicked --- " + this.items.get(checkedId));
        // Labels match case-insensitively; an item equal to none of the five labels opens no
        // dialog.
        if (((String) this.items.get(checkedId)).equalsIgnoreCase(this.firstLabel)) {
            this.activity.showAudioDialog();
        } else if (((String) this.items.get(checkedId)).equalsIgnoreCase(this.secondLabel)) {
            this.activity.showAchsDialog();
        } else if (((String) this.items.get(checkedId)).equalsIgnoreCase(this.thirdLabel)) {
            // In debug mode the full subtitle settings replace the plain subtitle track dialog.
            if (this.activity.utils.isDebugMode(this.activity)) {
                this.activity.showSubtitleSettings();
            } else {
                this.activity.showSubtitleDialog();
            }
        } else if (((String) this.items.get(checkedId)).equalsIgnoreCase(this.fourthLabel)) {
            this.activity.showDecoderDialog();
        } else if (((String) this.items.get(checkedId)).equalsIgnoreCase(this.fifthLabel)) {
            this.activity.showBatteryDialog();
        }
        // The option dialog closes after every selection, whether or not a label matched.
        this.activity.optionDialog.dismiss();
    }
}
