/*
 * Receives the view and the ARGB color confirmed in ColorPickerDialog.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

// Color callback interface
public interface ColorCallback
{
    void onColorConfirmed(View v, int color);
}
