package com.soldalio.dvbt2.lmeplayer;

/**
 * One service of the channel list. constInfo ("a/b/frequency/...") identifies the service across
 * rescans and is the favourites key; channelId is its row in the session's service table.
 */
public class ChannelItem {
	public String name;
	public int channelId;
	public String constInfo;
	public String frequency;
	public String lcn;
	// present programme, shown in the channel list; empty when there is none
	public String programName = "";
	public String programStart;
	public String programEnd;
	public String videoPid;
	public String audioPid;
	public String serviceType;
	public String detail;
}
