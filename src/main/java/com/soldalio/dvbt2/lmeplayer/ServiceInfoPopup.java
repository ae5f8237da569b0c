/*
 * Shows a centred, focusable popup with a service's name, its current and next events, and its
 * tuning details. The constructor inflates the layout and looks up the name and event text views,
 * so the context must be an Activity. Callers then fill the popup through setServiceName,
 * setCurrentEvent, setNextEvent and setInfoText, call show, and later reset or dismiss it.
 * InfoField values are resolved to views on each call to findInfoView.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

public class ServiceInfoPopup {
	private Context context;
	private PopupWindow popupWindow = null;
	private View serviceInfoView = null;
	
	TextView serviceNameText = null;
	TextView currentEventTimeText = null;
	TextView currentEventDescText = null;
	TextView nextEventTimeText = null;
	TextView nextEventDescText = null;

	public ServiceInfoPopup(Context context) {
		this.context = context;

		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int displayWidth = ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
		int displayHeight = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight();

		LayoutInflater inflater = (LayoutInflater) this.context
				.getSystemService(this.context.LAYOUT_INFLATER_SERVICE);

		// Inflated without a parent, so the popup window alone sizes and holds the view.
		serviceInfoView = inflater.inflate(R.layout.service_info, null);

		// The popup is three quarters of the display width, e.g. 1280 - 1280 / 4 = 960 pixels,
		// with its height fitted to the content.
		popupWindow = new PopupWindow(serviceInfoView, displayWidth - displayWidth / 4,
				LayoutParams.WRAP_CONTENT, true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		serviceNameText = (TextView) serviceInfoView.findViewById(R.id.service_name);
		currentEventTimeText = (TextView) serviceInfoView.findViewById(R.id.current_event_time);
		currentEventDescText = (TextView) serviceInfoView.findViewById(R.id.current_event_description);
		nextEventTimeText = (TextView) serviceInfoView.findViewById(R.id.next_event_time);
		nextEventDescText = (TextView) serviceInfoView.findViewById(R.id.next_event_description);

	}
	
	/**
	 * Splits on single spaces and returns the second word, e.g. "x 20:00" gives "20:00"; the input
	 * must contain a space.
	 */
	private String secondWord(String input)
	{
		String[] words = input.split(" ");
		return words[1];
	}
	/**
	 * Looks the view up anew on each call; SPLP, and any field without a case, returns null.
	 */
	public TextView findInfoView(InfoField field)
	{
		TextView ret = null;
		switch(field)
		{
		case ROTATION:
			ret = ((TextView) serviceInfoView.findViewById(R.id.text_rotation));
			break;
		case FEC:
			ret = ((TextView) serviceInfoView.findViewById(R.id.text_fec));
			break;
		case CONSTELLATION:
			ret = ((TextView) serviceInfoView.findViewById(R.id.text_constellation));
			break;
		case CODE_RATE:
			ret = ((TextView) serviceInfoView.findViewById(R.id.text_code_rate));
			break;
		case GUARD_INTERVAL:
			ret = ((TextView) serviceInfoView.findViewById(R.id.text_guard_interval));
			break;
		case MPLP:
			ret = ((TextView) serviceInfoView.findViewById(R.id.text_mplp));
			break;
		case ENCRYPT:
			ret = ((TextView) serviceInfoView.findViewById(R.id.text_service_info_encrypt));
			break;
		case FFT:
			ret = ((TextView) serviceInfoView.findViewById(R.id.text_fft));
			break;
		case PP:
			ret = ((TextView) serviceInfoView.findViewById(R.id.text_pilot_pp));
			break;
		case QUALITY:
			ret = ((TextView) serviceInfoView.findViewById(R.id.text_quality));
			break;
		case CH_NO:
			ret = ((TextView) serviceInfoView.findViewById(R.id.text_channel_no));
			break;
		case PROGRAM_NO:
			ret = ((TextView) serviceInfoView.findViewById(R.id.text_program_no));
			break;
		case BAND:
			ret = ((TextView) serviceInfoView.findViewById(R.id.text_band));
			break;
		case FREQUENCY:
			ret = ((TextView) serviceInfoView.findViewById(R.id.text_freq));
			break;
		case VPID:
			ret = ((TextView) serviceInfoView.findViewById(R.id.text_vpid));
			break;
		case APID:
			ret = ((TextView) serviceInfoView.findViewById(R.id.text_apid));
			break;
		default:
			break;
		}
		return ret;
	}
	/**
	 * A null event leaves every event view unchanged.
	 */
	public void setCurrentEvent(ServiceEventInfo event)
	{
		if(event != null)
		{
			// An empty start time clears only the description and leaves the time text as it was.
			if(event.startTime.equals(""))
			{
				currentEventDescText.setText("");
			}
			else{
				if(currentEventTimeText != null)
				{
					String startTime = secondWord(event.startTime);
					String endTime = secondWord(event.endTime);
					// e.g. start "x 20:00" and end "x 21:30" show as "20:00 - 21:30".
					currentEventTimeText.setText(startTime + " - " + endTime);
				}
				if(currentEventDescText != null)
				{
					currentEventDescText.setSelected(true);
					currentEventDescText.setText(event.description);
				}
			}
		}
	}
	
	public void setInfoText(InfoField field, String value)	
	{
		// A null value leaves the field unchanged, as does a field that has no view.
		if(value != null)
		{
			TextView textView = findInfoView(field);
			if(textView != null)
			{
				textView.setText(value);
			}
		}
	}
	
	/**
	 * A null name leaves the current text in place.
	 */
	public void setServiceName(String name)
	{
		if(name != null)
		{
			if(serviceNameText != null)
			{
				serviceNameText.setText(name);
			}
		}
	}
	
	/**
	 * The popup window is created in the constructor, so this and dismiss can be called before
	 * show.
	 */
	public boolean isPopupShowing(){
		return popupWindow.isShowing();
	}
	
	public void show(){
		// Calling show while the popup is already visible does nothing.
		if(popupWindow != null && !popupWindow.isShowing())
		{
			popupWindow.showAtLocation(serviceInfoView, Gravity.CENTER, 0, 0);
		}
	}
	public void setNextEvent(ServiceEventInfo event)
	{
		if(event != null)
		{
			// Follows the same rules as setCurrentEvent, applied to the next-event views.
			if(event.startTime.equals(""))
			{
				nextEventDescText.setText("");
			}
			else{
				if(nextEventTimeText != null)
				{
					String startTime = secondWord(event.startTime);
					String endTime = secondWord(event.endTime);
					nextEventTimeText.setText(startTime + " - " + endTime);
				}
				if(nextEventDescText != null)
				{
					nextEventDescText.setSelected(true);
					nextEventDescText.setText(event.description);
				}
			}
		}
	}
	
	public void dismiss()
	{
		popupWindow.dismiss();
	}
	
	/**
	 * Clears the name and both event texts and sets the ten signal fields to the not-available
	 * string; CH_NO, PROGRAM_NO, BAND, FREQUENCY, VPID, APID and SPLP keep their last text.
	 */
	public void reset()
	{
		serviceNameText.setText("");
		currentEventTimeText.setText("");
		currentEventDescText.setText("");
		nextEventTimeText.setText("");
		nextEventDescText.setText("");
		
		String notAvailable = PlayerDataContainer.getResourceString(context, R.string.str_not_available);
		
		setInfoText(InfoField.ROTATION, notAvailable);
		setInfoText(InfoField.FEC, notAvailable);
		setInfoText(InfoField.CONSTELLATION, notAvailable);
		setInfoText(InfoField.CODE_RATE, notAvailable);
		setInfoText(InfoField.GUARD_INTERVAL, notAvailable);
		setInfoText(InfoField.MPLP, notAvailable);
		setInfoText(InfoField.ENCRYPT, notAvailable);
		setInfoText(InfoField.FFT, notAvailable);
		setInfoText(InfoField.PP, notAvailable);
		setInfoText(InfoField.QUALITY, notAvailable);

	}

}
