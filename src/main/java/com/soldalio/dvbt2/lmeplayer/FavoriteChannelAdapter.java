/*
 * Lists channels for the favorites page, either all channels or only favorites, with a checked or
 * unchecked icon per row. setChannels copies the list and builds two LinkedHashMaps keyed by
 * constInfo, one of all channels and one of those FavoriteManager reports as favorite; showAll
 * picks which map drives count, items and rows. Positions are resolved by walking the chosen map
 * in key order. toggleFavorite writes to the database and updates the favorites map in step, so
 * icons and list follow without a rebuild.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 收藏夹中频道列表的Adapter。
 *
 */
public class FavoriteChannelAdapter extends BaseAdapter {

    private String logTag = "FavoriteChannelListAdapter";
    private LayoutInflater inflater ;
    private ArrayList channels;
    /**
     * Both maps are keyed by constInfo and keep channel order. A repeated key keeps its first position
     * but holds the last item, so the count can fall below channels.size().
     */
    private Map allChannelMap = null;
    private Map favoriteChannelMap = null;
    private int itemLayoutRes;
    private Context context = null;
    private boolean showAll = true;
    private FavoriteManager database = null;

    /**
     * Walks the keys in insertion order until the index-th one, so lookup is linear; a negative
     * position or one at or past the map size returns null.
     */
    private ChannelItem getChannelAt(int index) {
        Map actives = this.getActiveChannelMap();
        int i = 0;
        Iterator it = actives.keySet().iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            if (index == i) {
                return (ChannelItem) actives.get(key);
            }
            ++i;
        }
        return null;
    }

    /**
     * Calls FavoriteManager.isFavorite once per channel, and each call opens and closes the
     * database.
     */
    private void buildFavoriteChannelMap() {
        ChannelItem item = null;
        if (this.favoriteChannelMap != null) {
            this.favoriteChannelMap.clear();
            this.favoriteChannelMap = null;
        }

        if (channels != null) {
            this.favoriteChannelMap = new LinkedHashMap();
            for (int i = 0; i < channels.size(); ++i) {
                item = (ChannelItem) channels.get(i);
                if (this.database.isFavorite(item.constInfo)) {
                    this.favoriteChannelMap.put(item.constInfo, item);
                }
            }
        }
    }

    /**
     * Reads the in-memory favorites map, not the database, so it reflects state as of the last
     * build or toggle.
     */
    private boolean isFavorite(String channelUrl) {
        return this.favoriteChannelMap != null
                && this.favoriteChannelMap.get(channelUrl) != null;
    }

    /**
     * Shallow copy: a new list holding the same ChannelItem objects, so later changes to the
     * caller's list do not shift this adapter's positions.
     */
    private ArrayList copyChannelList(ArrayList list) {
        if (list == null) {
            return null;
        }
        ArrayList adapterChannels = new ArrayList();
        for (int i = 0; i < list.size(); ++i) {
            adapterChannels.add(list.get(i));
        }
        return adapterChannels;
    }

    private void buildAllChannelMap() {
        ChannelItem item = null;
        if (this.allChannelMap != null) {
            this.allChannelMap.clear();
            this.allChannelMap = null;
        }

        if (channels != null) {
            this.allChannelMap = new LinkedHashMap();
            for (int i = 0; i < channels.size(); ++i) {
                item = (ChannelItem) channels.get(i);
                this.allChannelMap.put(item.constInfo, item);
            }
        }

    }

    /**
     * Either map is null before setChannels; getCount treats that as empty, so no rows are
     * requested then.
     */
    private Map getActiveChannelMap() {
        return this.showAll ? this.allChannelMap : this.favoriteChannelMap;
    }

    public FavoriteChannelAdapter(Context context) {
        this.context = context;
        this.itemLayoutRes = R.layout.favorite_setting_item;
        this.inflater = LayoutInflater.from(context);
        database = FavoriteManager.getInstance(context);
        this.showAll = (PlayerDataContainer.getFavoritePageDisplayFlag(this.context) == 0);
    }

    public void toggleFavorite(View convertView, int position) {
        FavoriteViewHolder evh = (FavoriteViewHolder) convertView.getTag();
        if (evh != null) {
            ChannelItem item = getChannelAt(position);
            if (item != null) {
                boolean wasFavorite = this.isFavorite(item.constInfo);
                if (wasFavorite) {
                    evh.iconView.setBackgroundResource(R.drawable.favorite_unchecked);
                    database.removeFavorite(item.constInfo);
                    if (this.favoriteChannelMap != null) {
                        this.favoriteChannelMap.remove(item.constInfo);
                    }
                } else {
                    evh.iconView.setBackgroundResource(R.drawable.favorite_checked);
                    database.addFavorite(item.constInfo);
                    if (this.favoriteChannelMap != null) {
                        // A key put back after removal goes to the end of the LinkedHashMap, so
                        // favorites order can differ from channel order until setChannels rebuilds
                        // it.
                        this.favoriteChannelMap.put(item.constInfo, item);
                    }
                }
                // Only a removal notifies the list: in the favorites-only view it shrinks the
                // count, while an addition has already updated this row's icon.
                if (wasFavorite)
                    notifyDataSetChanged();
            }
        }
    }

    public void setChannels(ArrayList list) {
        // Both maps are built from the copied list, so the copy comes first; a null list leaves
        // both maps null.
        channels = copyChannelList(list);
        buildAllChannelMap();
        buildFavoriteChannelMap();
    }

    public void setShowAll(boolean show) {
        this.showAll = show;

        // The choice is stored as 0 for all channels and 1 for favorites only, matching the check
        // in the constructor.
        PlayerDataContainer.setFavoritePageDisplayFlag(context, show ? 0 : 1);

        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        Map target = this.getActiveChannelMap();
        return target == null ? 0 : target.size();
    }

    @Override
    public Object getItem(int position) {
        return getChannelAt(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FavoriteViewHolder evh = null;
        if (convertView == null) {
            convertView = inflater.inflate(this.itemLayoutRes, null);
            evh = new FavoriteViewHolder(this);
            evh.nameView = (TextView) convertView.findViewById(R.id.name);
            evh.iconView = (ImageView) convertView.findViewById(R.id.icon);
            convertView.setTag(evh);
        } else {
            evh = (FavoriteViewHolder) convertView.getTag();
        }

        ChannelItem item = getChannelAt(position);
        // A null item, which occurs only for a position outside the active map, leaves the
        // recycled row's old text and icon in place.
        if (item != null) {
            if (evh.nameView != null) {
                evh.nameView.setText(item.name);
            }
            if (evh.iconView != null) {
                // The icon is set in both branches because recycled rows keep their previous icon.
                if (this.isFavorite(item.constInfo)) {
                    evh.iconView.setBackgroundResource(R.drawable.favorite_checked);
                } else {
                    evh.iconView.setBackgroundResource(R.drawable.favorite_unchecked);
                }
            }
        }

        return convertView;
    }
}
