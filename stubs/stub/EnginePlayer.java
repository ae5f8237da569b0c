// Stand-in for the player part of the native media engine CiplJni (a whole engine, not rebuilt), used by ShadowCipl:
// live and recorded-file playback, audio and subtitle tracks, EPG, recording, snapshots and thumbnails, parental
// blocks, Ginga applications and commands, and service-list updates, answered in the reply shapes the Java callers parse. It decodes no picture: video
// info, snapshots, thumbnails and subtitle bitmaps are plain solid images made from the broadcast file's data.
package stub;

import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.util.Log;

import com.soldalio.cipl.CiplError;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;

class EnginePlayer {
	private static final String[] FONT_STYLES = { "Default", "Monospace", "Serif", "Sans Serif", "Casual", "Cursive" };
	private static final String[] FONT_SIZES = { "Small", "Standard", "Large" };
	/** The engine's clock tick; each tick a recording takes one buffer of the service's packets. */
	private static final int TICK_MS = 1000, PACKETS_PER_TICK = 512;
	/** Bytes a second of a recording, which turns a recorded file's length into its duration. */
	private static final long RATE = PACKETS_PER_TICK * 188L * 1000 / TICK_MS;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy/MM/dd");
	private static final DateTimeFormatter FILE_TIME = DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss");

	private final ShadowCipl engine;
	private Handler ticker;

	EnginePlayer(ShadowCipl engine) {
		this.engine = engine;
	}

	/** The periodic work runs on the main looper, so under Robolectric it follows the looper's clock. */
	void start() {
		ticker = new Handler(Looper.getMainLooper());
		ticker.postDelayed(this::tick, TICK_MS);
	}

	void stop() {
		if (ticker != null) ticker.removeCallbacksAndMessages(null);
	}

	/** Answers the player's commands, or gives null for one that is not the player's. */
	String[] command(ShadowCipl.Session s, List<String> a) throws IOException {
		String arg = a.size() > 1 ? a.get(1) : "";
		Broadcast.Service v = s.current;
		switch (a.get(0) + " " + arg) {
		case "play ":
			if (v == null) return reply(CiplError.CI_EUNEXPECTED, "");
			s.play = "playing";
			if (v.width > 0) { // the decoder finds the picture's size once it plays
				post(s, "CIPL_MPL_VideoSrcChanged\t" + v.width + "\t" + v.height, "");
				post(s, "CIPL_MPL_VideoInfoReady\t", "");
			}
			post(s, "CIPL_MPL_AudioInfoReady\t", "");
			if (v.width > 0) post(s, "CIPL_MPL_FirstVideoFrame\t", "");
			post(s, "CIPL_MPL_FirstAudioFrame\t", "");
			if (v.subtitles.length > 0) post(s, "CIPL_TVC_SubtitleChanged\t", "");
			if (v.app.equals("Ginga") && s.device >= 0 && ShadowCipl.FRONTENDS[s.device].equals("ISDB-T"))
				post(s, "CIPL_TVC_DSMCCMessage\t", "GingaNotifyStatus:true"); // the service's Ginga application starts
			parental(s);
			subtitle(s);
			return reply(CiplError.CI_SOK, "");
		case "pause ":
			if (s.play.equals("playing")) s.play = "paused";
			return reply(CiplError.CI_SOK, "");
		case "resume ":
			if (s.play.equals("paused")) s.play = "playing";
			return reply(CiplError.CI_SOK, "");
		case "stop ":
			s.play = "stopped";
			subtitle(s);
			return reply(CiplError.CI_SOK, "");
		case "open file":
			return openFile(s, a.get(2));
		case "get duration":
			return s.file == null ? reply(CiplError.CI_EPROPIDUNSUPPORTED, "") : reply(CiplError.CI_SOK, "" + s.duration);
		case "get position":
			return s.file == null ? reply(CiplError.CI_EPROPIDUNSUPPORTED, "") : reply(CiplError.CI_SOK, "" + s.position);
		case "set position":
			if (s.file == null) return reply(CiplError.CI_EUNEXPECTED, "");
			s.position = Math.max(0, Math.min(s.duration, Long.parseLong(a.get(2))));
			return reply(CiplError.CI_SOK, "");
		case "get videoinfo": // codec, format, additional, width, height, aspect ratio, frame rate, bit rate
			return reply(CiplError.CI_SOK, v == null || v.width == 0 ? ""
					: "H.264\nAVC\n\n" + v.width + "\n" + v.height + "\n" + (float) v.width / v.height + "\n25\n" + RATE * 8 + "\n");
		case "get audioinfo": // codec, format, additional, channels, sample rate, bits per sample
			return reply(CiplError.CI_SOK, v == null ? "" : "AAC\nLC\n\n2.0\n48000\n16\n");
		case "show audio":
			return reply(CiplError.CI_SOK, v == null ? "" : rows(v.audio));
		case "show subtitle":
			return reply(CiplError.CI_SOK, v == null ? "" : rows(v.subtitles));
		case "show subtitlefontstyle":
			return reply(CiplError.CI_SOK, rows(FONT_STYLES));
		case "show subtitlefontsize":
			return reply(CiplError.CI_SOK, rows(FONT_SIZES));
		case "select audio":
		case "select subtitle":
			int track = Integer.parseInt(a.get(2));
			boolean audio = arg.equals("audio");
			if (v == null || track < (audio ? 0 : -1) || track >= (audio ? v.audio : v.subtitles).length)
				return reply(CiplError.CI_EINVALIDARG, "");
			s.settings.put(audio ? "caudio" : "csubtitle", "" + track);
			subtitle(s);
			return reply(CiplError.CI_SOK, "");
		case "show programpresent":
		case "show programfollow":
		case "show programex":
			return programmes(s, arg, a);
		case "start record":
			return startRecord(s, a.get(2));
		case "stop record":
			if (s.recording == null) return reply(CiplError.CI_EUNEXPECTED, "");
			post(s, "CIPL_MRE_FileFinished\t", finishRecord(s));
			return reply(CiplError.CI_SOK, "");
		case "snapshot bmp":
			if (v == null) return reply(CiplError.CI_EUNEXPECTED, "");
			Path bmp = Paths.get(a.get(2), fileName(v) + ".bmp");
			Files.createDirectories(bmp.getParent());
			Files.write(bmp, bmp(v));
			post(s, "CIPL_MSS_FileSaveEnd\t", bmp.toString());
			return reply(CiplError.CI_SOK, "");
		case "thumbnail bmp":
			if (v == null) return reply(CiplError.CI_EUNEXPECTED, "");
			post(s, "CIPL_MSS_ThumbnailBmpMem\t", Base64.getEncoder().encodeToString(bmp(v)));
			return reply(CiplError.CI_SOK, "");
		}
		return null;
	}

	/** Selects service i of the list: tunes its multiplex and sets the PID filter live, or takes the open file's. */
	String[] selectService(ShadowCipl.Session s, int index) {
		if (index >= s.services.size()) return reply(CiplError.CI_EINVALIDARG, "");
		if (s.bridge == null && s.file == null) return reply(CiplError.CI_EUNEXPECTED, "");
		Broadcast.Service v = s.services.get(index);
		post(s, "CIPL_TVC_ServiceChanging\t", "");
		s.current = v;
		s.present = null;
		s.settings.put("caudio", "0");
		s.settings.put("csubtitle", "-1");
		if (s.bridge != null) {
			s.tuner = "open";
			s.locked = s.bridge.Tune(v.mux.khz, v.mux.bandwidth, v.mux.plps[0]);
			s.bridge.SetPIDFilter(v.vpid > 0 ? new int[] { 0, v.vpid, v.apid } : new int[] { 0, v.apid });
		}
		post(s, "CIPL_TVC_ServiceChanged\t", "");
		return reply(CiplError.CI_SOK, "");
	}

	/** After `set name value`: subtitles, parental settings and Ginga commands act at once. */
	void settingChanged(ShadowCipl.Session s, String name) {
		if (name.equals("subtitle")) subtitle(s);
		else if (name.startsWith("parental")) parental(s);
		else if (name.equals("componentcmd")) Log.i("stand-in engine", s.name + ": " + s.settings.get(name));
	}

	/** `close`: ends playback, a recording and an open file. */
	void close(ShadowCipl.Session s) throws IOException {
		if (s.recording != null) post(s, "CIPL_MRE_FileFinished\t", finishRecord(s));
		s.play = "stopped";
		subtitle(s);
		if (s.file != null) {
			s.file = null;
			s.services.clear();
			s.current = null;
		}
	}

	/** A recording opens when its packets name a service of the broadcast; its duration follows from its length. */
	private String[] openFile(ShadowCipl.Session s, String path) throws IOException {
		Broadcast.Service found = null;
		try (InputStream in = Files.newInputStream(Paths.get(path))) {
			byte[] packet = new byte[188];
			while (found == null && in.readNBytes(packet, 0, 188) == 188)
				found = service(pid(ByteBuffer.wrap(packet), 0));
		}
		if (found == null) return reply(CiplError.CI_EFAIL, "");
		close(s);
		s.file = path;
		s.duration = Files.size(Paths.get(path)) * 1000 / RATE;
		s.position = 0;
		s.services.clear();
		s.services.add(found);
		post(s, "CIPL_TVC_InitialEnd\t0", "");
		return reply(CiplError.CI_SOK, "");
	}

	private String[] startRecord(ShadowCipl.Session s, String dir) throws IOException {
		if (s.bridge == null || s.current == null || s.recording != null) return reply(CiplError.CI_EUNEXPECTED, "");
		Path file = Paths.get(dir, fileName(s.current) + ".ts");
		Files.createDirectories(file.getParent());
		s.recordOut = new BufferedOutputStream(Files.newOutputStream(file));
		s.recordFile = file;
		s.recording = s.current;
		post(s, "CIPL_MRE_CreateNewFile\t", file.toString());
		record(s);
		return reply(CiplError.CI_SOK, "");
	}

	/** Writes one tick of the recorded service's packets from Bridge.ReadData, then checks file limit and free space. */
	private void record(ShadowCipl.Session s) throws IOException {
		Broadcast.Service v = s.recording;
		int packets = 0;
		for (int reads = 0; packets < PACKETS_PER_TICK && reads < 16; reads++) {
			int bytes = s.bridge.ReadData() >> 8;
			if (bytes <= 0) break;
			ByteBuffer buf = ShadowBridge.buffers[0];
			for (int off = 0; off + 188 <= bytes && packets < PACKETS_PER_TICK; off += 188) {
				int pid = pid(buf, off);
				if (pid == 0 || pid == v.vpid || pid == v.apid) {
					for (int i = 0; i < 188; i++) s.recordOut.write(buf.get(off + i));
					packets++;
				}
			}
		}
		s.recordOut.flush();
		long limit = Long.parseLong(s.settings.getOrDefault("recordfilelimit", "0")) << 20; // MB
		long space = Long.parseLong(s.settings.getOrDefault("recordspace", "0")) << 10; // KiB, as the app checks it
		if (limit > 0 && Files.size(s.recordFile) >= limit) {
			finishRecord(s);
			post(s, "CIPL_MRE_OutOfFileLmt\t", "");
		} else if (new StatFs(s.recordFile.toString()).getAvailableBytes() < space) { // the host's free space
			post(s, "CIPL_MRE_NoDiskSpace\t", finishRecord(s));
		}
	}

	private static String finishRecord(ShadowCipl.Session s) throws IOException {
		s.recordOut.close();
		s.recording = null;
		return s.recordFile.toString();
	}

	/**
	 * Every second: recordings, file positions up to their end, and for a tuned live service its signal level, stream
	 * time, tuner battery and programme changes.
	 */
	private void tick() {
		for (ShadowCipl.Session s : engine.sessions()) {
			synchronized (s) {
				try {
					if (s.recording != null) record(s);
					if (s.file != null && s.play.equals("playing")) {
						s.position = Math.min(s.duration, s.position + TICK_MS);
						if (s.position >= s.duration) {
							s.play = "stopped";
							post(s, "CIPL_MPL_CurrFileEOF\t", "");
						}
					}
					if (s.bridge != null && s.current != null && s.tuner.equals("open")) {
						post(s, "CIPL_TVC_SignalChanged\t1\t" + (s.locked ? s.bridge.GetSignalQuality() * 4 / 100 : 0), "");
						post(s, "CIPL_TVC_StreamTimeGet\t", TIME.format(LocalDateTime.now()));
						post(s, "CIPL_TVC_SDBatteryChanged\t100\t1", ""); // a bus-powered dongle: full and on power
						int q = s.locked ? s.bridge.GetSignalQuality() : 0;
						post(s, "CIPL_TVC_SignalInfo\t", "IBP=0;RQ=" + q + ";SNR=" + q * 3 / 10 + "||ROT=0;FEC=LDPC;Constellation=256QAM;CR=2/3;GI=1/128;MPLP="
								+ (s.current.mux.plps.length > 1 ? "Yes" : "No") + ";FFT=32K;PP=PP7;Quality=" + q);
						if (s.locked) updateServices(s);
						String[] present = programme(s.current, true);
						String start = present == null ? "" : present[2];
						if (!start.equals(s.present)) {
							s.present = start;
							post(s, "CIPL_PGD_ProgramUpdate\t0\t0", "");
						}
					}
				} catch (IOException | RuntimeException e) {
					Log.e("stand-in engine", s.name + ": " + e);
				}
			}
		}
		ticker.postDelayed(this::tick, TICK_MS);
	}

	/** When the tuned multiplex carries other services than the list holds for it, the list takes them over. */
	private void updateServices(ShadowCipl.Session s) {
		List<Broadcast.Service> carried = s.current.mux.services, listed = new ArrayList<>();
		for (Broadcast.Service v : s.services)
			if (v.mux == s.current.mux) listed.add(v);
		if (new HashSet<>(listed).equals(new HashSet<>(carried))) return;
		post(s, "CIPL_TVC_LockUpdating\t", "");
		s.services.removeAll(listed);
		s.services.addAll(carried);
		if (s.settings.containsKey("servicesort")) ShadowCipl.sort(s);
		post(s, "CIPL_TVC_UnlockUpdated\t", "");
		post(s, "CIPL_PGD_ServiceInfoUpdated\t", "");
	}

	/** Blocks when the service's age is at or above the set age or its content is a set one; passes when that ends. */
	private void parental(ShadowCipl.Session s) {
		if (s.current == null || s.play.equals("stopped")) return;
		int age = Integer.parseInt(s.settings.getOrDefault("parentalage", "0"));
		List<String> content = Arrays.asList(s.settings.getOrDefault("parentalcontent", "none").split("\\|"));
		boolean blocked = age > 0 && s.current.age >= age;
		for (String c : s.current.content.split(","))
			blocked |= !c.isEmpty() && content.contains(c);
		if (blocked != s.blocked) post(s, blocked ? "CIPL_TVC_ParentalBlock\t" : "CIPL_TVC_ParentalPass\t", "");
		s.blocked = blocked;
	}

	/** Shows the selected subtitle track as a 720x576 ARGB frame (a white bar, as no text is decoded), or clears it. */
	private void subtitle(ShadowCipl.Session s) {
		boolean show = !s.play.equals("stopped") && s.current != null && "1".equals(s.settings.get("subtitle"))
				&& !"-1".equals(s.settings.get("csubtitle"));
		if (show || s.subtitleShown) {
			int w = 720, h = 576;
			int[] argb = new int[w * h];
			for (int y = 480; y < 530; y++)
				Arrays.fill(argb, y * w + 160, y * w + 560, 0xffffffff);
			engine.subtitle(show ? argb : null, show ? w : 0, show ? h : 0, show);
		}
		s.subtitleShown = show;
	}

	/** programpresent / programfollow on the stream clock, or programex of a day: title, description, start, end. */
	private String[] programmes(ShadowCipl.Session s, String kind, List<String> a) {
		int i = Integer.parseInt(a.get(2));
		if (i < 0 || i >= s.services.size()) return reply(CiplError.CI_EINVALIDARG, "");
		Broadcast.Service v = s.services.get(i);
		StringBuilder sb = new StringBuilder();
		if (kind.equals("programex")) {
			for (String[] p : day(v, LocalDate.parse(a.get(3), DAY))) sb.append(String.join("\t", p)).append('\n');
		} else {
			String[] p = programme(v, kind.equals("programpresent"));
			if (p != null) sb.append(String.join("\t", p)).append('\n');
		}
		return reply(CiplError.CI_SOK, sb.toString());
	}

	/** The programme running now (present) or the next one (follow), or null. */
	private static String[] programme(Broadcast.Service v, boolean present) {
		LocalDateTime now = LocalDateTime.now();
		List<String[]> events = day(v, now.toLocalDate());
		events.addAll(day(v, now.toLocalDate().plusDays(1)));
		String t = TIME.format(now);
		int k = 0;
		while (k < events.size() && events.get(k)[3].compareTo(t) <= 0) k++;
		boolean running = k < events.size() && events.get(k)[2].compareTo(t) <= 0;
		if (present) return running ? events.get(k) : null;
		if (running) k++;
		return k < events.size() ? events.get(k) : null;
	}

	private static List<String[]> day(Broadcast.Service v, LocalDate day) {
		List<String[]> rows = new ArrayList<>();
		for (int i = 0; i < v.programmes.size(); i++) {
			String[] p = v.programmes.get(i);
			LocalDateTime end = i + 1 < v.programmes.size() ? day.atTime(LocalTime.parse(v.programmes.get(i + 1)[0]))
					: day.plusDays(1).atStartOfDay();
			rows.add(new String[] { p[1], p[2], TIME.format(day.atTime(LocalTime.parse(p[0]))), TIME.format(end) });
		}
		return rows;
	}

	/** A 128x72 24-bit BMP in one colour per service (black for radio), standing in for a decoded picture. */
	private static byte[] bmp(Broadcast.Service v) {
		int w = 128, h = 72, rgb = v.width == 0 ? 0 : java.awt.Color.HSBtoRGB(v.sid % 12 / 12f, 0.6f, 0.8f);
		ByteBuffer b = ByteBuffer.allocate(54 + w * h * 3).order(ByteOrder.LITTLE_ENDIAN);
		b.put((byte) 'B').put((byte) 'M').putInt(b.capacity()).putInt(0).putInt(54);
		b.putInt(40).putInt(w).putInt(h).putShort((short) 1).putShort((short) 24).putInt(0).putInt(w * h * 3)
				.putInt(2835).putInt(2835).putInt(0).putInt(0);
		for (int i = 0; i < w * h; i++) b.put((byte) rgb).put((byte) (rgb >> 8)).put((byte) (rgb >> 16));
		return b.array();
	}

	private static String fileName(Broadcast.Service v) {
		return v.name.replaceAll("\\W", "_") + "_" + FILE_TIME.format(LocalDateTime.now());
	}

	private static Broadcast.Service service(int pid) {
		for (Broadcast.Mux m : Broadcast.muxes())
			for (Broadcast.Service v : m.services)
				if (pid != 0 && (pid == v.vpid || pid == v.apid)) return v;
		return null;
	}

	private static int pid(ByteBuffer b, int off) {
		return (b.get(off + 1) & 0x1f) << 8 | b.get(off + 2) & 0xff;
	}

	private static String rows(String[] labels) {
		StringBuilder sb = new StringBuilder();
		for (String l : labels) sb.append(l).append('\n');
		return sb.toString();
	}

	private void post(ShadowCipl.Session s, String event, String data) {
		engine.post(s.name, event, data);
	}

	private static String[] reply(CiplError error, String payload) {
		return ShadowCipl.reply(error, payload);
	}
}
