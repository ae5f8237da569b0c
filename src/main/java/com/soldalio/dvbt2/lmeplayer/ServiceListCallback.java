/*
 * Receives the service list once ServiceInfoLoader has finished loading.
 */
package com.soldalio.dvbt2.lmeplayer;

import java.util.ArrayList;

/**
 * Service list callback
 *
 */
public interface ServiceListCallback {
	public void onServicesLoaded(ArrayList serviceList);
}
