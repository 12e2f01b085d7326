package com.zaltevio.atlanticvw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** Starts Main and lets its loading finish: its last step shows the directions button. */
	static Main start() {
		final Main main = Robolectric.buildActivity(Main.class).setup().get();
		idleUntil(() -> main.findViewById(R.id.ImageButtonDirections).getVisibility() == View.VISIBLE);
		return main;
	}
}
