/*
 * Bitmap, duration text and file path for one thumbnail, starting with no bitmap and empty
 * strings.
 */
package com.soldalio.dvbt2.lmeplayer;

import android.graphics.Bitmap;

public class ThumbnailInfo {
    Bitmap bitmap = null;
    String duration = "";
    String path = "";
}
