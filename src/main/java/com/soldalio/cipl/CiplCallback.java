/*
 * Engine callbacks: event parameters, subtitle ARGB bitmaps with geometry, and per-session video
 * frame timestamps.
 */
package com.soldalio.cipl;

public interface CiplCallback {
	public void eventCallback( String[] params );
	public void subtitleCallback( int[] subtitle, int width, int height, int stride, boolean isHardSub );
	public void videoFrameCallback( String sessionName, long[] timestamp, int width, int height, int[] alignedWidth );
}
