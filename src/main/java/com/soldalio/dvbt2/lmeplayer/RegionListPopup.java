/*
 * Shows a full-screen, focusable popup window that lists regions for the user to pick. The
 * constructor inflates the layout, builds the window and attaches a RegionListAdapter, which reads
 * regions and selectedIndex back from this object. setRegions supplies the list,
 * selectRegionByName marks one row, and taps go to a listener set with setOnItemClickListener. The
 * context must be an Activity, because its window manager is used to read the screen size.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.ArrayList;

public class RegionListPopup {
	public static int DISPLAY_FULL = 0;

	public static int DISPLAY_COMPACT = 1;

	RegionListAdapter adapter = null;

	private final String TAG = this.getClass().getSimpleName();

	// app context
	Context context;

	// root layout of the popup
	private LinearLayout contentLayout;

	// popup window holding the region list
	private PopupWindow popupWindow;

	// current screen width
	private int screenWidth = 0;

	// current screen height
	private int screenHeight = 0;

	/**
	 * Raw list of ServiceEntry items. It stays null until setRegions is called, and the adapter
	 * treats null as empty.
	 */
	ArrayList regions = null;

	// list view of regions
	private ListView regionListView;

	/**
	 * Position the adapter highlights; -1 highlights no row.
	 */
	int selectedIndex = -1;

	View.OnKeyListener keyListener = new PopupKeyListener(this);

	public RegionListPopup(Context c) {
		context = c;

		// The cast below throws ClassCastException when the context is not an Activity.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentLayout = (LinearLayout) inflater.inflate(R.layout.region_list, null);

		// MATCH_PARENT in both directions fills the screen. The last argument makes the window
		// focusable, so the list receives key events.
		popupWindow = new PopupWindow(contentLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);

		// On older Android releases, a PopupWindow needs a background drawable before the back key
		// or an outside touch can dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		adapter = new RegionListAdapter(this, c, R.layout.region_item);

		regionListView = (ListView) contentLayout.findViewById(R.id.regionlist);
		regionListView.setAdapter(adapter);

		regionListView.setOnKeyListener(keyListener);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		regionListView.setOnItemClickListener(listener);
	}
	
	public void selectRegionByName(String regionName) {
		if (this.regions == null || this.regionListView == null)
			return;
		Log.i(this.TAG, "setSelectedItemByRegionName: " + regionName);
		int selectIndex = -1;
		for (int i = 0; i < this.regions.size(); i++) {
			ServiceEntry area = (ServiceEntry) this.regions.get(i);
			// Matching compares the raw name, not the shown string, and the loop stops at the
			// first match.
			if (area.name.equals(regionName)) {
				selectIndex = i;
				Log.i(this.TAG, "found region name, index is " + i);
				break;
			}
		}
		// An unknown name passes -1 to setSelection and leaves no row highlighted.
		this.selectedIndex = selectIndex;
		regionListView.setSelection(selectIndex);
	}
	
	public void setRegions(ArrayList regions) {
		this.regions = regions;
		// The adapter reads this.regions directly, so this call is what makes the list view reload
		// its rows.
		adapter.notifyDataSetChanged();
		PlayerDataContainer.logViewState(regionListView);
	}
	
	public boolean isShowing() {
		return popupWindow.isShowing();
	}
	
	public void show() {
		// Calling show while the popup is already open does nothing.
		if (popupWindow == null || popupWindow.isShowing()) {
			return;
		}

		popupWindow.showAtLocation(contentLayout, Gravity.CENTER, 0, 1);
		popupWindow.update();
	}
	
	public void dismiss() {
		popupWindow.dismiss();
	}
}
