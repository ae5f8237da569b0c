package com.soldalio.dvbt2.lmeplayer;

import android.widget.CompoundButton;

/**
 * Lets the gallery list's owner receive forwarded record checkbox changes.
 */
public interface ListCheckCallback { 
    void onItemChecked(CompoundButton btn, boolean checked);
}
