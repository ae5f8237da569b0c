// Stand-in for the system's USB permission dialog under Robolectric (the host, not rebuilt): a permission request is
// answered at once, granted as AppHost plugged the dongle in (with or without the user's permission).
package stub;

import android.app.PendingIntent;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbManager;

@Implements(UsbManager.class)
public class ShadowHostUsbManager extends ShadowUsbManager {
	@Implementation
	protected void requestPermission(UsbDevice device, PendingIntent pi) {
		Intent answer = new Intent().putExtra(UsbManager.EXTRA_DEVICE, device)
				.putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, hasPermission(device));
		try {
			pi.send(RuntimeEnvironment.getApplication(), 0, answer);
		} catch (PendingIntent.CanceledException e) {
			throw new IllegalStateException(e);
		}
	}
}
