package com.soldalio.dvbt2.lmeplayer;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.soldalio.cipl.CSplitBlob;

/**
 * Runs scan and tuner commands on the activity's looper; message codes 1-3 and 6-9 are the only
 * ones handled, anything else is ignored.
 */
class ScanHandler extends Handler {
	
	final ChannelScanActivity activity;
	
	ScanHandler(ChannelScanActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1: // scan start
			// Drops any queued duplicate start so one request issues only one startscan.
			removeMessages(1);
			if (null != activity.session) {
				activity.updateAnalogSignalText("","");
				activity.updateDvbtSignalText("");
				// Clears the signal readouts and current channel before a new scan so stale values
				// are not shown while it runs.
				activity.utils.setCurrentChannel(-1);

				// when start to scan, first set this as main caller.
				activity.container.getSession(CiplContainer.mDefSessionStr)
						.setStatusListener(activity);
				if (activity.isManualScan) {
					// Manual values are stored in kHz as text and multiplied by 1000 here; a
					// non-numeric string throws NumberFormatException. Example: "474000" becomes
					// 474000000.
					int frequencyHz = Integer
							.valueOf(activity.manualParams.frequencyKhz) * 1000;
					int bandwidthHz = Integer
							.valueOf(activity.manualParams.bandwidthKhz) * 1000;
					// The frequency is passed twice, giving "startscan frequency frequency bandwidth".
					String execStr = "startscan " + frequencyHz + " " + frequencyHz
							+ " " + bandwidthHz;
					Log.i("ChannelScanActivity", "[ManualScan] called: "
							+ execStr);
					activity.session.execute(execStr);
				} else {
					int[] paramsInts = activity.utils.getTunerFrequencies();
					// Only logged; the tuner frequencies are not used to build the scan command.
					if ((paramsInts.length == 3)) {
						Log.d("ChannelScanActivity", "startKhz:"
								+ paramsInts[0] + ",endKhz:" + paramsInts[1]
								+ ",bandwidthKhz:" + paramsInts[2]);
					}
					ServiceEntry region = activity.utils
							.getCurrentRegion(activity);
					String countryId;
					String regionId;
					// Standard 2 takes a fixed scan of 2 to 69 at 6000000, unless the file
					// tuner is configured.
					if (region.standard == 2) {
						if(ConfigLoader.getTunerName().endsWith("Soldalio File Tuner")){
							activity.session.execute("startscan file " + PlayerDataContainer.findInSearchPaths("test.ts"));
						} else {
							activity.session.execute("startscan 2 69 6000000");
						}
					} else {
						// A regionId of -1 means the region is not yet resolved; it is looked up
						// from the "country" table by matching column 1 with countryId.
						if (region.regionId == -1) {
							CSplitBlob blob = activity.session.show("country");
							// Stays "0" when no country row matches or the region lookup returns
							// null.
							countryId = "0";
							regionId = "0";
							for (int i = 0; i < blob.getNumberRows(); i++) {
								if (Integer.parseInt(blob.getItem(i, 1)) == region.countryId) {
									Log.i("ChannelScanActivity", "found country: " + blob.getItem(i, 0));
									CSplitBlob regionBlob = activity.session
											.show("region",
													Integer.toString(region.countryId));
									if (null == regionBlob) {
										Log.d("ChannelScanActivity",
												"Error get region info");
										break;
									}
									// The first region row's column 1 is written back into
									// region.regionId, so later scans skip this lookup.
									region.regionId = Integer.parseInt(regionBlob.getItem(
															0, 1));
									countryId = Integer.toString(region.countryId);
									regionId = Integer.toString(region.regionId);
									break;
								}
							}
						} else {
							countryId = Integer.toString(region.countryId);
							regionId = Integer.toString(region.regionId);
						}
						if(ConfigLoader.getTunerName().endsWith("Soldalio File Tuner")){
							activity.session.execute("startscan file " + PlayerDataContainer.findInSearchPaths("test.ts"));
						} else if(ConfigLoader.getEnableFactoryTestingMode()){
							FactoryTestConfig config = ConfigLoader.getFactoryTestConfig(); 
							if (null != config) {
								int freqStart = config.freqStart;
								int freqEnd = config.freqEnd;
								int bandWidth = config.bandWidth;
								String execStr = "startscan " + freqStart + " " + freqEnd + " " + bandWidth;
								activity.session.execute(execStr);
							}
						} else {
							Log.i("ChannelScanActivity", "startscan region " + countryId + " " + regionId);
							activity.session.execute("startscan region " + countryId
									+ " " + regionId);
						}
					}
				}
				// State 1 marks a started scan; progress messages change it to 2.
				activity.scanState = 1;
				PlayerDataContainer.savePresetChannel(activity, false, 0, 0);
			}
			break;
		case 2: // scan progress
			Log.d("ChannelScanActivity", "PMSG_SCAN_PROGRESS");
			activity.scanState = 2;
			int percent = msg.getData().getInt("curPercent");
			// The key reads Hz but the value is passed on as kHz; the key names must match the
			// sender.
			int frequencyKHz = msg.getData().getInt("nCurFrequencyHz");
			int found = msg.getData().getInt("channelsFound");
			boolean locked = msg.getData().getBoolean("bLocked");
			activity.updateScanProgress(percent, frequencyKHz, locked,
					found);
			break;
		case 3: // scan finish
			Log.d("ChannelScanActivity", "PMSG_SCAN_FINISH");
			activity.finishScan(0);
			break;
		case 8: // signal update
			activity.updateAnalogSignalText(msg.getData().getString("strength"),msg.getData().getString("quality")); 
			break; 
		case 9: // signal text update
			String status = (String) msg.obj;
			// Only the text before the first "||" is shown.
			String[] parts = status.split("\\|\\|");
			if (parts.length > 0) { 
				activity.updateDvbtSignalText(parts[0]); 
			}
			break;
		case 6: { // re-initialise the tuner
			// Set before the tuner restart so the activity knows to resume scanning once
			// initialisation finishes.
			activity.resumeScanPending = true;
			int sourceType = CiplContainer.getTunerType();
			ServiceEntry region = activity.utils.getCurrentRegion(activity);
			// Switches the tuner type when it does not match the region's standard (0->1, 1->2,
			// 2->3, 3->0) or when it is unset (-1).
			if ((sourceType == 1 && (region.standard != 0) )  || (sourceType == 2 && (region.standard != 1) )
					|| (sourceType == 3 && (region.standard != 2)) || (sourceType == 0 && (region.standard != 3)) || sourceType == -1) {
				if (region.standard == 0)
					CiplContainer.setTunerType(1);
				if (region.standard == 1)
					CiplContainer.setTunerType(2);
				if (region.standard == 2)
					CiplContainer.setTunerType(3);
				if (region.standard == 3)
					CiplContainer.setTunerType(0);
			}
			// The source is closed before the device is re-initialised; with no device index the
			// tuner stays closed.
			activity.session.closeSource();
			int devIndex = CiplContainer.getDeviceIndex(activity,
					activity.cipl);
			if (-1 == devIndex) {
				Log.e("ChannelScanActivity", "deviceIndex == -1");
				break;
			}
			CommonUtils.startTunerInitial(activity,
					Intent.FLAG_ACTIVITY_NO_USER_ACTION, devIndex);
		}
			break;
		case 7: // manual scan
			Log.i("ChannelScanActivity", "PMSG_MANUAL_SCAN");
			activity.doManualScan();
			break;
		default:
			break;
		}
	}
	
}
