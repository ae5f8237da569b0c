/*
 * Binds channel rows for a list, showing an index, the channel name, the current programme's times
 * and name, and a CA status icon. The int passed as where picks the page variant that getView
 * draws: mode 0 adds a favourite icon, mode 1 highlights the selected row's background, mode 2
 * sets fixed text sizes, and mode 3 hides the programme line and marks the selected title. Rows
 * come from the list given to setItems, and each element is cast to ChannelItem. The position set
 * by setSelectedPosition drives the highlight in modes 1 and 3. After a row is bound, any callback
 * set with setItemCallback receives the row view and its position.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 通道列表适配器
 */
public class ChannelListAdapter extends BaseAdapter {
    /**
     * Used only in getView, to look up favourites through FavoriteManager in mode 0.
     */
    private Context mContext = null;
    private LayoutInflater mInflater = null;

    /**
     * Selects the getView branch. Only 0 to 3 are handled; any other value leaves inflated rows
     * unbound, though the item callback still runs.
     */
    private int mWherePage = -100; //页面标识
    /**
     * Layout resource inflated for new rows. Views it lacks come back null and their steps are
     * skipped, except in mode 3, which needs R.id.title.
     */
    private int mLayout = 0;

    /**
     * Elements are cast to ChannelItem in getView. A null list means zero rows.
     */
    private ArrayList mItems = null;
    /**
     * Shown in the programme line when a channel's programName is empty.
     */
    private String mNoProgram = null; //无节目

    /**
     * The default -1 matches no row. It is read only in modes 1 and 3.
     */
    private int mSelectPosition = -1; // 记录当前选中的position
    /**
     * Supplies each channel's CA status string through getServiceDetail.
     */
    private PlayerDataContainer mGlobalMgr = null;

    /**
     * The no-programme string is resolved once here rather than for each row.
     */
    public ChannelListAdapter(Context ctx, PlayerDataContainer globalMgr, int layout, int where) {
        mWherePage = where;

        Log.i("ChannelListAdapter", "mWherePage: " + mWherePage
                + " (CLA_MAIN = 0, CLA_SORT = 1, CLA_PLAYBACK = 2, CLA_EPG_EX = 3)");

        this.mContext = ctx;
        this.mGlobalMgr = globalMgr;
        this.mLayout = layout;
        this.mInflater = LayoutInflater.from(ctx);

        mNoProgram = PlayerDataContainer.getResourceString(ctx, R.string.str_no_program_data);
    }


    /**
     * Matches the status case-insensitively. "Authorized" and "No Authorized" get their own
     * drawables and become visible, while "Free", "Free to Air" and any other string leave the
     * icon INVISIBLE, which keeps its space. For example, "authorized" shows ic_ca_authorized. A
     * non-null status is required, because equalsIgnoreCase is called on it.
     */
    private void updateCaIcon(ImageView ic, String status) {
        if (ic == null)
            return;

        int showic = View.INVISIBLE;

        String strfree = "Free";
        if (status.equalsIgnoreCase(strfree)) {

        } else if (status.equalsIgnoreCase("Free to Air")) {

        } else if (status.equalsIgnoreCase("Authorized")) {
            ic.setBackgroundResource(R.drawable.ic_ca_authorized);
            showic = View.VISIBLE;
        } else if (status.equalsIgnoreCase("No Authorized")) {
            ic.setBackgroundResource(R.drawable.ic_ca_noauthorized);
            showic = View.VISIBLE;
        }

        // Visibility is set on every call, so a recycled row that showed a CA icon hides it for a
        // free channel.
        ic.setVisibility(showic);
    }

    /**
     * Notifies observers so the rows are rebound and the highlight moves to the new position.
     */
    public void setSelectedPosition(int position) {
        mSelectPosition = position;
        Log.i("ChannelListAdapter", "setSelectItem --- " + position);
        notifyDataSetInvalidated();
    }

    /**
     * Invoked at the end of getView for each bound row. When it is null, that step is skipped.
     */
    private OnItemActionListener mCallback = null;

    public void setItemCallback(OnItemActionListener callback) {
        mCallback = callback;
    }

    /**
     * Stores the reference without notifying observers, so a list already showing this adapter
     * needs a notify from the caller to redraw.
     */
    public void setItems(ArrayList items) {
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a null or empty list or a negative position.
        return (mItems != null && mItems.size() != 0 && position >= 0) ? mItems.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChannelViewHolder holder = null;
        // A new row is inflated and its views are cached in a holder stored as the tag. A recycled
        // row reuses that holder and skips the lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(mLayout, null);
            holder = new ChannelViewHolder(this);
            holder.indexView = (TextView) convertView.findViewById(R.id.title_index);
            holder.titleView = (TextView) convertView.findViewById(R.id.title);
            holder.timeView = (TextView) convertView.findViewById(R.id.channel_info);
            holder.sortControlView = (ImageView) convertView.findViewById(R.id.sort_ctrl_btn);
            holder.statusView = (ImageView) convertView.findViewById(R.id.ca_flag_icon);
            holder.iconView = (ImageView) convertView.findViewById(R.id.favorite_icon);
            convertView.setTag(holder);
        } else {
            holder = (ChannelViewHolder) convertView.getTag();
        }

        // The index, title, programme and CA steps are repeated in each mode branch, so a change
        // to them must be made in every branch.
        if (holder != null) {
            if(mWherePage==0){
            	ChannelItem Item = (ChannelItem) mItems.get(position);
                //set index
                if (holder.indexView != null) {
                    // With LCN display on, an lcn of "0" or "00.00" hides the index, and any other
                    // value shows it with a dot, so lcn "5" gives "5.". Otherwise the index is the
                    // position plus one, so position 0 gives "1.".
                    if (CiplContainer.useLcnToDisplay()) {
                        if (Item.lcn.equalsIgnoreCase("0") || Item.lcn.equalsIgnoreCase("00.00")) {
                            holder.indexView.setVisibility(View.GONE);
                        } else {
                            holder.indexView.setText(Item.lcn + ".");
                            holder.indexView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.indexView.setText((position + 1) + ".");
                    }
                }
                //set title
                if (holder.titleView != null) {
                    holder.titleView.setText(Item.name);
                }
                
                if (holder.timeView != null) {
                    // An empty programName shows mNoProgram. Otherwise the line reads start, dash,
                    // end, two spaces and name; for example, "10:00", "11:00" and "News" give
                    // "10:00 - 11:00  News".
                    if (Item.programName.equals("")) {
                        holder.timeView.setText(mNoProgram);
                    } else {
                        String str = Item.programStart + " - " + Item.programEnd + "  " + Item.programName;
                        holder.timeView.setText(str);
                    }
                }

                if (holder.statusView != null) {
                    // The CA status is read from the shared container for this item on every bind.
                    updateCaIcon(holder.statusView, mGlobalMgr.getServiceDetail(Item));
                }
                //set favorite icon
                if (holder.iconView != null) {
                    // With favourites disabled, the icon is not touched at all. A non-favourite
                    // gets the unchecked drawable but stays INVISIBLE.
                    if (ConfigLoader.getEnableFavorite()) {
                        if (FavoriteManager.getInstance(mContext).isFavorite(Item.constInfo)) { /* is favorite channel */
                            holder.iconView.setBackgroundResource(R.drawable.favorite_checked);
                            holder.iconView.setVisibility(View.VISIBLE);
                        } else {
                            holder.iconView.setBackgroundResource(R.drawable.favorite_unchecked);
                            holder.iconView.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
            // Same content as mode 0 but without the favourite icon, plus a background that marks
            // mSelectPosition.
            if(mWherePage==1){ //分类模式
            	ChannelItem Item = (ChannelItem) mItems.get(position);
                //set index
                if (holder.indexView != null) {
                    if (CiplContainer.useLcnToDisplay()) {
                        if (Item.lcn.equalsIgnoreCase("0") || Item.lcn.equalsIgnoreCase("00.00")) {
                            holder.indexView.setVisibility(View.GONE);
                        } else {
                            holder.indexView.setText(Item.lcn + ".");
                            holder.indexView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.indexView.setText((position + 1) + ".");
                    }
                }
                //set title
                if (holder.titleView != null) {
                    holder.titleView.setText(Item.name);
                }
                
                if (holder.timeView != null) {
                    if (Item.programName.equals("")) {
                        holder.timeView.setText(mNoProgram);
                    } else {
                        String str= Item.programStart + " - " + Item.programEnd + "  " + Item.programName;
                        holder.timeView.setText(str);
                    }
                }

                if (holder.statusView != null) {
                    updateCaIcon(holder.statusView, mGlobalMgr.getServiceDetail(Item));
                }
                
                // The background is set in both branches, so a recycled row drops a stale
                // highlight.
                if(position==mSelectPosition){
                	convertView.setBackgroundResource(R.drawable.channel_sort_press);
                }else{
                	convertView.setBackgroundResource(R.drawable.channel_sort_normal);
                }
                
            }
            // Same content as mode 1 but without a highlight. Text sizes are forced here: 15 for
            // the index and title, 12 for the programme line, in scaled pixels.
            if(mWherePage==2){
            	ChannelItem Item = (ChannelItem) mItems.get(position);
                //set index
                if (holder.indexView != null) {
                    if (CiplContainer.useLcnToDisplay()) {
                        if (Item.lcn.equalsIgnoreCase("0") || Item.lcn.equalsIgnoreCase("00.00")) {
                            holder.indexView.setVisibility(View.GONE);
                        } else {
                            holder.indexView.setText(Item.lcn + ".");
                            holder.indexView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.indexView.setText((position + 1) + ".");
                    }
                    holder.indexView.setTextSize(15);
                }
                //set title
                if (holder.titleView != null) {
                    holder.titleView.setText(Item.name);
                    holder.titleView.setTextSize(15);
                }
                
                if (holder.timeView != null) {
                	holder.timeView.setTextSize(12);
                    if (Item.programName.equals("")) {
                        holder.timeView.setText(mNoProgram);
                    } else {
                        String str=Item.programStart + " - " + Item.programEnd + "  " + Item.programName;
                        holder.timeView.setText(str);
                    }
                }

                if (holder.statusView != null) {
                    updateCaIcon(holder.statusView, mGlobalMgr.getServiceDetail(Item));
                }
            }
            // The programme line is hidden, and the selected row is shown through the title view's
            // selected state.
            if(mWherePage==3){
            	ChannelItem Item = (ChannelItem) mItems.get(position);
                //set index
                if (holder.indexView != null) {
                    if (CiplContainer.useLcnToDisplay()) {
                        if (Item.lcn.equalsIgnoreCase("0") || Item.lcn.equalsIgnoreCase("00.00")) {
                            holder.indexView.setVisibility(View.GONE);
                        } else {
                            holder.indexView.setText(Item.lcn + ".");
                            holder.indexView.setVisibility(View.VISIBLE);
                        }
                    } else {
                        holder.indexView.setText((position + 1) + ".");
                    }
                }

                // Both branches set the state, so a recycled title does not keep the selected
                // look.
                if (mSelectPosition == position)
                	convertView.findViewById(R.id.title).setSelected(true);
                else
                	convertView.findViewById(R.id.title).setSelected(false);

                //set title
                if (holder.titleView != null) {
                    holder.titleView.setText(Item.name);
                }
                
                if (holder.timeView != null) {
                	holder.timeView.setVisibility(View.GONE);
                }

                if (holder.statusView != null) {
                    updateCaIcon(holder.statusView, mGlobalMgr.getServiceDetail(Item));
                }
            }
            
        }
        // Runs after all binding, so the callback can adjust anything set above. It receives the
        // freshly inflated view when there was none to reuse.
        if (mCallback != null) {
            mCallback.onItemAction(convertView, position);
        }
        return convertView;
    }
}
