package com.soldalio.dvbt2.lmeplayer;

import android.widget.BaseAdapter;

/**
 * Base of the item grid adapters.
 */
public abstract class ItemBaseAdapter extends BaseAdapter {
}
