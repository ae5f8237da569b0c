/*
 * Detail fields that ServiceInfoPopup maps to text views; SPLP has none.
 */
package com.soldalio.dvbt2.lmeplayer;

public enum InfoField {
	ROTATION, FEC, CONSTELLATION, CODE_RATE, GUARD_INTERVAL, 
	MPLP, SPLP, FFT, PP, QUALITY, 
	CH_NO, PROGRAM_NO, BAND, FREQUENCY, VPID, APID,
	ENCRYPT
	
}
