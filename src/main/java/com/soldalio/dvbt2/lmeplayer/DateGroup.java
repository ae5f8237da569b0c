/*
 * Holds one date section of the gallery: its title, its records and the grid adapter showing them.
 */
package com.soldalio.dvbt2.lmeplayer;

import java.util.ArrayList;

class DateGroup {
    final GalleryListAdapter owner;
    String title;
    ArrayList records;
    GalleryGridAdapter adapter;

    public DateGroup(GalleryListAdapter owner) {
        this.owner = owner;
        title = "";
        records = null;
        adapter = null;
    }
}
