package com.soldalio.dvbt2.lmeplayer;

import java.util.Comparator;

/**
 * Orders records by endTime, earliest first. Collections.sort is stable, so records with equal
 * times keep their input order.
 */
public class RecordTimeComparator implements Comparator {
    final GalleryListAdapter owner;
    public RecordTimeComparator(GalleryListAdapter owner) {
        this.owner = owner;
    }

    public int compareByTime(ProgramInfo first, ProgramInfo second) {
        // Comparing rather than subtracting avoids squeezing a long difference into an int result.
        return (first.endTime < second.endTime ? -1 : (first.endTime == second.endTime ? 0 : 1));
    }

    @Override
    public int compare(Object first, Object second) {
        return compareByTime((ProgramInfo) first, (ProgramInfo) second);
    }
}
