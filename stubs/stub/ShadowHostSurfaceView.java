// Stand-in for the window system's part of a SurfaceView under Robolectric (the host, not rebuilt): the view's
// holder hands out a Surface while AppHost has given it one (as the window system does while the view is shown).
package stub;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class ShadowHostSurfaceView extends ShadowSurfaceView {
	private final Holder holder = new Holder();

	@Implementation
	@Override
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public Holder getFakeSurfaceHolder() {
		return holder;
	}

	public static class Holder extends FakeSurfaceHolder {
		private Surface surface;

		@Override
		public Surface getSurface() {
			return surface;
		}

		/** Gives the view a new surface of this size and tells its callbacks, or takes it (w = 0). */
		void show(int w, int h) {
			if (w > 0) {
				surface = new Surface(new SurfaceTexture(0));
				getCallbacks().forEach(c -> c.surfaceCreated(this));
				emitSurfaceChanged(1, w, h);
			} else {
				getCallbacks().forEach(c -> c.surfaceDestroyed(this));
				surface = null;
			}
		}
	}
}
