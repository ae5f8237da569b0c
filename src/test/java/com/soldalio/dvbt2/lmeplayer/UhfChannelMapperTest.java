/*
 * Checks frequencyToChannel on values in hertz: 474 MHz is channel 21 and each 8 MHz step adds one
 * up to 850 MHz as 68; 858 MHz, off-raster 478 MHz and a kHz value give 65535.
 */
package com.soldalio.dvbt2.lmeplayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UhfChannelMapperTest {

	@Test
	public void frequenciesOnTheEightMegahertzRasterMapToChannels21To68() {
		assertEquals(21, UhfChannelMapper.frequencyToChannel(474000000));
		assertEquals(22, UhfChannelMapper.frequencyToChannel(482000000));
		assertEquals(68, UhfChannelMapper.frequencyToChannel(850000000));
		assertEquals(65535, UhfChannelMapper.frequencyToChannel(858000000));
		assertEquals(65535, UhfChannelMapper.frequencyToChannel(478000000));
		assertEquals(65535, UhfChannelMapper.frequencyToChannel(474000));
	}
}
