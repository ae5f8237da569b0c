/*
 * Adapter that turns the popup's regions into list rows. It reads the list directly from
 * RegionListPopup on each call, so a new list shows once notifyDataSetChanged runs. Each row shows
 * a name, up to two icons, and a highlighted background when its position equals the popup's
 * selectedIndex. A row is inflated once and reused later through the RegionItemHolder stored in
 * its tag.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class RegionListAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int itemLayoutId;
	
	final RegionListPopup popup;

	public RegionListAdapter(RegionListPopup regionListPopup, Context context, int layoutId) {
		this.popup = regionListPopup;
		itemLayoutId = layoutId;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before setRegions is called.
		return popup.regions == null ? 0 : popup.regions.size();
	}

	@Override
	public Object getItem(int pos) {
		// Unlike getCount, this expects regions to be non-null; the list view only asks for
		// positions below getCount.
		return popup.regions.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup parent) {
		RegionItemHolder holder = null;
		View derivedView = null;
		if (view == null) {
			// With a null parent, the item layout's root layout parameters are not applied; the
			// list view gives the row its own.
			derivedView = inflater.inflate(this.itemLayoutId, null);
			holder = new RegionItemHolder(this);
			holder.nameView = (TextView) derivedView.findViewById(R.id.region_name);
			holder.flagView = (ImageView) derivedView.findViewById(R.id.region_flag_id);
			holder.standardFlagView = (ImageView) derivedView.findViewById(R.id.standard_flag);
			derivedView.setTag(holder);
		} else {
			derivedView = view;
			holder = (RegionItemHolder) derivedView.getTag();
		}
		ServiceEntry region = (ServiceEntry) popup.regions.get(pos);
		// Each view is null-checked, so an item layout may leave out any of the three.
		if (holder.nameView != null) {
			// A nameResId of -1 means the raw name is shown; otherwise nameResId is used as a string
			// resource.
			if (region.nameResId == -1) {
				holder.nameView.setText(region.name);
			} else {
				holder.nameView.setText(PlayerDataContainer.getResourceString(popup.context, region.nameResId));
			}
		}
		if (holder.flagView != null) {
			// flagResId and standardIconResId are drawable resource ids, with -1 for none, which clears
			// the image a reused row showed.
			if (region.flagResId != -1) {
				holder.flagView.setImageResource(region.flagResId);
			} else {
				holder.flagView.setImageDrawable(null);
			}
		}
		if (holder.standardFlagView != null) {
			if (region.standardIconResId != -1) {
				holder.standardFlagView.setImageResource(region.standardIconResId);
			} else {
				holder.standardFlagView.setImageDrawable(null);
			}
		}
		// Both branches set a background, so a reused row that was highlighted loses the highlight
		// when it shows a different position.
		if (pos == popup.selectedIndex) {
			derivedView.setBackgroundResource(R.drawable.bg_ctrl_list_item_s);
		} else {
			derivedView.setBackgroundResource(R.drawable.bg_ctrl_list_item);
		}
		return derivedView;
	}
}
