/*
 * One programme event; an empty startTime makes ServiceInfoPopup treat the event as absent.
 */
package com.soldalio.dvbt2.lmeplayer;

class ServiceEventInfo
{
	String startTime  = "";
	String endTime = "";

	String description = "";

	public ServiceEventInfo() {

	}
}
