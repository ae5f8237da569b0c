package com.soldalio.dvbt2.lmeplayer;

/**
 * Manual scan bounds kept as kHz strings and parsed when a scan starts.
 */
public class ScanConfig {
	String startKhz = "";
	String endKhz = "";
	String bandwidthKhz = "";
}
