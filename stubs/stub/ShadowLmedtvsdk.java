// Stand-in for the USB DVB-T2 dongle and its SDK libraries (dtvusb, dtvdev-sdk): a Robolectric shadow serving
// the native methods of com.melronia.dtv.lmedtvsdk. The dongle receives the broadcast of stubs/broadcast.txt.
package stub;

import com.melronia.dtv.lmedtvsdk;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Simulated tuner state lives in the shadow instance: setfrequency picks a multiplex from
 * Broadcast, filtersetting narrows the PID set, and readtsdata fills whole 188-byte packets with
 * PIDs taken in turn across calls, each PID keeping its own 4-bit continuity counter; deletedevice
 * clears the tuning and filter.
 */
@Implements(lmedtvsdk.class)
public class ShadowLmedtvsdk {
	private static final byte[] DEVICE_CODE = { 0x33, 0x44, 0x00, 0x01, 0x12, 0x34, 0x56, 0x78, (byte) 0x9a };

	private Broadcast.Mux tuned;
	private int plp;
	private Set<Integer> filter; // null lets every PID through
	private int packet;
	private final byte[] counters = new byte[8192];

	@Implementation
	protected int probdevice(int dtvfd, String devname, int version, int mode) {
		return dtvfd > 0 ? 1 : -1;
	}

	@Implementation
	protected String getdevdtvversion() {
		return "Stand-in DVB-T2 tuner 1.0";
	}

	@Implementation
	protected int setfrequency(int frequency, int bandwidth) {
		tuned = Broadcast.find(frequency);
		return tuned != null ? 1 : 0;
	}

	@Implementation
	protected int filtersetting(int mode, String pids) {
		if (mode == 0 || pids.isEmpty()) {
			filter = null;
		} else {
			filter = new HashSet<>();
			for (String p : pids.split(","))
				filter.add(Integer.parseInt(p.trim()));
		}
		return 0;
	}

	@Implementation
	protected byte[] readeeprom(int length) {
		byte[] data = new byte[Math.min(length, DEVICE_CODE.length)];
		System.arraycopy(DEVICE_CODE, 0, data, 0, data.length);
		return data;
	}

	/** The tuned multiplex's packets (PAT on PID 0, then each service's video and audio), as the filter lets them through. */
	@Implementation
	protected byte[] readtsdata(int length) {
		if (tuned == null) return new byte[0];
		Set<Integer> pids = new HashSet<>();
		pids.add(0);
		for (Broadcast.Service s : tuned.services) {
			if (s.vpid > 0) pids.add(s.vpid);
			pids.add(s.apid);
		}
		if (filter != null) pids.retainAll(filter);
		if (pids.isEmpty()) return new byte[0];
		Integer[] order = pids.toArray(new Integer[0]);
		byte[] data = new byte[length / 188 * 188];
		for (int off = 0; off < data.length; off += 188) {
			int pid = order[packet++ % order.length];
			data[off] = 0x47;
			data[off + 1] = (byte) (0x40 | pid >> 8);
			data[off + 2] = (byte) pid;
			data[off + 3] = (byte) (0x10 | counters[pid]++ & 0x0f);
			Arrays.fill(data, off + 4, off + 188, (byte) 0xff);
		}
		return data;
	}

	@Implementation
	protected int deletedevice(int fd) {
		tuned = null;
		filter = null;
		return 0;
	}

	@Implementation
	protected String getdvbt2plpinfor() {
		if (tuned == null) return "";
		StringBuilder sb = new StringBuilder(tuned.plps.length + ":");
		for (int i = 0; i < tuned.plps.length; i++)
			sb.append(i > 0 ? "|" : "").append(tuned.plps[i]);
		return sb.toString();
	}

	@Implementation
	protected int setdvbt2plpid(int plpid) {
		if (tuned == null) return -1;
		for (int p : tuned.plps)
			if (p == plpid) {
				plp = plpid;
				return 0;
			}
		return -1;
	}
}
