package com.soldalio.dvbt2.lmeplayer;

/**
 * One playable channel entry; index -1 means not yet assigned.
 */
public class ChannelInfo {
    int index = -1;
    String title;
    String subtitle;
    String path;

    String region;
    boolean visible;
    boolean enabled;
    boolean favorite;

    public ChannelInfo() {
        title = "";
        subtitle = "";
        path = "";

        region = "";
        visible = true;
        enabled = true;
        favorite = false;
    }

}
