/*
 * Loads row and detail photos without blocking the main thread. DisplayImage answers from the
 * memory cache at once; otherwise it shows the stub and queues a request. A single worker thread
 * takes requests in order, reuses the file if one is already on disk, and decodes the photo
 * smaller by a power of two. It then caches the bitmap and posts it to the main looper. The view's
 * tag is compared with the URL both before the download and again just before the bitmap is set.
 */
package com.zaltevio.atlanticvw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Shows the photo at a URL in an ImageView. Photos are downloaded on one background thread into
 * a file cache, kept in memory, scaled down to about the given size, and set only while the
 * view's tag still equals the URL, so a recycled row never shows another row's photo.
 */
public class ImageLoader {

	/**
	 * Written by the loader thread and read on the main thread in DisplayImage, so access is
	 * synchronized; entries are never removed.
	 */
	private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	private final LinkedBlockingQueue<PhotoToLoad> queue = new LinkedBlockingQueue<PhotoToLoad>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * The only worker, so photos load one at a time in the order they were requested.
	 */
	private final Thread loader = new Thread(new PhotosLoader(), "ImageLoader");
	private final File cacheDir;
	private final int size;

	public ImageLoader(Context context, int size) {
		this.size = size;
		cacheDir = context.getCacheDir();
		loader.setDaemon(true);
	}

	public void DisplayImage(String url, ImageView imageView) {
		Bitmap bitmap = cache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(R.drawable.stub);
		queue.add(new PhotoToLoad(url, imageView));
		// A Thread can start only once, so the loader starts on the first cache miss; once
		// stopThread has ended it, it is not started again.
		if (loader.getState() == Thread.State.NEW)
			loader.start();
	}

	/** Ends the background thread; photos still queued are not loaded. */
	public void stopThread() {
		loader.interrupt();
	}

	private Bitmap getBitmap(String url) {
		File f = new File(cacheDir, "img" + url.hashCode());
		try {
			if (!f.exists()) {
				InputStream is = new URL(url).openStream();
				OutputStream os = new FileOutputStream(f);
				Utils.CopyStream(is, os);
				os.close();
				is.close();
			}
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(f.getPath(), bounds);
			int scale = 1;
			// Halves while both sides would stay at least size. For size 64, a 300x200 photo gets
			// scale 2, since 150x100 still passes but 75x50 fails, so it decodes as 150x100.
			while (bounds.outWidth / scale / 2 >= size && bounds.outHeight / scale / 2 >= size)
				scale *= 2;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = scale;
			Bitmap bitmap = BitmapFactory.decodeFile(f.getPath(), options);
			// An undecodable file is removed so the next request downloads it again instead of
			// reading the same bad file.
			if (bitmap == null)
				f.delete();
			return bitmap;
		} catch (Exception e) {
			Log.e("TAG", "image " + url, e);
			// Removes a partly written download so it is not taken as complete next time.
			f.delete();
			return null;
		}
	}

	private static class PhotoToLoad {
		final String url;
		final ImageView view;

		PhotoToLoad(String url, ImageView view) {
			this.url = url;
			this.view = view;
		}

		boolean isCurrent() {
			return url != null && url.equals(view.getTag());
		}
	}

	private class PhotosLoader implements Runnable {
		public void run() {
			try {
				while (true) {
					final PhotoToLoad p = queue.take();
					// The row was rebound to another URL while this request waited, so the
					// download is skipped.
					if (!p.isCurrent())
						continue;
					final Bitmap bitmap = getBitmap(p.url);
					if (bitmap == null)
						continue;
					cache.put(p.url, bitmap);
					handler.post(new Runnable() {
						public void run() {
							// Checked again on the main thread because the row may have been
							// rebound during the download; the bitmap stays cached either way.
							if (p.isCurrent())
								p.view.setImageBitmap(bitmap);
						}
					});
				}
			} catch (InterruptedException e) {
				// stopThread
			}
		}
	}
}
