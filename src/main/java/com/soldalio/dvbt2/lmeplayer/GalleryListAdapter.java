/*
 * Shows recordings as a list of date sections, each holding a GridView driven by its own
 * GalleryGridAdapter. setRecords sorts the records by endTime, groups them into DateGroup objects
 * by their date string, and hands the groups to ThumbnailManager. Selection calls fan out over the
 * groups' adapters and sum or collect their answers. Click, long-click and check events from the
 * grids pass through the forwarder fields to the callbacks that outside code sets here.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class GalleryListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * Never used in the code shown here. The record lists live in the DateGroup objects.
     */
    private ArrayList records = null;
    /**
     * Created by setRecords, so methods that loop over groups return early until it has run;
     * addRecord needs it first.
     */
    private ArrayList groups = null;
    public PlayerDataContainer appManager = null;
    private boolean selectionMode = false;
    private ThumbnailManager thumbnailLoader = null;
    RecordClickCallback recordClickListener = null;
    private GalleryListMarker listener = null;
    ItemLongClickCallback itemLongClickCallback = null;
    ListCheckCallback checkCallback = null;

    /**
     * Positions are indexes of date groups in the outer list. A negative value means nothing is
     * visible, and no load is started.
     */
    public void loadVisibleThumbnails(AbsListView view) {
        int first = view.getFirstVisiblePosition();
        int last = view.getLastVisiblePosition();

        if (first < 0 || last < 0) return;
        thumbnailLoader.loadThumbnails(first, last);
    }

    /**
     * Given to every group's grid adapter in getView, so cell clicks reach recordClickListener.
     */
    ItemClickCallback itemClickCallback = new GalleryListItemClickForwarder(this);

    /**
     * Set on every group's GridView, so the positions it receives are indexes within one group.
     */
    AdapterView.OnItemLongClickListener longClickListener = new GalleryListLongClickListener(this);

    /**
     * Passed to each new group adapter, so checkbox changes reach checkCallback.
     */
    CheckChangeCallback checkListener = new GalleryListCheckForwarder(this);

    public GalleryListAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.appManager = PlayerDataContainer.getInstance(context);
        thumbnailLoader = new ThumbnailManager(this, context);
    }

    public void setCheckCallback(ListCheckCallback callback) {
        this.checkCallback = callback;
    }

    public void setItemLongClickCallback(ItemLongClickCallback callback) {
        this.itemLongClickCallback = callback;
    }

    public void setRecordClickCallback(RecordClickCallback callback) {
        this.recordClickListener = callback;
    }

    /**
     * Finds the group whose title equals date, ignoring case, or creates one with its own grid
     * adapter, then appends the record. The adapter holds the same list object as dg.records, so
     * the append shows without calling setItems again.
     */
    public void addRecord(String date, ProgramInfo record) {
        DateGroup dg = null;
        for (int i = 0; i < groups.size(); i++) {
            if (((DateGroup) groups.get(i)).title.equalsIgnoreCase(date)) {
                dg = (DateGroup) groups.get(i);
                break;
            }
        }

        if (dg == null) {
            dg = new DateGroup(this);
            dg.records = new ArrayList();
            dg.title = date;
            dg.adapter = new GalleryGridAdapter(context, R.layout.gallery_grid_item, dg.title);
            dg.adapter.setItems(dg.records);
            dg.adapter.setCheckListener(checkListener);
            groups.add(dg);
        }

        dg.records.add(record);
    }

    /**
     * Clears result and fills it in group order, then by position within each group. This relies
     * on checkedStates indexes matching the records list.
     */
    public void getCheckedRecords(ArrayList result) {
        if (result == null) return;

        result.clear();
        for (int i = 0; i < groups.size(); i++) {
            GalleryGridAdapter adapter = ((DateGroup) groups.get(i)).adapter;
            ArrayList list = ((DateGroup) groups.get(i)).records;
            for (int j = 0; j < list.size(); j++) {
                if (adapter.checkedStates.get(j)) {
                    result.add(list.get(j));
                }
            }
        }
    }

    /**
     * list must be non-null. An empty list clears the groups and refreshes without calling the
     * thumbnail loader.
     */
    public void setRecords(ArrayList list, boolean refresh, Integer deleted) {
        if (groups == null) {
            groups = new ArrayList();
        } else {
            groups.clear();
        }

        if (list.size() == 0) {
            notifyDataSetChanged();
            return;
        }

        Log.i("GalleryListAdapter", "========== recordlistPctv list before sort ==========");
        for (int i = 0; i < list.size(); i++) {
            // Each record's endTime is logged as a local date-time for debugging only.
            long lStart = ((ProgramInfo) list.get(i)).endTime;

            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(lStart);
            SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timeStr = simpleDateFormat.format(calendar.getTime());

            Log.i("GalleryListAdapter", i + ": " + ((ProgramInfo) list.get(i)).title + ", time: " + timeStr);
        }

        // sort by time, oldest first
        RecordTimeComparator comp = new RecordTimeComparator(this);
        // Sorting before grouping puts records in ascending endTime order inside each group. For
        // example, sorted records r1 (date A), r2 (date B) and r3 (date A) give group A with r1
        // and r3, then group B with r2.
        Collections.sort(list, comp);

        Log.i("GalleryListAdapter", "========== recordlistPctv list after sort ==========");
        for (int i = 0; i < list.size(); i++) {
            // Records are grouped by their date field, used as the group title; group order follows
            // first appearance in the sorted list.
            this.addRecord(((ProgramInfo) list.get(i)).date, (ProgramInfo) list.get(i));
        }

        // The loader gets the new groups before any cached entry is removed.
        thumbnailLoader.setFeedList(groups, refresh);
        // deleted is passed on only when refresh is false.
        if (!refresh && deleted != null) {
            thumbnailLoader.removeCached(deleted.intValue());
        }

        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean mode) {
        // With no groups, the mode is not stored at all.
        if (groups == null) return;
        this.selectionMode = mode;
        for (int i = 0; i < groups.size(); i++) {
            DateGroup dg = (DateGroup) groups.get(i);
            if (dg == null || dg.adapter == null) continue;
            dg.adapter.setSelectionMode(this.selectionMode);
            // The grid adapter's setter does not refresh, so each grid is notified here.
            dg.adapter.notifyDataSetChanged();
        }

        // Leaving selection mode clears every check, so old checks do not reappear when the mode
        // is next entered.
        if (mode == false) {
            clearSelection();
        }
    }

    public boolean isSelectionMode() {
        return this.selectionMode;
    }

    public void selectAll() {
        if (groups == null) return;
        for (int i = 0; i < groups.size(); i++) {
            DateGroup dg = (DateGroup) groups.get(i);
            dg.adapter.selectAll();
        }
    }

    public void clearSelection() {
        if (groups == null) return;
        for (int i = 0; i < groups.size(); i++) {
            DateGroup dg = (DateGroup) groups.get(i);
            dg.adapter.clearSelection();
        }
    }

    public int getCheckedCount() {
        if (groups == null) return 0;
        int n = 0;
        for (int i = 0; i < groups.size(); i++) {
            DateGroup dg = (DateGroup) groups.get(i);
            n += dg.adapter.getCheckedCount();
        }

        return n;
    }

    public int getTotalCount() {
        if (groups == null) return 0;

        int n = 0;
        for (int i = 0; i < groups.size(); i++) {
            DateGroup dg = (DateGroup) groups.get(i);
            n += dg.adapter.getCount();
        }

        return n;
    }

    public ProgramInfo getFirstCheckedRecord() {
        if (groups == null) return null;

        for (int i = 0; i < groups.size(); i++) {
            DateGroup dg = (DateGroup) groups.get(i);
            int pos = dg.adapter.getFirstCheckedPosition();
            // Returns the first checked record in group order. The bounds check skips a position
            // with no matching record.
            if (pos >= 0 && pos < ((DateGroup)groups.get(i)).records.size()) {
                return (ProgramInfo) ((DateGroup)groups.get(i)).records.get(pos);
            }
        }

        return null;
    }

    public void releaseThumbnails() {
        thumbnailLoader.shutdown();
    }

    @Override
    public int getCount() {
        return (groups == null ? 0 : groups.size());
    }

    @Override
    public Object getItem(int position) {
        return (groups == null ? Integer.valueOf(0) : groups.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FeedViewHolder holder = null;
        View view = convertView;
        // The group is read before any null check on groups, so getView runs only once setRecords
        // has built the list.
        DateGroup dg = (DateGroup) groups.get(position);

        if (convertView == null) {
            view = inflater.inflate(R.layout.gallery_gridview, null);
            holder = new FeedViewHolder(this);

            holder.dateView = (TextView) view.findViewById(R.id.tvDate);
            holder.gridView = (GridView) view.findViewById(R.id.gvContent);

            view.setTag(holder);
        } else {
            holder = (FeedViewHolder) view.getTag();
        }

        if (dg != null) {
            if (holder.dateView != null)
                holder.dateView.setText(dg.title);

            if (holder.gridView != null) {
                // The grid's adapter and listeners are set on every bind, so a recycled row shows
                // the group now at this position.
                dg.adapter.setClickCallback(itemClickCallback);
                holder.gridView.setTag(dg.adapter.title);
                holder.gridView.setAdapter(dg.adapter);
                holder.gridView.setOnItemLongClickListener(longClickListener);
            }
        }

        return view;
    }
}
