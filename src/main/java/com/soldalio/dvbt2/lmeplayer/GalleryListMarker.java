/*
 * Declares no methods, so it serves only as a type tag.
 */
package com.soldalio.dvbt2.lmeplayer;

public interface GalleryListMarker {
}
