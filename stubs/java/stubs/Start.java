/*
 * The start: stands in for the device's launcher, with Robolectric as the host (see README).
 * It serves stubs/feed through DealerServer, creates the manifest's launcher activity from the
 * launcher intent, lets its loading finish, and prints which home buttons then show.
 * Run: mvn -B -q test -Dtest=Start (surefire's plain run leaves it out).
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.zaltevio.atlanticvw.R;

import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		DealerServer server = new DealerServer(Integer.getInteger("stub.port"),
				Paths.get(System.getProperty("stub.feed")));
		try {
			Context app = RuntimeEnvironment.getApplication();
			Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
			Activity main = Robolectric.buildActivity(
					Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
					.setup().get();
			System.out.println("Started " + launch.getComponent().getShortClassName() + ", loading the feeds...");
			// Main's loading ends by showing the favourites button.
			View favorites = main.findViewById(R.id.ImageButtonFavorites);
			for (int i = 0; i < 3000 && favorites.getVisibility() != View.VISIBLE; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
			System.out.println("The home screen shows:");
			print(main.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	private static void print(View view) {
		if (view instanceof ImageButton && view.isShown())
			System.out.println("  " + view.getContentDescription());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
