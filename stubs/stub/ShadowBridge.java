// Stand-in for the engine's tuner glue library CiUSBTuner and the tuner power library jnidtmb: a Robolectric
// shadow serving the native methods of com.soldalio.usbtuner.Bridge. It keeps the bridge and its buffers for the
// stand-in engine (ShadowCipl), which calls Bridge.Tune, ReadData and SetPIDFilter as the real engine does.
package stub;

import com.soldalio.usbtuner.Bridge;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;

@Implements(Bridge.class)
public class ShadowBridge {
	public static volatile Bridge bridge;
	public static volatile ByteBuffer[] buffers;
	public static volatile boolean powered;

	@Implementation
	protected static int NInitLibrary(Bridge b, ByteBuffer[] arBuf) {
		bridge = b;
		buffers = arBuf;
		return 0;
	}

	@Implementation
	protected static int NDeInitLibrary() {
		bridge = null;
		buffers = null;
		return 0;
	}

	@Implementation
	protected static int native_dtmb_control(int mode, int num, int freq) {
		powered = mode == 1;
		return 0;
	}
}
