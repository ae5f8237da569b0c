// The start: does the host's part (AppHost) for a fresh start of the app under Robolectric, with the stand-in
// dongle plugged in, and writes a PNG of each screen the app shows to target/screens/, printing its name and
// the texts on it. Run: mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
package stub;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws IOException {
		File dir = new File("target/screens");
		dir.mkdirs();
		ShadowLog.stream = new PrintStream(new File(dir, "log.txt"));
		AppHost host = new AppHost();
		host.plugDongle();
		host.launch();
		List<Activity> shown = new ArrayList<>();
		for (int step = 0; step < 40; step++) {
			Activity top = host.top();
			if (top != null && !shown.contains(top)) {
				shown.add(top);
				show(top, shown.size());
			}
			host.run(250);
		}
	}

	/** Writes the screen's window as target/screens/N-Name.png and prints its name and texts. */
	static void show(Activity activity, int n) throws IOException {
		View window = activity.getWindow().getDecorView();
		int w = Math.max(window.getWidth(), 1), h = Math.max(window.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		String name = activity.getClass().getSimpleName();
		try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		List<String> texts = new ArrayList<>();
		collectTexts(window, texts);
		System.out.println("Screen " + n + ": " + name + " " + texts);
	}

	static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
