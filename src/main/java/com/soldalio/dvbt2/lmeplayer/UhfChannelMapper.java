/*
 * Maps a frequency to a channel number: 474000000 maps to 21, and each further 8000000 adds one,
 * up to 68.
 */
package com.soldalio.dvbt2.lmeplayer;

public class UhfChannelMapper {
    public static int frequencyToChannel(int f) {
        int ret, i;

        ret = 65535;
        // Only exact matches count: 482000000 gives i = 1 and so 22, while 478000000 matches no i
        // and returns 65535.
        for (i=0; i<48; i++) {
            if ((i * 8000000 + 474000000) == f) {
                ret = 21 + i;
                break;
            }
        }

        return ret;
    }

}
