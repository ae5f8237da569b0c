package com.soldalio.dvbt2.lmeplayer;

import java.util.Comparator;

/**
 * Orders records by endTime ascending; equal times compare equal.
 */
public class RecordTimeComparator implements Comparator {
    final GalleryListAdapter owner;
    public RecordTimeComparator(GalleryListAdapter owner) {
        this.owner = owner;
    }

    public int compareByTime(ProgramInfo r1, ProgramInfo r2) {
        // Explicit comparisons avoid the overflow that subtracting two long values could cause.
        return (r1.endTime < r2.endTime ? -1 : (r1.endTime == r2.endTime ? 0 : 1));
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return compareByTime((ProgramInfo) obj1, (ProgramInfo) obj2);
    }
}
