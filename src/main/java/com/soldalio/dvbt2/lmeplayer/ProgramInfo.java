/*
 * Plain holder of one recording's path, texts, times and size; the constructor starts every string
 * field as empty, so reads give "" rather than null.
 */
package com.soldalio.dvbt2.lmeplayer;

/**
 * One recording; times stay 0 until they are set.
 */
class ProgramInfo {
    public ProgramInfo() {
        filePath = "";
        description = "";
        title = "";
        duration = "";
        thumbnail = "";

        startTime = 0;
        endTime = 0;
        date = "";
    }

    long fileSize;
    String filePath;

    String description;
    String title;
    String duration;
    String thumbnail;
    long startTime;
    long endTime;

    String date;
}
