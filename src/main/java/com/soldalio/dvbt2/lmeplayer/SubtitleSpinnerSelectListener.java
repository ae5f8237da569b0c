/*
 * One listener serves three subtitle spinners and branches on the spinner's id: the track spinner
 * turns subtitles off or selects one, while the font style and size spinners write the chosen item
 * text to the session and log the returned CiplError name.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.soldalio.cipl.CiplError;

/**
 * The subtitle spinner select listener
 *
 */
class SubtitleSpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    final PlaybackActivity activity;

    /**
     * Initialize instance variable
     *
     * @param activity The activity
     */
    SubtitleSpinnerSelectListener(PlaybackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        CiplError cipl_ret;
        // The adapter items are cast to String, so these spinners must be backed by string items.
        String item = (String) parent.getAdapter().getItem(position);
        Log.i(this.activity.logTag, String.format("[Spinner:#%x] selected item: %s(index:%d)", parent.getId(), item, position));
        switch (parent.getId()) {
            case R.id.spinSubTrack:
                // Position 0 is the off entry; position 3 selects subtitle 2, the same offset
                // SubTrackSelectListener uses for radio ids.
                if (position == 0) {
                    this.activity.disableSubtitle();
                    return;
                } else {
                    this.activity.selectSubtitle(position - 1);
                    return;
                }
            case R.id.spinSubFontStyle:
                // The displayed text, such as a size label, is sent unchanged as the setting
                // value.
                cipl_ret = this.activity.session.setString("subtitlefontstyle", item);
                Log.i(this.activity.logTag, String.format("set subtitlefontstyle to <%s>, ret: %s", item, cipl_ret.errname()));
                return;
            case R.id.spinSubFontSize:
                cipl_ret = this.activity.session.setString("subtitlefontsize", item);
                Log.i(this.activity.logTag, String.format("set subtitlefontsize to <%s>, ret: %s", item, cipl_ret.errname()));
                return;
            // Spinners with other ids are ignored.
            default:
                return;
        }
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
        Log.i(this.activity.logTag, "[Spinner] onNothingSelected");
    }
}
