// Stand-in for the Android system around the app under Robolectric (the host, not rebuilt): it starts the app's
// process anew for each test (Robolectric keeps the static fields of one test's app for the next), plugs the
// stand-in USB dongle in, launches MainActivity as a launcher tap would, starts each activity the app asks
// for (as the activity manager would: a stack, CLEAR_TOP and REORDER_TO_FRONT, results to the caller),
// finishes those that finish, gives the SurfaceViews of the screen on top their surfaces, and runs the main
// looper while the app's own threads work.
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.Process;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.soldalio.dvbt2.lmeplayer.MainActivity;
import com.soldalio.usbtuner.Bridge;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppHost {
	public final Application app = RuntimeEnvironment.getApplication();
	/** The open activities, the top one last. */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Intents for activities outside the app (system screens), in the order they were asked for. */
	public final List<Intent> external = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	private final List<Activity> callers = new ArrayList<>(); // who started each, for its result
	private final UsbManager usbManager = app.getSystemService(UsbManager.class);
	private UsbDevice dongle;
	private final List<SurfaceView> surfaced = new ArrayList<>();
	/** The static fields of the app's stateful classes as a new process has them, its settings read. */
	private static Map<Field, Object> newProcess;

	/**
	 * Each host runs the app in a new process, as the test before it ended its own: the classes' static fields as a new
	 * process has them (no engine, data, favourites or tuner yet; the settings as its start reads them).
	 */
	public AppHost() {
		try {
			if (newProcess == null) {
				newProcess = new HashMap<>();
				for (String name : new String[] { "lmeplayer.ConfigLoader", "lmeplayer.CiplContainer",
						"lmeplayer.PlayerDataContainer", "lmeplayer.FavoriteManager", "lmeplayer.ParentalControlPrefs",
						"lmeplayer.TunerInitialActivity", "lmeplayer.BaseActivity", "usbtuner.Bridge" }) {
					Class<?> c = Class.forName((name.startsWith("usb") ? "com.soldalio." : "com.soldalio.dvbt2.") + name);
					for (Field f : c.getDeclaredFields())
						if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
							f.setAccessible(true);
							newProcess.put(f, f.getType() == c ? null : f.get(null)); // singletons not yet made
						}
				}
			}
			for (Map.Entry<Field, Object> e : newProcess.entrySet())
				e.getKey().set(null, e.getValue());
			Constructor<Bridge> bridge = Bridge.class.getDeclaredConstructor();
			bridge.setAccessible(true);
			Field instance = Bridge.class.getDeclaredField("m_Instance");
			instance.setAccessible(true);
			instance.set(null, bridge.newInstance());
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		ShadowBridge.bridge = null;
		ShadowBridge.buffers = null;
	}

	public void plugDongle() {
		plugDongle(true);
	}

	/** Plugs the dongle in; without permission the app's request is declined (ShadowHostUsbManager). */
	public void plugDongle(boolean permitted) {
		dongle = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x3344, 0x0101, 0, 0, 0, "Maker", "DVB-T2 Dongle",
				"1.0", new UsbConfiguration[0], "0001", false, false, false, false, false)
				.build(new IUsbSerialReader.Default());
		shadowOf(usbManager).addOrUpdateUsbDevice(dongle, permitted);
	}

	public void unplugDongle() {
		shadowOf(usbManager).removeUsbDevice(dongle);
		Intent detached = new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, dongle);
		app.sendBroadcast(detached);
	}

	/** A tap on the app's icon in the launcher. */
	public void launch() {
		launch(new Bundle());
	}

	/** A launch with these extras, as a command line (am start) gives them. */
	public void launch(Bundle extras) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, MainActivity.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtras(extras);
		open(intent, -1);
	}

	/** The screen turning off or on: the system says so and the top screen stops, or comes back. */
	public void screen(boolean on) {
		if (!on) pauseTop();
		app.sendBroadcast(new Intent(on ? Intent.ACTION_SCREEN_ON : Intent.ACTION_SCREEN_OFF));
		if (on) stack.get(stack.size() - 1).restart().resume();
	}

	/** The home key (away) or the app's icon tapped again: the app's task goes to the background or comes back. */
	public void background(boolean away) {
		RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
		process.importance = away ? RunningAppProcessInfo.IMPORTANCE_CACHED : RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
		if (away) pauseTop();
		else stack.get(stack.size() - 1).restart().resume();
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the app for about ms of its clock: the main looper, the app's threads, starts and finishes. */
	public void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			while (settle() || surfaces()) {
				shadowOf(Looper.getMainLooper()).idle();
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		} while (System.currentTimeMillis() < end);
	}

	/** Does the starts that the app asked for, in the order asked, or one finish; false when there is none. */
	private boolean settle() {
		List<IntentForResult> started = new ArrayList<>(); // Robolectric hands out the latest first
		for (IntentForResult next; !stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null; )
			started.add(0, next);
		for (IntentForResult next : started)
			open(next.intent, next.requestCode);
		if (!started.isEmpty()) {
			return true;
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			if (activity.isFinishing() || activity.isDestroyed()) {
				close(i);
				return true;
			}
		}
		return false;
	}

	/** Gives a surface to one SurfaceView shown on the resumed top screen, or takes it from one no longer shown. */
	private boolean surfaces() {
		List<SurfaceView> shown = new ArrayList<>();
		Activity top = top();
		if (top != null && top.isResumed()) {
			collectShown(top.getWindow().getDecorView(), shown);
		}
		for (SurfaceView view : surfaced) {
			if (!shown.contains(view)) {
				surfaced.remove(view);
				((ShadowHostSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder().show(0, 0);
				return true;
			}
		}
		for (SurfaceView view : shown) {
			if (!surfaced.contains(view)) {
				surfaced.add(view);
				((ShadowHostSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder().show(view.getWidth(), view.getHeight());
				return true;
			}
		}
		return false;
	}

	private static void collectShown(View view, List<SurfaceView> shown) {
		if (view instanceof SurfaceView && view.isShown()) {
			shown.add((SurfaceView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectShown(((ViewGroup) view).getChildAt(i), shown);
			}
		}
	}

	private void open(Intent intent, int requestCode) {
		if (intent.getComponent() == null) {
			external.add(intent);
			return;
		}
		String name = intent.getComponent().getClassName();
		int flags = intent.getFlags();
		for (int i = 0; i < stack.size(); i++) {
			ActivityController<? extends Activity> found = stack.get(i);
			if (!found.get().getClass().getName().equals(name)
					|| (flags & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)) == 0) {
				continue;
			}
			if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
				while (stack.size() > i + 1) {
					stack.get(stack.size() - 1).get().finish();
					close(stack.size() - 1);
				}
			} else {
				pauseTop();
				stack.remove(i);
				requestCodes.add(requestCodes.remove(i));
				callers.add(callers.remove(i));
				stack.add(found);
			}
			found.newIntent(intent);
			if (found.get() != top() || (flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
				found.restart();
			}
			found.resume();
			return;
		}
		pauseTop();
		try {
			Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
			callers.add(top());
			stack.add(Robolectric.buildActivity(type, intent));
			requestCodes.add(requestCode);
			stack.get(stack.size() - 1).setup();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("no activity " + name, e);
		}
	}

	private void pauseTop() {
		Activity top = top();
		if (top != null && !top.isFinishing()) {
			stack.get(stack.size() - 1).pause();
			while (surfaces()) {
			}
			stack.get(stack.size() - 1).stop();
		}
	}

	/** Destroys the finished activity at index i; its result goes to its caller, and the one below comes back on top. */
	private void close(int i) {
		ActivityController<? extends Activity> gone = stack.remove(i);
		int requestCode = requestCodes.remove(i);
		Activity caller = callers.remove(i);
		boolean wasTop = i == stack.size();
		if (!gone.get().isDestroyed()) {
			if (wasTop) {
				gone.pause();
			}
			while (surfaces()) {
			}
			gone.stop().destroy();
		}
		if (requestCode >= 0 && caller != null && !caller.isDestroyed()) {
			shadowOf(caller).receiveResult(gone.getIntent(), shadowOf(gone.get()).getResultCode(),
					shadowOf(gone.get()).getResultIntent());
		}
		if (wasTop && !stack.isEmpty()) {
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
			if (!below.get().isFinishing()) {
				below.restart().resume();
			}
		}
	}
}
