package com.soldalio.dvbt2.lmeplayer;

import android.content.BroadcastReceiver;

/**
 * Type of MainActivity's commandReceiver field, which no code creates or registers.
 */
abstract class CommandReceiver extends BroadcastReceiver {
}
