package com.zaltevio.atlanticvw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;

import stubs.DealerServer;

/** Test helper: the dealer stand-in serving a copy of stubs/feed, and Main started as the launcher does. */
final class Dealer {
	static Path feed;
	private static DealerServer server;

	static void serve() throws IOException {
		if (server != null)
			return;
		Path source = Paths.get(System.getProperty("stub.feed"));
		feed = Files.createTempDirectory("feed");
		try (Stream<Path> files = Files.walk(source)) {
			for (Path f : (Iterable<Path>) files::iterator)
				if (Files.isRegularFile(f))
					Files.copy(f, Files.createDirectories(feed.resolve(source.relativize(f)).getParent())
							.resolve(f.getFileName()));
		}
		server = new DealerServer(Integer.getInteger("stub.port"), feed);
	}

	static void stop() {
		server.stop();
		server = null;
	}

	static String served(String path) throws IOException {
		return new String(Files.readAllBytes(feed.resolve(path)), "UTF-8");
	}

	static void idleUntil(BooleanSupplier done) {
		for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Clicks the view and returns the intent that the activity then started, or null. */
	static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The view's visibility. */
	static int shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility();
	}

	/** Gives the device a GPS fix. */
	static Location fix(Context context) {
		return fix(context, LocationManager.GPS_PROVIDER);
	}

	/** Gives the device a fix from the provider. */
	static Location fix(Context context, String provider) {
		Location location = new Location(provider);
		location.setLatitude(40.5);
		location.setLongitude(-73.25);
		shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
		return location;
	}

	/** Starts Main and lets its loading finish: its last step shows the directions button. */
	static Main start() {
		final Main main = Robolectric.buildActivity(Main.class).setup().get();
		idleUntil(() -> main.findViewById(R.id.ImageButtonDirections).getVisibility() == View.VISIBLE);
		return main;
	}
}
