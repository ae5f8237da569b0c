// Stand-in for the native media engine CiplJni (a whole engine, not rebuilt): a Robolectric shadow serving the
// native methods of com.soldalio.cipl.Cipl. It answers the text commands in the reply shapes the Java callers
// parse, tunes through the stand-in tuner via Bridge, takes services from stubs/broadcast.txt, and sends events
// to the registered callback from its own thread; EnginePlayer answers the player's commands. It decodes no picture
// and holds no licence.
package stub;

import com.soldalio.cipl.Cipl;
import com.soldalio.cipl.CiplCallback;
import com.soldalio.cipl.CiplError;
import com.soldalio.usbtuner.Bridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(Cipl.class)
public class ShadowCipl {
	/** The name that the settings asset gives as TunerName. */
	public static final String TUNER_NAME = "USB DVB-T2 Tuner";
	static final String[] FRONTENDS = { "DVB-T2", "DVB-T", "ISDB-T", "ATSC" };
	private static final String COUNTRIES = "Australia\t61\nBrazil\t55\nGermany\t49\nJapan\t81\nUnited Kingdom\t44\n";
	private static final Map<String, String> REGIONS = Map.of(
			"61", "Sydney\t1\nMelbourne\t2\n",
			"55", "Sao Paulo\t1\nRio de Janeiro\t2\n",
			"49", "Berlin\t1\nHamburg\t2\nMunich\t3\n",
			"81", "Tokyo\t1\nOsaka\t2\nNagoya\t3\n",
			"44", "London\t1\nManchester\t2\n");
	private static final String STORE_FILE = "stub-services.txt";

	private final Map<String, String> env = new HashMap<>();
	private final Map<String, Session> sessions = new HashMap<>();
	private final EnginePlayer player = new EnginePlayer(this);
	private ExecutorService engineThread;
	private volatile CiplCallback callback;

	static class Session {
		final String name;
		int device = -1;
		Bridge bridge;
		String tuner = "open"; // open, closed (select service -2) or paused (select service -1)
		final Map<String, String> settings = new HashMap<>();
		final List<Broadcast.Service> services = new ArrayList<>();
		Broadcast.Service current;
		boolean locked;
		Thread scan;
		volatile boolean stopScan;
		String play = "stopped"; // stopped, playing or paused
		String file; // the recorded file open in this session
		long duration, position; // of the file, in ms
		String present; // start of the present programme last announced
		boolean blocked, subtitleShown;
		Broadcast.Service recording;
		Path recordFile;
		OutputStream recordOut;

		Session(String name) {
			this.name = name;
			settings.putAll(Map.of("mute", "0", "audiomode", "Stereo", "caudio", "0", "csubtitle", "-1", "subtitle", "0",
					"subtitlefontstyle", "Default", "subtitlefontsize", "Standard"));
		}
	}

	@Implementation
	protected long NLoadLibrary(String path) {
		return 1;
	}

	@Implementation
	protected int NFreeLibrary(long library) {
		return 0;
	}

	@Implementation
	protected long NCreateManager(long library) {
		return library != 0 ? 2 : 0;
	}

	@Implementation
	protected int NSetMgrEnv(long mgr, String name, String value) {
		env.put(name, value);
		return 0;
	}

	@Implementation
	protected String NGetMgrEnv(long mgr, String name) {
		return env.get(name);
	}

	@Implementation
	protected int NOpenManager(long mgr, int port, int mode) {
		engineThread = Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "stand-in engine");
			t.setDaemon(true);
			return t;
		});
		player.start();
		return 0;
	}

	@Implementation
	protected int NCloseManager(long mgr) {
		return NDestroyManager(mgr);
	}

	@Implementation
	protected int NDestroyManager(long mgr) {
		synchronized (sessions) {
			for (Session s : sessions.values()) stopScan(s);
			sessions.clear();
		}
		player.stop();
		if (engineThread != null) engineThread.shutdown();
		return 0;
	}

	@Implementation
	protected int NSetEventCallback(long mgr, CiplCallback cb) {
		callback = cb;
		return 0;
	}

	@Implementation
	protected int NCreateSession(long mgr, String name, int multiSession) {
		synchronized (sessions) {
			sessions.putIfAbsent(name, new Session(name));
		}
		return 0;
	}

	@Implementation
	protected int NDestroySession(long mgr, String name) {
		Session s;
		synchronized (sessions) {
			s = sessions.remove(name);
		}
		if (s == null) return CiplError.CI_EINVALIDARG.errcode();
		stopScan(s);
		synchronized (s) {
			try {
				player.close(s);
			} catch (IOException e) {
				return CiplError.CI_EFAIL.errcode();
			}
		}
		return 0;
	}

	@Implementation
	protected int NSetWindow(long mgr, String name, Object surface) {
		return 0;
	}

	@Implementation
	protected int NSetDisplayWindow(String windowID, long mgr, String name, Object handle) {
		return 0;
	}

	@Implementation
	protected void NPrint(String path) {
	}

	@Implementation
	protected String[] NExecute(long mgr, String name, String command) {
		List<String> a = new ArrayList<>();
		Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(command);
		while (m.find()) a.add(m.group(1) != null ? m.group(1) : m.group(2));
		if (a.isEmpty()) return reply(CiplError.CI_EINVALIDARG, "");
		try {
			if (name == null) return manager(a);
			Session s;
			synchronized (sessions) {
				s = sessions.get(name);
			}
			if (s == null) return reply(CiplError.CI_EHANDLE, "");
			synchronized (s) {
				return session(s, a);
			}
		} catch (RuntimeException e) { // a missing or non-numeric argument
			return reply(CiplError.CI_EINVALIDARG, "");
		} catch (IOException e) {
			return reply(CiplError.CI_EFAIL, "");
		}
	}

	private String[] manager(List<String> a) {
		String cmd = a.get(0) + " " + (a.size() > 1 ? a.get(1) : "");
		if (cmd.equals("show device")) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < FRONTENDS.length; i++)
				sb.append(i).append('\t').append(TUNER_NAME).append("\tusb\t3344\t").append(FRONTENDS[i]).append('\n');
			return reply(CiplError.CI_SOK, sb.toString());
		}
		if (cmd.equals("select session") || cmd.equals("wait device")) return reply(CiplError.CI_SOK, "");
		return reply(CiplError.CI_ENOTIMPL, "");
	}

	private String[] session(Session s, List<String> a) throws IOException {
		String[] played = player.command(s, a);
		if (played != null) return played;
		String verb = a.get(0), arg = a.size() > 1 ? a.get(1) : "";
		switch (verb + " " + arg) {
		case "open device":
			return openDevice(s, Integer.parseInt(a.get(2)));
		case "wait device":
			return reply(CiplError.CI_SOK, "");
		case "select service":
			return selectService(s, Integer.parseInt(a.get(2)));
		case "get origin":
			return reply(CiplError.CI_SOK, s.device >= 0 ? "living" : "none");
		case "get nservice":
			return reply(CiplError.CI_SOK, String.valueOf(s.services.size()));
		case "get cservice":
			return reply(CiplError.CI_SOK, String.valueOf(s.services.indexOf(s.current)));
		case "show license": // no licence is held, so no licence row
			return reply(CiplError.CI_SOK, "");
		case "show country":
			return reply(CiplError.CI_SOK, COUNTRIES);
		case "show region":
			String regions = REGIONS.get(a.get(2));
			return regions == null ? reply(CiplError.CI_EINVALIDARG, "") : reply(CiplError.CI_SOK, regions);
		case "show service":
			if (a.size() == 2) return reply(CiplError.CI_SOK, serviceRows(s, 0, s.services.size()));
			int i = Integer.parseInt(a.get(2));
			if (i < 0 || i >= s.services.size()) return reply(CiplError.CI_EINVALIDARG, "");
			return reply(CiplError.CI_SOK, serviceRows(s, i, i + 1));
		case "load preset":
			if (!a.get(2).equals("81") || !REGIONS.get("81").contains("\t" + a.get(3) + "\n"))
				return reply(CiplError.CI_EINVALIDARG, "");
			s.services.clear();
			for (Broadcast.Mux mux : Broadcast.muxes()) s.services.addAll(mux.services);
			s.current = null;
			return reply(CiplError.CI_SOK, "");
		case "set servicesort":
			s.settings.put("servicesort", a.get(2));
			sort(s);
			return reply(CiplError.CI_SOK, "");
		case "get servicesort":
			return reply(CiplError.CI_SOK, s.settings.getOrDefault("servicesort", "Unknown"));
		}
		switch (verb) {
		case "close":
			stopScan(s);
			player.close(s);
			if (s.bridge != null) s.bridge.StopTSData();
			s.device = -1;
			s.bridge = null;
			return reply(CiplError.CI_SOK, "");
		case "set":
		case "setarray":
			s.settings.put(arg, String.join(" ", a.subList(2, a.size())));
			player.settingChanged(s, arg);
			return reply(CiplError.CI_SOK, "");
		case "get":
			String value = s.settings.get(arg);
			return value == null ? reply(CiplError.CI_EPROPIDUNSUPPORTED, "") : reply(CiplError.CI_SOK, value);
		case "storescan":
			return storeScan(s, arg);
		case "restorescan":
			return restoreScan(s, arg);
		case "startscan":
			return startScan(s, a);
		case "stopscan":
			stopScan(s);
			return reply(CiplError.CI_SOK, "");
		}
		return reply(CiplError.CI_ENOTIMPL, "");
	}

	private String[] openDevice(Session s, int index) {
		CiplError result = CiplError.CI_SOK;
		if (index < 0 || index >= FRONTENDS.length) result = CiplError.CI_EINVALIDARG;
		else if (ShadowBridge.bridge == null || !ShadowBridge.bridge.StartTSData()) result = CiplError.CI_EFAIL;
		if (result == CiplError.CI_SOK) {
			s.device = index;
			s.bridge = ShadowBridge.bridge;
			s.tuner = "open";
		}
		post(s.name, "CIPL_TVC_InitialEnd\t" + result.errcode(), "");
		return reply(result, "");
	}

	/** -2 closes the tuner; -1 pauses it, or reopens it after a -2. Other indices are playback. */
	private String[] selectService(Session s, int index) {
		if (index >= 0) return player.selectService(s, index);
		if (s.bridge == null) return reply(CiplError.CI_EUNEXPECTED, "");
		if (index == -1 && s.tuner.equals("closed")) {
			s.tuner = "open";
			if (s.current != null) s.locked = s.bridge.Tune(s.current.mux.khz, s.current.mux.bandwidth, 0);
		} else {
			s.tuner = index == -2 ? "closed" : "paused";
			s.bridge.StopTSData();
		}
		return reply(CiplError.CI_SOK, "");
	}

	private static String serviceRows(Session s, int from, int to) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < to; i++) {
			Broadcast.Service v = s.services.get(i);
			Broadcast.Mux mux = v.mux;
			sb.append(i).append('\t').append(v.name).append("\t\t\t")
					.append("T2/1/" + mux.khz + "KHz/" + mux.bandwidth / 1000 + "MHz/" + mux.plps[0] + "/"
							+ (Broadcast.muxes().indexOf(mux) + 1) + "/" + v.sid)
					.append('\t').append(v.type.equals("Radio") ? "Digital Radio" : "Digital TV")
					.append('\t').append(v.access).append('\t').append(v.lcn)
					.append("\tVPID:").append(v.vpid).append("\tAPID:").append(v.apid).append('\n');
		}
		return sb.toString();
	}

	static void sort(Session s) {
		String type = s.settings.get("servicesort");
		if (type.equals("LCN"))
			s.services.sort(Comparator.comparingInt(v -> v.lcn == 0 ? Integer.MAX_VALUE : v.lcn));
		else if (type.equals("NAME"))
			s.services.sort(Comparator.comparing(v -> v.name.toLowerCase()));
	}

	/** One line per service, in list order: multiplex frequency in kHz and service id; " *" marks the current one. */
	private static String[] storeScan(Session s, String dir) {
		StringBuilder sb = new StringBuilder();
		for (Broadcast.Service v : s.services)
			sb.append(v.mux.khz).append(' ').append(v.sid).append(v == s.current ? " *\n" : "\n");
		try {
			Files.createDirectories(Paths.get(dir));
			Files.writeString(Paths.get(dir, STORE_FILE), sb);
		} catch (IOException e) {
			return reply(CiplError.CI_EFAIL, "");
		}
		return reply(CiplError.CI_SOK, "");
	}

	private static String[] restoreScan(Session s, String dir) {
		Path file = Paths.get(dir, STORE_FILE);
		List<String> lines;
		try {
			lines = Files.readAllLines(file);
		} catch (IOException e) {
			return reply(CiplError.CI_EFAIL, "");
		}
		s.services.clear();
		s.current = null;
		for (String line : lines) {
			String[] f = line.split(" ");
			Broadcast.Mux mux = Broadcast.find(Integer.parseInt(f[0]));
			if (mux == null) continue;
			for (Broadcast.Service v : mux.services)
				if (v.sid == Integer.parseInt(f[1])) {
					s.services.add(v);
					if (f.length > 2) s.current = v;
				}
		}
		return reply(CiplError.CI_SOK, "");
	}

	/**
	 * region: UHF channels 21-69 (474-858 MHz, 8 MHz); "start end bandwidth": a range in kHz, or RF channel numbers
	 * below 1000 (6 MHz ATSC channels, bandwidth in Hz above 100000); file: a TS file, whose services are not read.
	 */
	private String[] startScan(Session s, List<String> a) {
		if (s.bridge == null) return reply(CiplError.CI_EUNEXPECTED, "");
		stopScan(s);
		List<int[]> plan = new ArrayList<>(); // kHz, bandwidth kHz, value shown in progress
		boolean region = a.get(1).equals("region");
		if (region) {
			for (int khz = 474000; khz <= 858000; khz += 8000) plan.add(new int[] { khz, 8000, khz });
		} else if (!a.get(1).equals("file")) {
			int start = Integer.parseInt(a.get(1)), end = Integer.parseInt(a.get(2)), bw = Integer.parseInt(a.get(3));
			if (bw > 100000) bw /= 1000;
			if (start < 1000) {
				for (int ch = start; ch <= end; ch++)
					plan.add(new int[] { ch >= 14 ? 473000 + 6000 * (ch - 14) : 57000 + 6000 * (ch - 2), bw, ch });
			} else {
				for (int khz = start; khz <= end; khz += bw) plan.add(new int[] { khz, bw, khz });
			}
		}
		if (!a.get(1).equals("file")) {
			s.services.clear();
			s.current = null;
		}
		s.stopScan = false;
		Bridge bridge = s.bridge;
		s.scan = new Thread(() -> {
			for (int i = 0; i < plan.size() && !s.stopScan; i++) {
				int[] f = plan.get(i);
				try {
					Thread.sleep(20); // the time a tuner takes to try a frequency
				} catch (InterruptedException e) {
					return;
				}
				boolean locked = bridge.Tune(f[0], f[1], 0);
				Broadcast.Mux mux = locked ? Broadcast.find(f[0]) : null;
				int found;
				synchronized (s) {
					if (mux != null)
						for (Broadcast.Service v : mux.services)
							if (!s.services.contains(v)) s.services.add(v);
					if (s.settings.containsKey("servicesort")) sort(s);
					found = s.services.size();
				}
				post(s.name, "CIPL_TVC_ScanProgress\t" + (locked ? 0 : 1),
						(i + 1) * 100 / plan.size() + "\t" + f[2] + "\t" + found);
			}
			if (!s.stopScan) post(s.name, "CIPL_TVC_ScanEnd\t0", "");
		}, "stand-in engine scan");
		s.scan.start();
		return reply(CiplError.CI_SOK, "");
	}

	/** Stops a running scan and waits for it, so that the list is complete when the app stores it. */
	private static void stopScan(Session s) {
		synchronized (s) {
			s.stopScan = true;
			while (s.scan != null && s.scan.isAlive()) {
				try {
					s.wait(10); // lets the scan thread take the session's lock meanwhile
				} catch (InterruptedException e) {
					return;
				}
			}
			s.scan = null;
		}
	}

	List<Session> sessions() {
		synchronized (sessions) {
			return new ArrayList<>(sessions.values());
		}
	}

	/** Sends a subtitle frame (type 1, ARGB) or its clearing to the registered callback from the engine's thread. */
	void subtitle(int[] argb, int w, int h, boolean show) {
		engineThread.execute(() -> {
			CiplCallback cb = callback;
			if (cb != null) cb.subtitleCallback(argb, w, h, 1, show);
		});
	}

	/** Sends an event to the registered callback from the engine's thread. */
	void post(String session, String event, String data) {
		engineThread.execute(() -> {
			CiplCallback cb = callback;
			if (cb != null) cb.eventCallback(new String[] { session, event, data });
		});
	}

	static String[] reply(CiplError error, String payload) {
		return new String[] { error.errname(), payload, "" };
	}
}
