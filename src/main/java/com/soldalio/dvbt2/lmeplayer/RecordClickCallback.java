package com.soldalio.dvbt2.lmeplayer;

/**
 * Receives a record clicked in the gallery list's grids.
 */
public interface RecordClickCallback {
    void onRecordClick(ProgramInfo record);
}
