// Stand-in for the opened USB dongle's file descriptor: extends Robolectric's ShadowUsbDeviceConnection so that
// getFileDescriptor gives a positive descriptor, as a really opened device does (Robolectric's own answer is 0).
package stub;

import android.hardware.usb.UsbDeviceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

@Implements(UsbDeviceConnection.class)
public class ShadowUsbConnection extends ShadowUsbDeviceConnection {
	@Implementation
	protected int getFileDescriptor() {
		return 42;
	}
}
