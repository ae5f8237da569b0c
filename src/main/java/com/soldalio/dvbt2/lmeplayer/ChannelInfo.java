package com.soldalio.dvbt2.lmeplayer;

/**
 * One EPG event of a channel; channelId -1 means not yet assigned.
 */
public class ChannelInfo {
    int channelId = -1;
    String title;
    String detail;
    String startTime;

    String endTime;
    boolean startsOnDay;
    boolean endsOnDay;
    boolean present;

    public ChannelInfo() {
        title = "";
        detail = "";
        startTime = "";

        endTime = "";
        startsOnDay = true;
        endsOnDay = true;
        present = false;
    }

}
