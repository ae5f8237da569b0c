/*
 * Focus listener that ignores every focus change, so a view given it reacts to none.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

class NoopFocusListener implements View.OnFocusChangeListener {
    final MainActivity activity;

    NoopFocusListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
    }
}
