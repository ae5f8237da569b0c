// Stand-in helper, no product code: reads stubs/broadcast.txt, the broadcast that the stand-in USB tuner
// (ShadowLmedtvsdk) receives and the stand-in engine (ShadowCipl) lists.
package stub;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class Broadcast {
	public static class Mux {
		public int khz, bandwidth;
		public int[] plps;
		public List<Service> services = new ArrayList<>();
	}

	public static class Service {
		public Mux mux;
		public int sid, lcn, vpid, apid, age, width, height; // picture size, 0 for radio
		public String name, type, access, content, app; // app: the interactive application carried, or empty
		public String[] audio, subtitles;
		public List<String[]> programmes = new ArrayList<>(); // start HH:mm, title, description
	}

	private static List<Mux> muxes;

	public static synchronized List<Mux> muxes() {
		if (muxes != null) return muxes;
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get("stubs/broadcast.txt"));
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		muxes = new ArrayList<>();
		Mux mux = null;
		Service service = null;
		for (String line : lines) {
			String[] f = line.split("\\|", -1);
			if (f[0].equals("mux")) {
				mux = new Mux();
				mux.khz = Integer.parseInt(f[1]);
				mux.bandwidth = Integer.parseInt(f[2]);
				String[] p = f[3].split(",");
				mux.plps = new int[p.length];
				for (int i = 0; i < p.length; i++) mux.plps[i] = Integer.parseInt(p[i]);
				muxes.add(mux);
			} else if (f[0].equals("service")) {
				service = new Service();
				service.mux = mux;
				service.sid = Integer.parseInt(f[1]);
				service.name = f[2];
				service.lcn = Integer.parseInt(f[3]);
				service.type = f[4];
				service.access = f[5];
				service.vpid = Integer.parseInt(f[6]);
				service.apid = Integer.parseInt(f[7]);
				service.audio = list(f[8]);
				service.subtitles = list(f[9]);
				service.age = Integer.parseInt(f[10]);
				service.content = f[11];
				if (!f[12].isEmpty()) {
					service.width = Integer.parseInt(f[12].split("x")[0]);
					service.height = Integer.parseInt(f[12].split("x")[1]);
				}
				service.app = f.length > 13 ? f[13] : "";
				mux.services.add(service);
			} else if (f[0].equals("prog")) {
				service.programmes.add(new String[] { f[1], f[2], f[3] });
			}
		}
		return muxes;
	}

	public static Mux find(int khz) {
		for (Mux m : muxes())
			if (m.khz == khz) return m;
		return null;
	}

	private static String[] list(String field) {
		return field.isEmpty() ? new String[0] : field.split(",");
	}
}
