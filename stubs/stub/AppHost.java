// Stand-in for the Android system around the app under Robolectric (the host, not rebuilt): it plugs the
// stand-in USB dongle in, launches MainActivity as a launcher tap would, starts each activity the app asks
// for (as the activity manager would: a stack, CLEAR_TOP and REORDER_TO_FRONT, results to the caller),
// finishes those that finish, and runs the main looper while the app's own threads work.
package stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Looper;

import com.soldalio.dvbt2.lmeplayer.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AppHost {
	public final Application app = RuntimeEnvironment.getApplication();
	/** The open activities, the top one last. */
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Intents for activities outside the app (system screens), in the order they were asked for. */
	public final List<Intent> external = new ArrayList<>();
	private final List<Integer> requestCodes = new ArrayList<>();
	private final UsbManager usbManager = app.getSystemService(UsbManager.class);
	private UsbDevice dongle;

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
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(app, MainActivity.class.getName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		open(intent, -1);
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the app for about ms of its clock: the main looper, the app's threads, starts and finishes. */
	public void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			while (settle()) {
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
			stack.get(stack.size() - 1).pause().stop();
		}
	}

	/** Destroys the finished activity at index i; its result goes to the one below, which comes back on top. */
	private void close(int i) {
		ActivityController<? extends Activity> gone = stack.remove(i);
		int requestCode = requestCodes.remove(i);
		boolean wasTop = i == stack.size();
		if (!gone.get().isDestroyed()) {
			if (wasTop) {
				gone.pause();
			}
			gone.stop().destroy();
		}
		if (wasTop && !stack.isEmpty()) {
			ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
			if (requestCode >= 0) {
				shadowOf(below.get()).receiveResult(gone.getIntent(), shadowOf(gone.get()).getResultCode(),
						shadowOf(gone.get()).getResultIntent());
			}
			if (!below.get().isFinishing()) {
				below.restart().resume();
			}
		}
	}
}
