/*
 * Hook that lets a caller restyle an event row after it has been filled.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.view.View;

/**
 * 设置事件列表项样式的回调。
 *
 */
public interface EventSelectCallback {
    void onStyleEventItem(View view, int index, ChannelInfo event);
}
