package com.soldalio.dvbt2.lmeplayer;

/**
 * Manual scan frequency and bandwidth kept as kHz strings and parsed when a scan starts, with the
 * frontend name.
 */
public class ScanConfig {
	String frequencyKhz = "";
	String bandwidthKhz = "";
	String frontend = "";
}
