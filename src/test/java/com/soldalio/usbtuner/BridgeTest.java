/*
 * Exercises Bridge against Robolectric's UsbManager with a shadow dongle: Init with and without a
 * device, the Android version check, tuning and lock, PLP lists and the PID filter. plugAndInit
 * registers the device with permission and then calls Init. DeInit runs after every test. readPids
 * calls ReadData and walks the bridge's private first data buffer in 188-byte packets.
 */
package com.soldalio.usbtuner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	private final Context context = RuntimeEnvironment.getApplication();
	private final UsbManager usbManager = context.getSystemService(UsbManager.class);
	private final Bridge bridge = Bridge.getBridge();

	private boolean plugAndInit() {
		// The same path, vendor and product ids as the dongle AppHost plugs in.
		UsbDevice dongle = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x3344, 0x0101, 0, 0, 0, "Maker",
				"DVB-T2 Dongle", "1.0", new UsbConfiguration[0], "0001", false, false, false, false, false).build(new IUsbSerialReader.Default());
		shadowOf(usbManager).addOrUpdateUsbDevice(dongle, true);
		return bridge.Init(usbManager, context, 0, Bridge.TUNER_TYPE_DVBT2);
	}

	/** The PIDs of the packets that ReadData put in the bridge's buffer. */
	private Set<Integer> readPids() {
		// ReadData reports the byte count in bits 8 and up, so r >> 8 bounds the walk; a result of
		// -1 leaves the loop empty.
		int r = bridge.ReadData();
		ByteBuffer buf = ReflectionHelpers.<ByteBuffer[]>getField(bridge, "m_DataBuffer")[0];
		Set<Integer> pids = new TreeSet<>();
		for (int off = 0; off < r >> 8; off += 188) {
			assertEquals(0x47, buf.get(off));
			// The 13-bit PID is the low 5 bits of byte 1 followed by byte 2; bytes 0x41 0x01 give
			// 1 << 8 | 1 = 257.
			pids.add((buf.get(off + 1) & 0x1f) << 8 | buf.get(off + 2) & 0xff);
		}
		return pids;
	}

	@After
	public void tearDown() {
		bridge.DeInit();
	}

	@Test
	public void initWithDongleOpensTheDeviceAndDeInitReleasesIt() {
		assertTrue(plugAndInit());
		assertTrue(bridge.IsAttached());
		assertEquals(18, bridge.GetExtraData().length());
		assertTrue(bridge.Tune(474000, 8000, 0));
		// A full read is the maximum buffer size in that same shifted form.
		assertEquals(bridge.GetMaxBufferSize() << 8, bridge.ReadData());
		assertTrue(bridge.DeInit());
		// After DeInit, reads give -1 and tunes fail.
		assertEquals(-1, bridge.ReadData());
		assertFalse(bridge.Tune(474000, 8000, 0));
	}

	@Test
	public void initWithoutDongleFails() {
		assertFalse(bridge.Init(usbManager, context, 0, Bridge.TUNER_TYPE_DVBT2));
		assertEquals(-1, bridge.ReadData());
	}

	@Test
	public void initOnAnUnsupportedAndroidFailsAndEndsItsInit() {
		// An Android release that Init rejects; isInitializing then shows that the failed path
		// also ends its init.
		ShadowBuild.setVersionRelease("3.2");
		assertFalse(plugAndInit());
		assertFalse(bridge.isInitializing());
	}

	@Test
	public void tuneLocksOnlyOnABroadcastFrequencyUnlessStdSaysLocked() {
		assertTrue(plugAndInit());
		// 482 MHz carries no broadcast here, so it does not lock and ReadData gives 0 bytes.
		assertFalse(bridge.Tune(482000, 8000, 0));
		assertEquals(0, bridge.ReadData());
		assertTrue(bridge.Tune(618000, 8000, 0));
		// PLP 1 alone still tunes first; the lock flag in bits 24 and up skips the tune.
		assertFalse(bridge.Tune(482000, 8000, 1));
		assertTrue(bridge.Tune(482000, 8000, 0x01000001));
	}

	@Test
	public void plpNumbersComeFromTheLastLockedTune() {
		assertTrue(plugAndInit());
		int[] plps = new int[4];
		assertTrue(bridge.Tune(522000, 8000, 0));
		// The 522 MHz multiplex has PLPs 0 and 1; only the first count entries of plps are filled.
		assertEquals(2, bridge.GetT2PlpNumbers(plps));
		assertArrayEquals(new int[] { 0, 1 }, Arrays.copyOf(plps, 2));
		assertTrue(bridge.Tune(474000, 8000, 0));
		assertEquals(1, bridge.GetT2PlpNumbers(plps));
		assertEquals(0, plps[0]);
	}

	@Test
	public void pidFilterTakesOneTo32PidsAndTheLatestWinsAfterItsDelay() {
		assertTrue(plugAndInit());
		assertTrue(bridge.Tune(474000, 8000, 0));
		// An empty list and 33 PIDs are refused; 1 to 32 PIDs are accepted.
		assertFalse(bridge.SetPIDFilter(new int[0]));
		assertFalse(bridge.SetPIDFilter(new int[33]));
		assertTrue(bridge.SetPIDFilter(new int[] { 0, 256 }));
		assertTrue(bridge.SetPIDFilter(new int[] { 0, 257 }));
		// Before the filter's delay passes, a read still carries six PIDs.
		assertEquals(6, readPids().size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One second of the looper's clock applies only the latest filter, so {0, 256} never takes
		// effect.
		assertEquals(Set.of(0, 257), readPids());
		assertTrue(bridge.StopTSData());
		// StopTSData brings back the six-PID stream.
		assertEquals(6, readPids().size());
	}
}
