/*
 * Receives a compound button and its new checked state.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.widget.CompoundButton;

public interface CheckChangeCallback { 
    void onItemChecked(CompoundButton btn, boolean checked);
}
