/*
 * Shows one date group's recordings as a grid of thumbnails with optional checkboxes. Checked
 * states live in checkedStates, keyed by position in items. Clicks arrive through a mask view over
 * each thumbnail and are handled by GalleryItemClickListener, which either toggles a check or
 * forwards the record to clickCallback. Checkbox changes go out through GalleryCheckChangeListener
 * to checkListener. Thumbnails are read from the record database by file path on each bind.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class GalleryGridAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context context = null;
    private ArrayList items = null;
    private HashMap cache = null;
    private String recordingText = null;
    /**
     * Receives the thumbnail size from ThumbnailPreDrawListener and opens the record database for
     * thumbnail lookups.
     */
    PlayerDataContainer appManager = null;

    /**
     * When true, getView shows checkboxes and clicks toggle checks. Setting it does not refresh
     * the grid, so the caller must notify.
     */
    boolean selectionMode = false;
    public String title = "";
    /**
     * Absent keys read as false, so a position that was never set counts as unchecked.
     */
    public SparseBooleanArray checkedStates = new SparseBooleanArray();
    /**
     * Reached only through GalleryCheckChangeListener, which reads it when a check changes.
     */
    CheckChangeCallback checkListener = null;

    int layoutId;
    /**
     * Receives the clicked record when selectionMode is false.
     */
    ItemClickCallback clickCallback = null;

    public GalleryGridAdapter(Context context, int layout, String name) {
        this.context = context;
        this.appManager = PlayerDataContainer.getInstance(context);
        this.layoutId = layout;
        this.title = name;
        this.inflater = LayoutInflater.from(context);
        recordingText = PlayerDataContainer.getResourceString(context, R.string.str_recording);

        cache = new HashMap();
    }

    public void selectAll() {
        if (items == null) return;

        for (int i = 0; i < items.size(); i++) {
            checkedStates.put(i, true);
        }

        notifyDataSetChanged();
    }

    /**
     * The refresh makes getView copy the new state onto the cell's checkbox.
     */
    public void setItemChecked(int position, boolean checked) {
        checkedStates.put(position, checked);
        notifyDataSetChanged();
    }

    public void setCheckListener(CheckChangeCallback listener) {
        this.checkListener = listener;
    }

    public void setClickCallback(ItemClickCallback callback) {
        this.clickCallback = callback;
    }

    /**
     * Keeps the list by reference, so records added to it later appear after the next notify.
     */
    public void setItems(ArrayList feedItems) {
        this.items = feedItems;
        clearSelection();
        notifyDataSetChanged();
    }

    public void setSelectionMode(boolean mode) {
        this.selectionMode = mode;
    }

    /**
     * Only indexes below items.size() are reset. getCheckedCount and getFirstCheckedPosition scan
     * the same range, so entries above it are never counted.
     */
    public void clearSelection() {
        if (items == null) return;

        for (int i = 0; i < items.size(); i++) {
            checkedStates.put(i, false);
        }

        notifyDataSetChanged();
    }

    public int getCheckedCount() {
        if (items == null) return 0;

        int n = 0;
        for (int i = 0; i < items.size(); i++) {
            if (checkedStates.get(i))
                n++;
        }

        return n;
    }

    /**
     * Returns -1 when items is null or nothing is checked.
     */
    public int getFirstCheckedPosition() {
        if (items == null) return -1;

        for (int i = 0; i < items.size(); i++) {
            if (checkedStates.get(i))
                return i;
        }

        return -1;
    }

    @Override
    public int getCount() {
        return (items == null ? 0 : items.size());
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryItemHolder holder = null;
        View view = convertView;
        // The item is fetched before the view is bound, so position must lie within items.
        ProgramInfo record = (ProgramInfo) this.items.get(position);

        if (convertView == null) {
            view = inflater.inflate(layoutId, null);
            holder = new GalleryItemHolder(this);

            holder.thumbnail = (ImageView) view.findViewById(R.id.iv_thumbnail);
            holder.checkBox = (CheckBox) view.findViewById(R.id.checkBoxSelect);

            /* a mask image laid over the thumbnail receives the click and long-click events */
            ImageView thumbnail = holder.thumbnail;
            ImageView mask = (ImageView) view.findViewById(R.id.iv_mask);
            mask.setOnLongClickListener(new GalleryItemLongClickListener(this));
            // Each newly inflated cell reports its thumbnail's measured size before drawing.
            thumbnail.getViewTreeObserver().addOnPreDrawListener(new ThumbnailPreDrawListener(this, thumbnail, mask));

            view.setTag(holder);
        } else {
            holder = (GalleryItemHolder) view.getTag();
        }
        // The record and position are bound on every call, so a recycled view acts on its new item.
        ImageView mask = (ImageView) view.findViewById(R.id.iv_mask);
        mask.setTag(record);
        // A new click listener is made on every bind, so the captured position always matches the
        // cell's current item.
        mask.setOnClickListener(new GalleryItemClickListener(this, holder, position));

        if (holder.checkBox != null) {
            // The listener is attached before setChecked, so rebinding a recycled box whose state
            // differs also reaches checkListener.
            holder.checkBox.setOnCheckedChangeListener(new GalleryCheckChangeListener(this));
            holder.checkBox.setChecked(checkedStates.get(position));

            if (this.selectionMode) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
        }

        if (items == null) {
            holder.thumbnail.setImageBitmap(null);
        } else {
            // Thumbnails are looked up by the record's file path as the key.
            String tag = record.filePath;
            tag.hashCode();

            ThumbnailInfo thumbnail = null;
            try {
                // A failed lookup is logged and leaves thumbnail null, which falls through to the
                // placeholder below.
                thumbnail = PlayerDataContainer.getThumbnail(appManager.openRecordDatabase(), tag);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (thumbnail == null || thumbnail.bitmap == null) {
                // The placeholder is a background, so a bitmap set earlier on a recycled view is
                // cleared from on top of it.
                holder.thumbnail.setImageDrawable(null);
                holder.thumbnail.setBackgroundResource(R.drawable.no_thumbnail);
                holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
            } else {
                holder.thumbnail.setImageBitmap(thumbnail.bitmap);
                holder.thumbnail.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
        }

        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
