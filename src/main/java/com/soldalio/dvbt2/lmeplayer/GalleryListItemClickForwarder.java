package com.soldalio.dvbt2.lmeplayer;

/**
 * Passes a record clicked in a grid on to the outer adapter's recordClickListener, if set.
 */
class GalleryListItemClickForwarder implements ItemClickCallback {
    final GalleryListAdapter owner;
    GalleryListItemClickForwarder(GalleryListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(ProgramInfo record) {
        if (owner.recordClickListener != null) {
            owner.recordClickListener.onRecordClick(record);
        }
    }
}
