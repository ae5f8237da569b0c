/*
 * Applies the PID list that Bridge.SetPIDFilter queues. When a MSG_ADD_PID message arrives and the
 * SDK object still exists, it sets filter mode 1 with the comma-separated list and marks
 * bridge.mHasPID, so ClearPIDFilter resets it later.
 */
package com.soldalio.usbtuner;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class LocalHandler extends Handler {
    final Bridge bridge;
    LocalHandler(Bridge bridge) {
        this.bridge = bridge;
    }
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == bridge.MSG_ADD_PID) {
            if (msg.obj != null) {
                String strNewPids = (String) msg.obj;
                if (Bridge.my_lmedtv != null) {
                    Log.i("Bridge","Start Filter Setting ... " + strNewPids);
                    Bridge.my_lmedtv.filtersetting(1, strNewPids);
                    bridge.mHasPID = true;
                    Log.i("Bridge","End Filter Setting ...");
                }
            }
        }
    }
}
