/*
 * Adapter for a grid of recorded programmes. Each cell shows a name, a thumbnail and a duration
 * text; the thumbnail and duration are looked up by the programme's file path in the image
 * loader's record database. A cell is inflated once, with a GridViewHolder and a pre-draw listener
 * that reports the thumbnail size. reportVisibleRange passes the visible positions to a thumbnail
 * loader.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class VideoGridAdapter extends ItemBaseAdapter {
	private LayoutInflater layoutInflater;
	private ArrayList items;
	private ThumbnailManager visibleRangeListener;
	private String emptyLabel;
	private int itemLayoutId;
	PlayerDataContainer imageLoader;
	
	/**
	 * With no child views, the last visible position is -1, so nothing is requested. When rows 4
	 * to 11 are visible, 4 and 11 are passed to loadThumbnails.
	 */
	public void reportVisibleRange(AbsListView view) {
		int firstPos = view.getFirstVisiblePosition();
		int lastPos = view.getLastVisiblePosition();
		if (firstPos >= 0 && lastPos >= 0) {
			Log.i("VideoGridAdapter", "First pos:" + firstPos + "          last pos:" + lastPos);
			this.visibleRangeListener.loadThumbnails(firstPos, lastPos);
		}
	}
	
	public void setThumbnailLoading(boolean isRunning) {

	}
	
	@Override
	public int getCount() {
		// A null list counts as empty.
		return this.items == null ? 0 : this.items.size();
	}

	@Override
	public Object getItem(int pos) {
		return this.items.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		View derivedView = null;
		GridViewHolder holder;
		if (view == null) {
			derivedView = this.layoutInflater.inflate(this.itemLayoutId, null);
			holder = new GridViewHolder(this);
			holder.nameView = (TextView) derivedView.findViewById(R.id.file_name);
			holder.timeView = (TextView) derivedView.findViewById(R.id.during_time);
			holder.thumbnailView = (ImageView) derivedView.findViewById(R.id.iv_thumbnail);
			ImageView thumbnail = holder.thumbnailView;
			// The listener is added once per inflated cell, not on reuse, so each thumbnail view
			// has exactly one.
			thumbnail.getViewTreeObserver().addOnPreDrawListener(new ThumbnailPreDrawListener2(this, thumbnail));
			derivedView.setTag(holder);
		} else {
			derivedView = view;
			holder = (GridViewHolder) view.getTag();
		}
		// With no list, a cell shows the empty label with a number counted from 1, e.g. position 0
		// reads the label followed by 1.
		if (this.items == null) {
			holder.nameView.setText(this.emptyLabel + " " + (pos + 1));
			holder.timeView.setText("");
			holder.thumbnailView.setImageBitmap(null);
		} else {
			ProgramInfo programInfo = (ProgramInfo) this.items.get(pos);
			// fails on an item without a file path
			programInfo.filePath.hashCode();
			// An empty description falls back to the title; description must not be null.
			if (programInfo.description.length() == 0) {
				holder.nameView.setText(programInfo.title);
			} else {
				holder.nameView.setText(programInfo.description);
			}
			ThumbnailInfo thumbInfo = null;
			try {
				// The thumbnail is looked up by the item's file path; a failed lookup leaves
				// the cell without an image or time.
				thumbInfo = PlayerDataContainer.getThumbnail(this.imageLoader.openRecordDatabase(), programInfo.filePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Clearing the bitmap matters because a reused cell would otherwise keep the previous
			// item's thumbnail.
			if (thumbInfo == null || thumbInfo.bitmap == null) {
				holder.thumbnailView.setImageBitmap(null);
				holder.thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			} else {
				holder.thumbnailView.setImageBitmap(thumbInfo.bitmap);
				holder.thumbnailView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			
			// The time text is cleared for the same reason when there is no duration.
			if (thumbInfo != null && thumbInfo.duration != null) {
				holder.timeView.setText(thumbInfo.duration);
			} else {
				holder.timeView.setText("");
			}
		}
		return derivedView;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
