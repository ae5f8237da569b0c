package com.soldalio.dvbt2.lmeplayer;

/**
 * One program guide event; times stay 0 until they are set.
 */
class ProgramInfo {
    public ProgramInfo() {
        language = "";
        description = "";
        title = "";
        genre = "";
        rating = "";

        startTime = 0;
        endTime = 0;
        url = "";
    }

    long id;
    String language;

    String description;
    String title;
    String genre;
    String rating;
    long startTime;
    long endTime;

    String url;
}
